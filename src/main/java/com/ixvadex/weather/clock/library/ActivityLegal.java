package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.ixvadex.battery.widget.R;

/**
 * Plain screen with the legal text, opened from the legal row of AboutTermsActivity.
 */
public class ActivityLegal extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_legal);
    }
}
