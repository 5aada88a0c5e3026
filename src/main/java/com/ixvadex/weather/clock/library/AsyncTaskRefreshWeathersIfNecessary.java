package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;

/**
 * Requests fresh weather for every saved place whose forecast is expired or whose refresh was
 * asked for; each fetch stores its result and sends the refresh broadcast.
 */
public class AsyncTaskRefreshWeathersIfNecessary extends AsyncTask<Integer, Integer, Void> {

    private final Context context;

    public AsyncTaskRefreshWeathersIfNecessary(Activity activity) {
        context = activity.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Integer... nothing) {
        for (GeoCellWeather geoCellWeather : HelperWeatherClockLibrary.readSavedGeoCellWeathers(context)) {
            if (FetchWeatherTask.isGeoCellWeatherExpired(context, geoCellWeather, true)
                    || geoCellWeather.isRefreshRequestedManually()) {
                HelperWeatherClockLibrary.requestWeather(context, geoCellWeather, false);
            }
        }
        return null;
    }
}
