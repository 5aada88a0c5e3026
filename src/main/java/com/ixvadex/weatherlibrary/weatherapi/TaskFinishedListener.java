package com.ixvadex.weatherlibrary.weatherapi;

/**
 * Result of a FetchWeatherTask, called on the UI thread.
 */
public interface TaskFinishedListener {

    void taskFinished(GeoCellWeather geoCellWeather);

    void taskFinishedWithError(String errorMessage);
}
