package com.ixvadex.weatherlibrary.weatherapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.PictureDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.location.LocationManagerCompat;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Storage of saved places and device checks. Each place is stored as JSON under its geocell id;
 * weather-point ids (negative) and app widget ids (positive) map to a geocell id, so several ids
 * can show one place.
 */
public class HelperWeatherLibrary {

    private static final String PREFERENCES_NAME = "weather_library";
    private static final String KEY_PLACE = "geoCellWeather_";
    private static final String KEY_GEOCELL_ID_OF = "geoCellIdOfId_";

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The place the id maps to, or null when the id maps to none or nothing is stored for it.
     */
    public GeoCellWeather readGeoCellWeatherWithWidgetIdFromMemory(Context context, int id) {
        String geoCellId = getPreferences(context).getString(KEY_GEOCELL_ID_OF + id, null);
        if (geoCellId == null) {
            return null;
        }
        return readGeoCellWeather(context, geoCellId);
    }

    public static GeoCellWeather readGeoCellWeather(Context context, String geoCellId) {
        String json = getPreferences(context).getString(KEY_PLACE + geoCellId, null);
        if (json == null) {
            return null;
        }
        try {
            return GeoCellWeather.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every stored place, in the order they were saved (first id -1, then -2, ...).
     */
    public static ArrayList<GeoCellWeather> readAllGeoCellWeathers(Context context) {
        ArrayList<GeoCellWeather> list = new ArrayList<>();
        for (Map.Entry<String, ?> entry : getPreferences(context).getAll().entrySet()) {
            if (entry.getKey().startsWith(KEY_PLACE)) {
                GeoCellWeather geoCellWeather = readGeoCellWeather(context, entry.getKey().substring(KEY_PLACE.length()));
                if (geoCellWeather != null) {
                    list.add(geoCellWeather);
                }
            }
        }
        Collections.sort(list, new Comparator<GeoCellWeather>() {
            @Override
            public int compare(GeoCellWeather a, GeoCellWeather b) {
                return Integer.compare(getWeatherPointId(b), getWeatherPointId(a));
            }
        });
        return list;
    }

    /**
     * The (negative) weather-point id the place was saved with, or 0 if it has none.
     */
    public static int getWeatherPointId(GeoCellWeather geoCellWeather) {
        for (Integer id : geoCellWeather.getListAppWidgetIds()) {
            if (id < 0) {
                return id;
            }
        }
        return 0;
    }

    public void writeGeoCellWeatherIntoSharedPreferences(Context context, GeoCellWeather geoCellWeather) {
        try {
            getPreferences(context).edit()
                    .putString(KEY_PLACE + geoCellWeather.getGeoCellId(), geoCellWeather.toJson().toString()).commit();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void addAppWidgetIdToGeoCellWeather(GeoCellWeather geoCellWeather, int id) {
        if (!geoCellWeather.getListAppWidgetIds().contains(id)) {
            geoCellWeather.getListAppWidgetIds().add(id);
        }
    }

    public void setGeoCellIdToAppWidgetId(Context context, int id, String geoCellId) {
        getPreferences(context).edit().putString(KEY_GEOCELL_ID_OF + id, geoCellId).commit();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The system location setting.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return LocationManagerCompat.isLocationEnabled(locationManager);
    }

    /**
     * Parses an SVG raw resource with every use of colour `color` replaced by `colorPrimary`
     * (the alpha is ignored). Null if the resource is missing or no SVG.
     */
    public static PictureDrawable getSvgPictureDrawable(Resources resources, int svgResId, int color, int colorPrimary) {
        try {
            String svgText = Pattern.compile(String.format("#%06x", color & 0xFFFFFF), Pattern.CASE_INSENSITIVE)
                    .matcher(WeatherApi.readText(resources.openRawResource(svgResId))).replaceAll(String.format("#%06x", colorPrimary & 0xFFFFFF));
            return new PictureDrawable(SVG.getFromString(svgText).renderToPicture());
        } catch (Resources.NotFoundException | IOException | SVGParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
