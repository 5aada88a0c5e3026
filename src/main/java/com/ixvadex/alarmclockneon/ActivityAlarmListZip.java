/*
 * Shows the battery alarm settings screen, backed by five Alarm records of types 1 to 5 that
 * Helper keeps in shared preferences. onCreate builds the radio-button images and the row
 * background once, then updateLayout inflates the layout, reads all five alarms, makes each row
 * open ActivitySetAlarm for its type, hides every row but charge-complete, and makes each radio
 * button flip its alarm's enabled flag and save it. A configuration change reruns updateLayout,
 * and onResume rereads type 1 so edits made in ActivitySetAlarm show up. The base class refreshes
 * this layout's notification-bar view on resume, on time ticks and on battery changes.
 */
package com.ixvadex.alarmclockneon;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ixvadex.battery.widget.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.ApplicationMain;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.clock.library.widget.WidgetHelper;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextRadioButton;

public class ActivityAlarmListZip extends ActivityFullScreenWithZip
		implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * In-memory copies of the stored alarms, alarm types 1 to 5 in declaration order; updateLayout
	 * reloads all five and the radio-button listeners write them back.
	 */
	Alarm alarmBatteryChargeComplete;
	Alarm alarmBatteryLow;
	Alarm alarmBatteryTemperatureAbove;
	Alarm alarmBatteryOverHeat;
	Alarm alarmBatteryOverVoltage;

	private LayoutInflater mFactory;

	/**
	 * Each time the screen leaves the foreground, all widgets are asked to refresh in the
	 * background, before the base class unregisters its receivers.
	 */
	protected void onPause() {

		WidgetHelper.refreshAllWidgetsInBackground(this, true);

		super.onPause();

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);

	}

	/**
	 * Row background rendered once in onCreate by getBitmapRowBackground.
	 */
	Bitmap bitmapRowBackground;

	/**
	 * Checked and unchecked images loaded from the named zip in onCreate; updateLayout turns them
	 * into a fresh state-list drawable each time it runs.
	 */
	BitmapDrawable[] bitmapDrawableForRadioButton;

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Applied after the finish request, so the screen leaves with the same slide animations it
		// opened with.
		overridePendingTransition(R.anim.slide_up, R.anim.slide_down);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Window features have to be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		int integerPrimaryGlowColor = ApplicationMain
				.getIntegerPrimaryGlowColor(this);

		// The static glow colour is set before the layout is inflated and before the radio-button
		// images are built further down.
		StyleTextImageView.integerPrimaryGlowColor = integerPrimaryGlowColor;

		// These views are replaced at once by the setContentView call inside updateLayout.
		setContentView(R.layout.activity_alarm_list_zip);
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.slide_up, R.anim.slide_down);

		bitmapDrawableForRadioButton = StyleTextRadioButton
				.getStateListBitmapDrawablesForRadioButton(this,
						"widget_button_alarm_set_checked.zip", 25,
						integerPrimaryGlowColor);

		bitmapRowBackground = getBitmapRowBackground(ActivityAlarmListZip.this);

		mFactory = LayoutInflater.from(this);

		// Runs last because it needs bitmapDrawableForRadioButton built above.
		updateLayout();
	}

	/**
	 * Empty: the interface requires it, but rows and buttons use their own anonymous listeners.
	 */
	public void onClick(View v) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Because updateLayout calls setContentView, every listener and checked state is lost and
		// set again there, which is why all view wiring lives in that one method.
		updateLayout();
	}

	private void updateLayout() {

		// Replaces every earlier view, so nothing set on views before this call survives it.
		setContentView(R.layout.activity_alarm_list_zip);

		((LinearLayout) findViewById(R.id.linearLayoutBiggestContainer))
				.setBackgroundResource(HelperWeatherClockLibrary
						.getBackgroundMainDrawableResId(this));

		// Helper returns a disabled default alarm when a type has no usable stored value, so these
		// five fields are never null after this.
		alarmBatteryChargeComplete = Helper.readBatteryAlarmFromSharedPreferences(this,
				1);
		alarmBatteryLow = Helper.readBatteryAlarmFromSharedPreferences(this, 2);
		alarmBatteryTemperatureAbove = Helper
				.readBatteryAlarmFromSharedPreferences(this, 3);
		alarmBatteryOverHeat = Helper.readBatteryAlarmFromSharedPreferences(
				this, 4);
		alarmBatteryOverVoltage = Helper.readBatteryAlarmFromSharedPreferences(
				this, 5);

		((StyleTextImageView) findViewById(R.id.imageViewForBatteryLow))
				.setText(alarmBatteryLow.batteryLevelMin + "%");

		((StyleTextImageView) findViewById(R.id.imageViewForTemperatureAbove))
				.setText(alarmBatteryTemperatureAbove.batteryTemperature + "%");

		{
			// Each row opens ActivitySetAlarm with an "alarmType" extra of 1 to 5, the same number
			// that keys that alarm in shared preferences.
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.linearLayoutChargeComplete);

			layout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					Intent intent = new Intent(ActivityAlarmListZip.this,
							ActivitySetAlarm.class);
					intent.putExtra("alarmType", 1);
					startActivity(intent);

				}
			});

		}

		{
			LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutBatteryLow);

			layout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					Intent intent = new Intent(ActivityAlarmListZip.this,
							ActivitySetAlarm.class);
					intent.putExtra("alarmType", 2);
					startActivity(intent);

				}
			});

		}

		{
			LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutTemperature);

			layout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					Intent intent = new Intent(ActivityAlarmListZip.this,
							ActivitySetAlarm.class);
					intent.putExtra("alarmType", 3);
					startActivity(intent);

				}
			});

		}
		{
			LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutOverHeat);

			layout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					Intent intent = new Intent(ActivityAlarmListZip.this,
							ActivitySetAlarm.class);
					intent.putExtra("alarmType", 4);
					startActivity(intent);

				}
			});

		}
		{
			LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutOverVoltage);

			layout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					Intent intent = new Intent(ActivityAlarmListZip.this,
							ActivitySetAlarm.class);
					intent.putExtra("alarmType", 5);
					startActivity(intent);

				}
			});

		}

		// only the charge-complete row stays visible
		View view;
		// GONE rows take no space and get no taps, though their listeners stay attached.
		view = (LinearLayout) findViewById(R.id.linearLayoutBatteryLow);
		view.setVisibility(View.GONE);

		view = (LinearLayout) findViewById(R.id.linearLayoutTemperature);
		view.setVisibility(View.GONE);

		view = (LinearLayout) findViewById(R.id.linearLayoutOverHeat);
		view.setVisibility(View.GONE);

		view = (LinearLayout) findViewById(R.id.linearLayoutOverVoltage);
		view.setVisibility(View.GONE);

		// Ids in alarm-type order, so index 0 is the charge-complete button of type 1.
		int widgetButtonArray[] = {

				R.id.radioButtonAlarmSet1,

				R.id.radioButtonAlarmSet2,

				R.id.radioButtonAlarmSet3,

				R.id.radioButtonAlarmSet4,

				R.id.radioButtonAlarmSet5

		};

		((RadioButton) findViewById(R.id.radioButtonAlarmSet1))
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						RadioButton radioButton = ((RadioButton) v);

						// The new state comes from the stored flag, not from the button, and is
						// pushed onto the button so both agree; e.g. enabled false, tap, newBool
						// true, button checked, alarm saved under type 1.
						boolean newBool = !alarmBatteryChargeComplete.enabled;
						radioButton.setChecked(newBool);

						alarmBatteryChargeComplete.enabled = newBool;

						Helper.writeBatteryAlarmIntoSharedPreferences(
								ActivityAlarmListZip.this,
								alarmBatteryChargeComplete);
						// Called after every toggle, whether it turned the alarm on or off.
						HelperWeatherClockLibrary
								.enableStatusBarNotifications(ActivityAlarmListZip.this);

					}
				});

		((RadioButton) findViewById(R.id.radioButtonAlarmSet2))
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						RadioButton radioButton = ((RadioButton) v);

						// Same toggle as type 1, for the battery-low alarm (type 2).
						boolean newBool = !alarmBatteryLow.enabled;
						radioButton.setChecked(newBool);

						alarmBatteryLow.enabled = newBool;

						Helper.writeBatteryAlarmIntoSharedPreferences(
								ActivityAlarmListZip.this, alarmBatteryLow);
						HelperWeatherClockLibrary
								.enableStatusBarNotifications(ActivityAlarmListZip.this);

					}
				});

		((RadioButton) findViewById(R.id.radioButtonAlarmSet3))
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						RadioButton radioButton = ((RadioButton) v);

						// Same toggle, for the temperature alarm (type 3).
						boolean newBool = !alarmBatteryTemperatureAbove.enabled;
						radioButton.setChecked(newBool);

						alarmBatteryTemperatureAbove.enabled = newBool;

						Helper.writeBatteryAlarmIntoSharedPreferences(
								ActivityAlarmListZip.this,
								alarmBatteryTemperatureAbove);
						HelperWeatherClockLibrary
								.enableStatusBarNotifications(ActivityAlarmListZip.this);

					}
				});

		((RadioButton) findViewById(R.id.radioButtonAlarmSet4))
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						RadioButton radioButton = ((RadioButton) v);

						// Same toggle, for the overheat alarm (type 4).
						boolean newBool = !alarmBatteryOverHeat.enabled;
						radioButton.setChecked(newBool);

						alarmBatteryOverHeat.enabled = newBool;

						Helper.writeBatteryAlarmIntoSharedPreferences(
								ActivityAlarmListZip.this, alarmBatteryOverHeat);
						HelperWeatherClockLibrary
								.enableStatusBarNotifications(ActivityAlarmListZip.this);

					}
				});

		((RadioButton) findViewById(R.id.radioButtonAlarmSet5))
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						RadioButton radioButton = ((RadioButton) v);

						// Same toggle, for the over-voltage alarm (type 5).
						boolean newBool = !alarmBatteryOverVoltage.enabled;
						radioButton.setChecked(newBool);

						alarmBatteryOverVoltage.enabled = newBool;

						Helper.writeBatteryAlarmIntoSharedPreferences(
								ActivityAlarmListZip.this,
								alarmBatteryOverVoltage);
						HelperWeatherClockLibrary
								.enableStatusBarNotifications(ActivityAlarmListZip.this);

					}
				});

		// Only the first button gets the custom state-list drawable, built anew from the images
		// loaded in onCreate.
		RadioButton radioButton = (RadioButton) findViewById(widgetButtonArray[0]);

		stateListDrawable = StyleTextRadioButton
				.getStateListDrawablesForRadioButton(this,
						bitmapDrawableForRadioButton);

		radioButton.setButtonDrawable(stateListDrawable);

		// Sets the starting checked state from storage; the listener flips it from here.
		if (alarmBatteryChargeComplete != null) {
			((RadioButton) findViewById(widgetButtonArray[0]))
					.setChecked(alarmBatteryChargeComplete.enabled);
		}

	}

	/**
	 * Last drawable built by updateLayout for the charge-complete radio button.
	 */
	StateListDrawable stateListDrawable;

	protected void onResume() {

		Log.d(Constants.LOG_TAG, "ActivityAlarmList onResume");

		// Runs first, refreshing the notification bar and registering the base class receivers.
		super.onResume();
		// What ActivitySetAlarm saved meanwhile is read back, so the button shows it and a toggle
		// keeps it.
		alarmBatteryChargeComplete = Helper.readBatteryAlarmFromSharedPreferences(this, 1);
		((RadioButton) findViewById(R.id.radioButtonAlarmSet1)).setChecked(alarmBatteryChargeComplete.enabled);

	}

	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Up navigation calls Activity.onBackPressed directly, so this class's override and its
		// slide transition are skipped; an exception is printed and the item still counts as
		// handled.
		if (item.getItemId() == android.R.id.home) {

			try {
				super.onBackPressed();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Makes a bitmap background tile in both directions; a null background or any other drawable
	 * type is left as it is.
	 */
	public static void fixBackgroundRepeat(View view) {
		Drawable bg = view.getBackground();
		if (bg != null) {
			if (bg instanceof BitmapDrawable) {
				BitmapDrawable bmp = (BitmapDrawable) bg;
				bmp.mutate(); // make sure that we aren't sharing state anymore
				bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}
		}
	}

	/**
	 * Renders the row background from the style in the named zip, recoloured with the primary glow
	 * colour.
	 */
	public Bitmap getBitmapRowBackground(Activity activity) {

		GenerateBitmap generateBitmap = new GenerateBitmap();

		String fileNameZip = "widget_row_background.zip";

		WidgetStyle widgetStyleWidgetRowBackground = GenerateBitmap
				.getWidgetStyleFromZipByZipName(activity, "main", fileNameZip);

		int glowColor = ApplicationMain.getIntegerPrimaryGlowColor(activity);

		HelperWidgetStyle.changeWidgetStyleFontGlowColor(
				widgetStyleWidgetRowBackground, glowColor);

		// The glow colour has already been written into the style, so the rendered bitmap carries
		// it.
		return generateBitmap.getBitmapByWidgetStyle(
				activity, widgetStyleWidgetRowBackground);

	}

	/**
	 * Empty override; no context menu items are added.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

	}

	/**
	 * Empty: list item clicks are not handled on this screen.
	 */
	public void onItemClick(AdapterView parent, View v, int position, long id) {

	}

}
