package com.ixvadex.weatherlibrary.weatherapi;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;

import java.io.IOException;

/**
 * Fetches a place's forecast from World Weather Online. The constructor starts the fetch on a
 * background thread; the listener is called on the UI thread with the filled-in place, or with
 * the error message. The place is not stored here: that is the listener's part.
 */
public class FetchWeatherTask extends AsyncTask<Integer, Integer, GeoCellWeather> {

    /**
     * A forecast older than this is expired.
     */
    public static final long EXPIRY_MILLIS = 60 * 60 * 1000L;

    private final TaskFinishedListener taskFinishedListener;
    private final GeoCellWeather geoCellWeather;
    private String errorMessage;

    /**
     * appVersionCode and isRemote (a widget or notification refresh rather than a screen's) are
     * taken for the callers' sake; World Weather Online needs neither, so the fetch is the same.
     */
    public FetchWeatherTask(Context appContext, TaskFinishedListener taskFinishedListener, GeoCellWeather geoCellWeather,
                            int appVersionCode, boolean isRemote) {
        this.taskFinishedListener = taskFinishedListener;
        this.geoCellWeather = geoCellWeather;
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected GeoCellWeather doInBackground(Integer... nothing) {
        try {
            WeatherApi.fetchWeather(geoCellWeather);
            return geoCellWeather;
        } catch (IOException | JSONException e) {
            errorMessage = e.toString();
            return null;
        }
    }

    @Override
    protected void onPostExecute(GeoCellWeather result) {
        if (result == null) {
            taskFinishedListener.taskFinishedWithError(errorMessage);
        } else {
            taskFinishedListener.taskFinished(result);
        }
    }

    /**
     * True when the place has no forecast yet or it was fetched more than EXPIRY_MILLIS ago. With
     * checkNetwork, false while offline, since a fetch could not succeed then.
     */
    public static boolean isGeoCellWeatherExpired(Context context, GeoCellWeather geoCellWeather, boolean checkNetwork) {
        if (checkNetwork && !HelperWeatherLibrary.isNetworkAvailable(context)) {
            return false;
        }
        return geoCellWeather.getDays() == null
                || System.currentTimeMillis() - geoCellWeather.getFetchTimeMillis() > EXPIRY_MILLIS;
    }
}
