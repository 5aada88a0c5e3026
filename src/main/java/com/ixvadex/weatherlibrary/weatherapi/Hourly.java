package com.ixvadex.weatherlibrary.weatherapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One forecast slot (a day's "hourly" entry of the World Weather Online response) or the current
 * condition. WWO sends every number as a string; getInt/getDouble read them and throw
 * JSONException when a field is missing or not a number.
 */
public class Hourly {

    private int time;
    private int tempC;
    private String weatherCode;
    private int feelsLikeC;
    private int humidity;
    private int pressure;
    private int windspeedKmph;
    private double precipMM;
    private int visibility;

    /**
     * tempKey is "tempC" in hourly slots and "temp_C" in the current condition, which has no
     * "time" (its time stays 0).
     */
    static Hourly fromJson(JSONObject jsonObject, String tempKey) throws JSONException {
        Hourly hourly = new Hourly();
        hourly.time = jsonObject.optInt("time", 0);
        hourly.tempC = jsonObject.getInt(tempKey);
        hourly.weatherCode = jsonObject.getString("weatherCode");
        hourly.feelsLikeC = jsonObject.getInt("FeelsLikeC");
        hourly.humidity = jsonObject.getInt("humidity");
        hourly.pressure = jsonObject.getInt("pressure");
        hourly.windspeedKmph = jsonObject.getInt("windspeedKmph");
        hourly.precipMM = jsonObject.getDouble("precipMM");
        hourly.visibility = jsonObject.getInt("visibility");
        return hourly;
    }

    /**
     * Start of the slot as WWO writes it, hours times 100: 0, 300, ... 2100.
     */
    public int getTime() {
        return time;
    }

    public int getTempC() {
        return tempC;
    }

    /**
     * WWO condition code as a decimal string, e.g. "113"; HelperWWO turns it into text and icons.
     */
    public String getWeatherCode() {
        return weatherCode;
    }

    public int getFeelsLikeC() {
        return feelsLikeC;
    }

    /**
     * Percent.
     */
    public int getHumidity() {
        return humidity;
    }

    /**
     * Millibars.
     */
    public int getPressure() {
        return pressure;
    }

    public int getWindspeedKmph() {
        return windspeedKmph;
    }

    public double getPrecipMM() {
        return precipMM;
    }

    /**
     * Kilometres.
     */
    public int getVisibility() {
        return visibility;
    }
}
