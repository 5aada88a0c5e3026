package com.ixvadex.weatherlibrary.weatherapi;

import android.content.Context;

/**
 * Weather provider choices, stored separately for the app's screens and for widgets and the
 * notification ("remote"). Id 1 is World Weather Online, the provider fetches go to.
 */
public class Constants {

    public static final int PROVIDER_WORLD_WEATHER_ONLINE = 1;

    public static int getWeatherProviderIdActivity(Context context) {
        return HelperWeatherLibrary.getPreferences(context).getInt("weatherProviderIdActivity", PROVIDER_WORLD_WEATHER_ONLINE);
    }

    public static void setWeatherProviderIdActivity(Context context, int providerId) {
        HelperWeatherLibrary.getPreferences(context).edit().putInt("weatherProviderIdActivity", providerId).apply();
    }

    public static int getWeatherProviderIdForRemote(Context context) {
        return HelperWeatherLibrary.getPreferences(context).getInt("weatherProviderIdForRemote", PROVIDER_WORLD_WEATHER_ONLINE);
    }

    public static void setWeatherProviderIdForRemote(Context context, int providerId) {
        HelperWeatherLibrary.getPreferences(context).edit().putInt("weatherProviderIdForRemote", providerId).apply();
    }
}
