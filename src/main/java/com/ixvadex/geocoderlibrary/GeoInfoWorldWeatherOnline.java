package com.ixvadex.geocoderlibrary;

import android.content.Context;

import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.weatherlibrary.weatherapi.WeatherApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lookups through the World Weather Online search API (search.ashx): places by name, and the
 * nearest place for "lat,lng".
 */
public class GeoInfoWorldWeatherOnline {

    public GeoInfoWorldWeatherOnline(Context context) {
    }

    /**
     * The places matching the query, at most maxResults; empty when WWO finds none (it answers
     * data.error then). Throws IOException when the request or the response fails.
     */
    static ArrayList<GeoCoderPoint> search(String query, int maxResults) throws IOException {
        ArrayList<GeoCoderPoint> geoCoderPoints = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(WeatherApi.httpGet("search.ashx",
                    "num_of_results=" + maxResults + "&query=" + WeatherApi.encode(query)));
            if (response.has("data") && response.getJSONObject("data").has("error")) {
                return geoCoderPoints;
            }
            JSONArray results = response.getJSONObject("search_api").getJSONArray("result");
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                String areaName = getValue(result, "areaName");
                String country = getValue(result, "country");
                GeoCoderPoint geoCoderPoint = new GeoCoderPoint(result.getDouble("latitude"), result.getDouble("longitude"));
                geoCoderPoint.setLocationName(areaName);
                geoCoderPoint.setCountryName(country);
                geoCoderPoint.setAddressShort(areaName + ", " + country);
                geoCoderPoint.setAddress(areaName + ", " + getValue(result, "region") + ", " + country);
                geoCoderPoints.add(geoCoderPoint);
            }
            return geoCoderPoints;
        } catch (JSONException e) {
            throw new IOException("Unexpected World Weather Online search response", e);
        }
    }

    private static String getValue(JSONObject result, String key) throws JSONException {
        return result.getJSONArray(key).getJSONObject(0).getString("value");
    }

    /**
     * Name of the nearest place WWO knows, or null when it knows none.
     */
    public String getCurrentLocationName(Context context, double lat, double lng) throws IOException {
        ArrayList<GeoCoderPoint> geoCoderPoints = search(lat + "," + lng, 1);
        return geoCoderPoints.isEmpty() ? null : geoCoderPoints.get(0).getLocationName();
    }

    /**
     * Null when the search fails.
     */
    public ArrayList<GeoCoderPoint> getSearchListFromWWO(String query) {
        try {
            return search(query, 5);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
