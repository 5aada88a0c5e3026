package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvadex.alarmclockneon.ActivityMainAlarm;

/**
 * Entry the quick settings tile opens: it starts the main screen and finishes.
 */
public class MainFragmentActivity extends Activity {

	/**
	 * Request code of the place search screen.
	 */
	public static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, ActivityMainAlarm.class));
		finish();
	}
}
