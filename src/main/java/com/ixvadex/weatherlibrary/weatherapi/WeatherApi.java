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
        String baseUrl = System.getProperty(PROPERTY_BASE_URL);
        if (baseUrl == null || baseUrl.length() == 0) {
            throw new IOException("No World Weather Online address set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + file + "?format=json&" + query).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = inputStream.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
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
