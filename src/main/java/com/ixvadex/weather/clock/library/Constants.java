/*
 * The build flags are fixed returns, and every boolean flag is false. Stored settings live in a
 * single private SharedPreferences file, and each getter supplies its own default. Writes go
 * through putBoolean and apply(), so a read in this process right after a write already sees the
 * new value, while the disk write finishes in the background.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Build flags and stored settings of the weather clock library, as this app (id 14, the battery
 * widget) sets them.
 */
public class Constants {

	public static String LOG_TAG = "BatteryWidget";

	public static final int SENSOR_TYPE_TEMPERATURE = 1;

	public static String SHARED_PREFS_NAME = "weather_clock_library_preferences";

	public static int getApplicationWeatherClockId() {
		return 14;
	}

	public static boolean isApplicationUnityWeather() {
		return false;
	}

	public static boolean isApplicationNeonStyle() {
		return false;
	}

	public static boolean isApplicationOnePage() {
		return false;
	}

	public static boolean isApplicationContainsWeather() {
		return false;
	}

	public static boolean isApplicationSubscriptionEnabled() {
		return false;
	}

	public static boolean isHuaweiBuild() {
		return false;
	}

	public static boolean isWeatherApp() {
		return false;
	}

	public static boolean isWeatherAlarmApp() {
		return false;
	}

	public static int getAppVersionCode() {
		return 1;
	}

	public static String getApplicationSKU() {
		return "remove_ads";
	}

	public static String getApplicationSubscriptionMonthlySKU(Context context) {
		return "subscription_monthly";
	}

	public static String getApplicationSubscriptionAnnuallySKU(Context context) {
		return "subscription_annually";
	}

	public static String getACTION_ONEMINUTEBROADCAST(Context context) {
		return "com.ixvadex.battery.widget.ONE_MINUTE_BROADCAST";
	}

	public static String getACTION_REFRESH(Context context) {
		return "com.ixvadex.battery.widget.ACTION_REFRESH";
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static void putBoolean(Context context, String key, boolean value) {
		// apply() updates the in-memory value at once and saves to disk asynchronously, without
		// reporting failure.
		getPrefs(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * Ads are removed by a one-time "buy pro" purchase or by a subscription.
	 */
	public static boolean isAdsRemoved(Context context) {
		SharedPreferences sp = getPrefs(context);
		// Either flag alone removes ads. Both default to false, so ads show until one of the
		// purchases is recorded.
		return sp.getBoolean("isBuyProPurchased", false) || sp.getBoolean("isSubscriptionPurchased", false);
	}

	public static void setBuyProPurchased(Context context, boolean isPurchased) {
		// Writing false clears only this flag; ads stay removed while the subscription flag is
		// true.
		putBoolean(context, "isBuyProPurchased", isPurchased);
	}

	public static void setSubscriptionPurchased(Context context, boolean isPurchased) {
		putBoolean(context, "isSubscriptionPurchased", isPurchased);
	}

	public static boolean isConsentGDPRTaken(Context context) {
		return getPrefs(context).getBoolean("isConsentGDPRTaken", false);
	}

	public static void setConsentGDPRTaken(Context context, boolean isTaken) {
		putBoolean(context, "isConsentGDPRTaken", isTaken);
	}

	public static void setPersonalizedAdsAllowed(Context context, boolean isAllowed) {
		putBoolean(context, "isPersonalizedAdsAllowed", isAllowed);
	}

	public static boolean isPersonalizedAdsAllowed(Context context) {
		// Defaults to true, so personalized ads count as allowed until setPersonalizedAdsAllowed
		// stores a value.
		return getPrefs(context).getBoolean("isPersonalizedAdsAllowed", true);
	}

	public static boolean isUseMetricEnabled(Context context) {
		// Metric is the default when nothing is stored; ActivitySettings writes this key from its
		// check box.
		return getPrefs(context).getBoolean("isUseMetricEnabled", true);
	}

	public static void setUseMetricEnabled(Context context, boolean isEnabled) {
		putBoolean(context, "isUseMetricEnabled", isEnabled);
	}

	public static int getIdUnitWindSpeed(Context context) {
		// Defaults to 0; nothing in this class writes this key.
		return getPrefs(context).getInt("idUnitWindSpeed", 0);
	}

	public static int getIdUnitPressure(Context context) {
		// Defaults to 0 like the wind speed unit; nothing in this class writes this key either.
		return getPrefs(context).getInt("idUnitPressure", 0);
	}
}
