package com.ixvadex.alarmclockneon;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvadex.battery.widget.R;
import com.ixvadex.mobilerisecommonlibrary.Log;

/**
 * Alert screen of a fired battery alarm. Dismiss stops the klaxon, which releases the wake lock;
 * the screen also closes when the klaxon reports ALARM_KILLED.
 */
public class ActivityAlarmAlert extends Activity {

	private final BroadcastReceiver alarmKilledReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(Constants.LOG_TAG, "ActivityAlarmAlert ALARM_KILLED after "
					+ intent.getIntExtra(Constants.getALARM_KILLED_TIMEOUT(), 0) + " minutes");
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_alert);

		// The klaxon notification opens this screen without extras; type 1 is the only alarm the
		// app raises.
		int alarmType = getIntent().getIntExtra("alarmType", 1);
		String[] alarmNames = getResources().getStringArray(R.array.alarm_alert_names);
		((TextView) findViewById(R.id.textViewAlarmAlert)).setText(alarmNames[alarmType - 1]);

		findViewById(R.id.buttonDismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		IntentFilter filter = new IntentFilter(Constants.getALARM_KILLED());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(alarmKilledReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(alarmKilledReceiver, filter);
		}
	}

	private void dismiss() {
		stopService(new Intent(this, ServiceAlarmKlaxon.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(alarmKilledReceiver);
		super.onDestroy();
	}
}
