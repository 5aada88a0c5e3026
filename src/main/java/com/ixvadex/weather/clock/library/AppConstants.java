package com.ixvadex.weather.clock.library;

import android.content.Context;

/**
 * Names and actions the widget and legacy ads code of the library read.
 */
public class AppConstants {

	public static String logTag = "BatteryWidget";

	/**
	 * URI fragment of a widget control intent that opens the launch activity.
	 */
	public static String shortcutControlType = "shortcut";

	/**
	 * Preferences file of the widgets' refresh times.
	 */
	public static String preferencesName = "widget_preferences";

	public static String getUpdateAction(Context context) {
		return "com.ixvadex.battery.widget.UPDATE";
	}

	public static String getWidgetControlAction(Context context) {
		return "com.ixvadex.battery.widget.WIDGET_CONTROL";
	}

	public static String getBatteryStatusChangedAction(Context context) {
		return "com.ixvadex.battery.widget.BATTERY_STATUS_CHANGED";
	}

	/**
	 * This app has one widget kind.
	 */
	public static String getWidgetEnum() {
		return "battery";
	}

	public static String getAppBgColorName(Context context) {
		return "#00000000";
	}

	public static String getAppTextColorName(Context context) {
		return "#FFFFFFFF";
	}

	public static String getAppFontName(Context context) {
		return "fonts/wwDigital.ttf";
	}

	/**
	 * Nothing in this app follows widget updates.
	 */
	public static void onWidgetUpdated() {
	}

	/**
	 * No licence key is made for this build, so the legacy billing helper cannot verify a
	 * purchase and the app stays unpaid.
	 */
	public static String getLicenseKey() {
		return null;
	}
}
