package com.ixvadex.weatherlibrary.weatherapi;

import android.content.Context;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Access to the World Weather Online web API (search.ashx and weather.ashx). Its base address is
 * the system property "wwo.base.url", e.g. "http://127.0.0.1:8089/premium/v1/"; without it every
 * request fails as it does offline.
 */
public class WeatherApi {

    public static final String PROPERTY_BASE_URL = "wwo.base.url";

    /**
     * The stored place for a weather-point or widget id, or null.
     */
    public static GeoCellWeather getGeoCellWeather(Context context, int locationId) {
        return new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context, locationId);
    }

    /**
     * GET of base address + "file.ashx?format=json&" + query; the body, read as UTF-8.
     */
    public static String httpGet(String file, String query) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(PROPERTY_BASE_URL)
                + file + "?format=json&" + query).openConnection();
        try {
            return readText(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    static String readText(InputStream inputStream) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = inputStream.read(buffer)) > 0; ) {
            text.write(buffer, 0, n);
        }
        inputStream.close();
        return text.toString("UTF-8");
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fetches three days of three-hourly forecast for the place's coordinates into the place.
     */
    static void fetchWeather(GeoCellWeather geoCellWeather) throws IOException, JSONException {
        String json = httpGet("weather.ashx", "num_of_days=3&tp=3&q="
                + geoCellWeather.getLatitude() + "," + geoCellWeather.getLongitude());
        geoCellWeather.setWeatherJson(json);
        geoCellWeather.setFetchTimeMillis(System.currentTimeMillis());
        geoCellWeather.setRefreshRequestedManually(false);
    }
}
