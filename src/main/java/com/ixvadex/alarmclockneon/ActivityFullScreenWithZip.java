/*
 * Base activity that keeps the notification-bar view imageViewNotificationBarRight current while
 * in the foreground. onResume refreshes it and registers a time-tick receiver and a
 * battery-changed receiver, onPause unregisters both, and each receiver calls
 * refreshNotificationBar. Subclasses must set a layout holding that view before onResume, since
 * the refresh calls the lookup result without a null check.
 */
package com.ixvadex.alarmclockneon;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

import com.ixvadex.battery.widget.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;

public class ActivityFullScreenWithZip extends Activity {

	BatteryChangeReceiver batteryChangeReceiver;

	TimeTickReceiver timeTickReceiver;

	/**
	 * Last charging state and level seen; static, so shared by every instance and kept across
	 * screens. The level starts at -1 until a broadcast arrives.
	 */
	private static boolean isBattaryCharging;

	private static int batteryLevel = -1;

	public class TimeTickReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			Log.d(com.ixvadex.weather.clock.library.Constants.LOG_TAG,
					"MainFragmentActivity TimeTickReceiver onReceive ");

			refreshNotificationBar();

		}
	}

	public class BatteryChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			Log.d(com.ixvadex.weather.clock.library.Constants.LOG_TAG,
					"MainFragmentActivity BatteryChangeReceiver onReceive ");

			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			// A full battery counts as charging together with CHARGING; any other status, or -1
			// when the extra is absent, counts as not charging.
			boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL;

			int newBatteryLevel = intent
					.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

			// Refreshes only on a change. The battery broadcast is sticky, so registering delivers
			// the last one at once, and with batteryLevel at -1 the first one, say level 80,
			// always triggers a refresh.
			if (batteryLevel != newBatteryLevel
					|| isBattaryCharging != isCharging) {

				Log.d(com.ixvadex.weather.clock.library.Constants.LOG_TAG,
						"BatteryChangeReceiver battery Level Changed="
								+ newBatteryLevel);

				batteryLevel = newBatteryLevel;
				isBattaryCharging = isCharging;

				refreshNotificationBar();
			}

		}
	}

	public void onCreate(Bundle bundle) {

		super.onCreate(bundle);

	}

	protected void onResume() {
		super.onResume();

		refreshNotificationBar();

		// New receivers on each resume, paired with the unregister in onPause.
		timeTickReceiver = new TimeTickReceiver();
		registerReceiver(timeTickReceiver, new IntentFilter(
				Intent.ACTION_TIME_TICK));

		batteryChangeReceiver = new BatteryChangeReceiver();
		registerReceiver(batteryChangeReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

	}

	public void onDestroy() {

		super.onDestroy();

	}

	protected void onPause() {

		unregisterReceivers();

		super.onPause();

	}

	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);

	}

	public void refreshNotificationBar() {
		StyleTextImageView styleTextImageView = (StyleTextImageView) findViewById(R.id.imageViewNotificationBarRight);
		styleTextImageView.refresh();
	}

	public void unregisterReceivers() {

		// Each unregister has its own try so a failure on the first cannot skip the second;
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered.
		try {
			unregisterReceiver(timeTickReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {

			unregisterReceiver(batteryChangeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
