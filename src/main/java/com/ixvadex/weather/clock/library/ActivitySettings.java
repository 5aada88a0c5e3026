package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixvadex.alarmclockneon.ActivityMainAlarm;
import com.ixvadex.battery.widget.R;

/**
 * The settings the main screen redraws with: the battery design, metric units and the glow
 * colour. They are stored when the screen is left.
 */
public class ActivitySettings extends Activity {

	/**
	 * Ids of the shipped designs, widget_battery_main_<id>.zip.
	 */
	static final Integer[] MAIN_CLOCK_ZIP_FILE_IDS = {1, 2};

	private Spinner spinnerMainDesign;
	private CheckBox checkBoxMetric;
	private EditText editTextGlowColor;

	public static int getSelectedMainClockZipFileId(Context context) {
		return HelperWeatherClockLibrary.getPrefs(context).getInt("selectedMainClockZipFileId", 1);
	}

	/**
	 * Starts the main screen in a new task and closes the calling one.
	 */
	public static void restartFirstActivity(Activity activity) {
		Intent intent = new Intent(activity, ActivityMainAlarm.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		spinnerMainDesign = findViewById(R.id.spinnerMainDesign);
		checkBoxMetric = findViewById(R.id.checkBoxMetric);
		editTextGlowColor = findViewById(R.id.editTextGlowColor);

		ArrayAdapter<Integer> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
				MAIN_CLOCK_ZIP_FILE_IDS);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerMainDesign.setAdapter(adapter);
		spinnerMainDesign.setSelection(adapter.getPosition(getSelectedMainClockZipFileId(this)));

		checkBoxMetric.setChecked(Constants.isUseMetricEnabled(this));
		editTextGlowColor.setText(String.format("#%08X", ApplicationMain.getIntegerPrimaryGlowColor(this)));
	}

	@Override
	protected void onPause() {
		super.onPause();
		HelperWeatherClockLibrary.getPrefs(this).edit()
				.putInt("selectedMainClockZipFileId", (Integer) spinnerMainDesign.getSelectedItem()).apply();
		Constants.setUseMetricEnabled(this, checkBoxMetric.isChecked());
		// A text that is no colour leaves the stored colour as it is.
		try {
			int glowColor = Color.parseColor(editTextGlowColor.getText().toString().trim());
			HelperWeatherClockLibrary.setIntegerPrimaryGlowColor(this, glowColor);
			ApplicationMain.setIntegerPrimaryGlowColor(glowColor);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}
