/*
 * Holds a saved place: its position, names, the ids that show it, and its forecast. toJson and
 * fromJson store and restore it, and fromJson feeds the stored response back through
 * setWeatherJson, so the days and current condition are rebuilt from it rather than saved on their
 * own. geoCell and geoCellForLocationName are not written by toJson, so they are lost on a round
 * trip.
 */
package com.ixvadex.weatherlibrary.weatherapi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One saved place and its forecast. The forecast is kept as the World Weather Online response it
 * came in (weatherJson) and parsed from it into days and the current condition, so the stored copy
 * and the parsed one cannot differ.
 */
public class GeoCellWeather {

    private double latitude;
    private double longitude;
    private String locationName;
    private String address;
    private boolean useMyLocationEnabled;
    private String geoCell;
    private String geoCellForLocationName;
    private String geoCellId;
    private boolean refreshRequestedManually;
    /**
     * Starts empty so fromJson and addAppWidgetIdToGeoCellWeather can append without a null check.
     */
    private ArrayList<Integer> listAppWidgetIds = new ArrayList<>();
    /**
     * Wall-clock millis of the last fetch; isGeoCellWeatherExpired compares it with the current
     * time against one hour.
     */
    private long fetchTimeMillis;
    /**
     * Null until the first successful setWeatherJson; toJson then drops the key, since
     * JSONObject.put with null removes it, and fromJson's has check skips parsing.
     */
    private String weatherJson;
    private ArrayList<Day> days;
    /**
     * Parsed from data.current_condition[0], reading its temperature from temp_C.
     */
    private Hourly currentCondition;

    /**
     * One forecast day: its date ("yyyy-MM-dd") and its slots, eight three-hour slots from 00:00.
     */
    public static class Day {
        private String date;
        private int maxTempC;
        private int minTempC;
        private Hourly[] hourly;

        public String getDate() {
            return date;
        }

        public int getMaxTempC() {
            return maxTempC;
        }

        public int getMinTempC() {
            return minTempC;
        }

        public Hourly[] getHourly() {
            return hourly;
        }
    }

    /**
     * Parses a WWO weather response (data.current_condition[0] and data.weather[].hourly[]) and
     * keeps it. A response carrying data.error, or one missing a field, throws JSONException and
     * leaves this object unchanged.
     */
    public void setWeatherJson(String json) throws JSONException {
        JSONObject data = new JSONObject(json).getJSONObject("data");
        // Checked before any parse, so an error response throws with the msg of its first error
        // entry, or empty text when that entry has no msg.
        if (data.has("error")) {
            throw new JSONException(data.getJSONArray("error").getJSONObject(0).optString("msg"));
        }
        // The current condition names its temperature temp_C while the hourly slots use tempC, so
        // the key is passed to Hourly.fromJson.
        Hourly current = Hourly.fromJson(data.getJSONArray("current_condition").getJSONObject(0), "temp_C");
        JSONArray weather = data.getJSONArray("weather");
        ArrayList<Day> parsedDays = new ArrayList<>();
        for (int i = 0; i < weather.length(); i++) {
            JSONObject jsonDay = weather.getJSONObject(i);
            Day day = new Day();
            day.date = jsonDay.getString("date");
            day.maxTempC = jsonDay.getInt("maxtempC");
            day.minTempC = jsonDay.getInt("mintempC");
            JSONArray jsonHourly = jsonDay.getJSONArray("hourly");
            // Sized from the response, so a day holds as many slots as it lists.
            day.hourly = new Hourly[jsonHourly.length()];
            for (int h = 0; h < jsonHourly.length(); h++) {
                day.hourly[h] = Hourly.fromJson(jsonHourly.getJSONObject(h), "tempC");
            }
            parsedDays.add(day);
        }
        currentCondition = current;
        days = parsedDays;
        weatherJson = json;
    }

    /**
     * Writes what fromJson reads back; days and currentCondition are left out since fromJson
     * rebuilds them from weatherJson.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("latitude", latitude);
        jsonObject.put("longitude", longitude);
        jsonObject.put("locationName", locationName);
        jsonObject.put("address", address);
        jsonObject.put("useMyLocationEnabled", useMyLocationEnabled);
        jsonObject.put("geoCellId", geoCellId);
        jsonObject.put("refreshRequestedManually", refreshRequestedManually);
        // Serialised as a JSON array of ints, e.g. [-1, 7], which fromJson reads back in the same
        // order.
        jsonObject.put("listAppWidgetIds", new JSONArray(listAppWidgetIds));
        jsonObject.put("fetchTimeMillis", fetchTimeMillis);
        jsonObject.put("weatherJson", weatherJson);
        return jsonObject;
    }

    /**
     * Missing coordinates, flags, id list or fetch time throw JSONException, while the names and
     * geoCellId fall back to null. A stored response that no longer parses also throws, so
     * readGeoCellWeather returns null for the whole place.
     */
    public static GeoCellWeather fromJson(JSONObject jsonObject) throws JSONException {
        GeoCellWeather geoCellWeather = new GeoCellWeather();
        geoCellWeather.latitude = jsonObject.getDouble("latitude");
        geoCellWeather.longitude = jsonObject.getDouble("longitude");
        geoCellWeather.locationName = jsonObject.optString("locationName", null);
        geoCellWeather.address = jsonObject.optString("address", null);
        geoCellWeather.useMyLocationEnabled = jsonObject.getBoolean("useMyLocationEnabled");
        geoCellWeather.geoCellId = jsonObject.optString("geoCellId", null);
        geoCellWeather.refreshRequestedManually = jsonObject.getBoolean("refreshRequestedManually");
        JSONArray ids = jsonObject.getJSONArray("listAppWidgetIds");
        for (int i = 0; i < ids.length(); i++) {
            geoCellWeather.listAppWidgetIds.add(ids.getInt(i));
        }
        geoCellWeather.fetchTimeMillis = jsonObject.getLong("fetchTimeMillis");
        // Skipped when no forecast was ever stored, leaving days null, which
        // isGeoCellWeatherExpired reads as expired.
        if (jsonObject.has("weatherJson")) {
            geoCellWeather.setWeatherJson(jsonObject.getString("weatherJson"));
        }
        return geoCellWeather;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    /**
     * The place's full label, as shown in the search result list.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isUseMyLocationEnabled() {
        return useMyLocationEnabled;
    }

    public void setUseMyLocationEnabled(boolean useMyLocationEnabled) {
        this.useMyLocationEnabled = useMyLocationEnabled;
    }

    public void setGeoCell(String geoCell) {
        this.geoCell = geoCell;
    }

    public void setGeoCellForLocationName(String geoCellForLocationName) {
        this.geoCellForLocationName = geoCellForLocationName;
    }

    /**
     * The key the place is stored under: its geocell, or "mylocation" for the device location.
     */
    public String getGeoCellId() {
        return geoCellId;
    }

    public void setGeoCellId(String geoCellId) {
        this.geoCellId = geoCellId;
    }

    public boolean isRefreshRequestedManually() {
        return refreshRequestedManually;
    }

    public void setRefreshRequestedManually(boolean refreshRequestedManually) {
        this.refreshRequestedManually = refreshRequestedManually;
    }

    /**
     * Weather-point ids (negative) and app widget ids (positive) that show this place.
     */
    public ArrayList<Integer> getListAppWidgetIds() {
        // Returns the field itself, so addAppWidgetIdToGeoCellWeather changes the stored list in
        // place.
        return listAppWidgetIds;
    }

    public long getFetchTimeMillis() {
        return fetchTimeMillis;
    }

    public void setFetchTimeMillis(long fetchTimeMillis) {
        this.fetchTimeMillis = fetchTimeMillis;
    }

    /**
     * Null until a forecast has been fetched.
     */
    public ArrayList<Day> getDays() {
        return days;
    }

    public Hourly getCurrentCondition() {
        // Null until a forecast has been parsed, like getDays.
        return currentCondition;
    }
}
