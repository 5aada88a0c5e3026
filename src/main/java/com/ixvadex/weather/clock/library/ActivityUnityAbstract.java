/*
 * Base activity that chooses the main or alarm layout from the application id and supplies empty
 * hooks. removeAds and both processUnityWeatherStates methods do nothing. Because the latter two
 * are static, subclasses can only hide them, not override them.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.os.Bundle;

import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;

public class ActivityUnityAbstract extends FragmentActivityAbstractAds
{

    public void removeAds()
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // For id 9 the first step picks the alarm layout. For id 14 the first step picks main and
        // the next line replaces it with alarm.
        int resourceId = Constants.getApplicationWeatherClockId() == 9 ? com.ixvadex.battery.widget.R.layout.activity_main_alarm
                : com.ixvadex.battery.widget.R.layout.activity_main;
        resourceId = Constants.getApplicationWeatherClockId() == 14 ? com.ixvadex.battery.widget.R.layout.activity_main_alarm : resourceId;

        setContentView(resourceId);
    }

    protected static void processUnityWeatherStates(Context context)
    {
        // DO NOTHING
    }

    protected static void processUnityWeatherStates(Context context, GeoCellWeather geoCellWeather, int currentWeatherCode)
    {
        // DO NOTHING
    }
}
