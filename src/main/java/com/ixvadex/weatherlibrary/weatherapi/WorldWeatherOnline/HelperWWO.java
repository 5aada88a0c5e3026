/*
 * Maps a World Weather Online condition code, given as the decimal string that
 * Hourly.getWeatherCode returns, to a localized condition text and to icon resources. A static
 * table, filled once when the class loads, holds a string id, a day drawable id and a night
 * drawable id for each code. getEntry looks a code up and falls back to an "unknown" entry, and
 * both public methods go through it. getWeatherIconObject also looks up the raw resource named
 * like each drawable, so it returns SVG ids alongside the drawable ids.
 */
package com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;

import com.ixvadex.weatherlibrary.R$drawable;
import com.ixvadex.weatherlibrary.R$string;

/**
 * The 48 World Weather Online condition codes with their condition text and day/night icons. Any
 * other code gets weather_condition_unknown and the question-mark icon.
 */
public class HelperWWO {

    /**
     * Keyed by the numeric code. Each value is {condition string id, day drawable id, night
     * drawable id}, the order in which the public methods read [0], [1] and [2]. SparseArray keeps
     * the int keys without boxing.
     */
    private static final SparseArray<int[]> CODES = new SparseArray<>();

    static {
        // The table is not changed after this block. Codes of different intensity often share
        // icons and differ only in text: 119 and 122 both use weather_ic_very_cloudy by day and
        // weather_ic_night_cloudy by night.
        put(113, R$string.weather_condition_clear_sunny, R$drawable.weather_real_sunny, R$drawable.weather_ic_night_starry);
        put(116, R$string.weather_condition_partly_cloudy, R$drawable.weather_ic_sunny_cloudy, R$drawable.weather_ic_night_cloudy);
        put(119, R$string.weather_condition_cloudy, R$drawable.weather_ic_very_cloudy, R$drawable.weather_ic_night_cloudy);
        put(122, R$string.weather_condition_overcast, R$drawable.weather_ic_very_cloudy, R$drawable.weather_ic_night_cloudy);
        put(143, R$string.weather_condition_mist, R$drawable.weather_ic_sunny_misty, R$drawable.weather_ic_night_misty);
        put(176, R$string.weather_condition_patchy_rain_nearby, R$drawable.weather_ic_rainy_chance, R$drawable.weather_ic_night_rainy_chance);
        put(179, R$string.weather_condition_patchy_snow_nearby, R$drawable.weather_ic_snowy_chance, R$drawable.weather_ic_night_snowy_chance);
        put(182, R$string.weather_condition_patchy_sleet_nearby, R$drawable.weather_ic_sleet_chance, R$drawable.weather_ic_night_sleet_chance);
        put(185, R$string.weather_condition_patchy_freezing_drizzle_nearby, R$drawable.weather_ic_drizzle, R$drawable.weather_ic_night_drizzle);
        put(200, R$string.weather_condition_thundery_outbreaks_in_nearby, R$drawable.weather_ic_thunderstorm_chance, R$drawable.weather_ic_night_thunderstorm_chance);
        put(227, R$string.weather_condition_blowing_snow, R$drawable.weather_ic_blizzard, R$drawable.weather_ic_night_blizzard);
        put(230, R$string.weather_condition_blizzard, R$drawable.weather_ic_blizzard, R$drawable.weather_ic_night_blizzard);
        put(248, R$string.weather_condition_fog, R$drawable.weather_ic_sunny_misty, R$drawable.weather_ic_night_misty);
        put(260, R$string.weather_condition_freezing_fog, R$drawable.weather_ic_sunny_misty, R$drawable.weather_ic_night_misty);
        put(263, R$string.weather_condition_patchy_light_drizzle, R$drawable.weather_ic_drizzle, R$drawable.weather_ic_night_drizzle);
        put(266, R$string.weather_condition_light_drizzle, R$drawable.weather_ic_drizzle, R$drawable.weather_ic_night_drizzle);
        put(281, R$string.weather_condition_freezing_drizzle, R$drawable.weather_ic_drizzle, R$drawable.weather_ic_night_drizzle);
        put(284, R$string.weather_condition_heavy_freezing_drizzle, R$drawable.weather_ic_rain_hail, R$drawable.weather_ic_night_rain_hail);
        // Day and night icons do not always move together. 293 and 296 share the
        // weather_ic_rain_low day icon but use weather_ic_night_rainy_chance and
        // weather_ic_night_rainy at night.
        put(293, R$string.weather_condition_patchy_light_rain, R$drawable.weather_ic_rain_low, R$drawable.weather_ic_night_rainy_chance);
        put(296, R$string.weather_condition_light_rain, R$drawable.weather_ic_rain_low, R$drawable.weather_ic_night_rainy);
        put(299, R$string.weather_condition_moderate_rain_at_times, R$drawable.weather_ic_rainy, R$drawable.weather_ic_night_rainy);
        put(302, R$string.weather_condition_moderate_rain, R$drawable.weather_ic_rainy, R$drawable.weather_ic_night_rainy);
        put(305, R$string.weather_condition_heavy_rain_at_times, R$drawable.weather_ic_rain_heavy, R$drawable.weather_ic_night_rain_heavy);
        put(308, R$string.weather_condition_heavy_rain, R$drawable.weather_ic_rain_heavy, R$drawable.weather_ic_night_rain_heavy);
        put(311, R$string.weather_condition_light_freezing_rain, R$drawable.weather_ic_sleet, R$drawable.weather_ic_night_sleet);
        put(314, R$string.weather_condition_moderate_or_heavy_freezing_rain, R$drawable.weather_ic_rain_hail, R$drawable.weather_ic_night_rain_hail);
        put(317, R$string.weather_condition_light_sleet, R$drawable.weather_ic_sleet, R$drawable.weather_ic_night_sleet);
        put(320, R$string.weather_condition_moderate_or_heavy_sleet, R$drawable.weather_ic_sunny_rainy_snow, R$drawable.weather_ic_night_rainy_snow);
        put(323, R$string.weather_condition_patchy_light_snow, R$drawable.weather_ic_snowy_chance, R$drawable.weather_ic_night_snowy_chance);
        put(326, R$string.weather_condition_light_snow, R$drawable.weather_ic_light_snow, R$drawable.weather_ic_night_light_snow);
        put(329, R$string.weather_condition_patchy_moderate_snow, R$drawable.weather_ic_snowy, R$drawable.weather_ic_night_snowy);
        put(332, R$string.weather_condition_moderate_snow, R$drawable.weather_ic_snowy, R$drawable.weather_ic_night_snowy);
        put(335, R$string.weather_condition_patchy_heavy_snow, R$drawable.weather_ic_heavy_snow, R$drawable.weather_ic_night_heavy_snow);
        put(338, R$string.weather_condition_heavy_snow, R$drawable.weather_ic_heavy_snow, R$drawable.weather_ic_night_heavy_snow);
        put(350, R$string.weather_condition_ice_pellets, R$drawable.weather_ic_rain_hail, R$drawable.weather_ic_night_rain_hail);
        put(353, R$string.weather_condition_light_rain_shower, R$drawable.weather_ic_rain_low, R$drawable.weather_ic_night_rainy_chance);
        put(356, R$string.weather_condition_moderate_or_heavy_rain_shower, R$drawable.weather_ic_rain_heavy, R$drawable.weather_ic_night_rain_heavy);
        put(359, R$string.weather_condition_torrential_rain_shower, R$drawable.weather_ic_rain_heavy, R$drawable.weather_ic_night_rain_heavy);
        put(362, R$string.weather_condition_light_sleet_showers, R$drawable.weather_ic_sleet_chance, R$drawable.weather_ic_night_sleet_chance);
        put(365, R$string.weather_condition_moderate_or_heavy_sleet_showers, R$drawable.weather_ic_sleet, R$drawable.weather_ic_night_sleet);
        put(368, R$string.weather_condition_light_snow_showers, R$drawable.weather_ic_light_snow, R$drawable.weather_ic_night_light_snow);
        put(371, R$string.weather_condition_moderate_or_heavy_snow_showers, R$drawable.weather_ic_heavy_snow, R$drawable.weather_ic_night_heavy_snow);
        put(374, R$string.weather_condition_light_showers_of_ice_pellets, R$drawable.weather_ic_rain_hail, R$drawable.weather_ic_night_rain_hail);
        put(377, R$string.weather_condition_moderate_or_heavy_showers_of_ice_pellets, R$drawable.weather_ic_rain_hail, R$drawable.weather_ic_night_rain_hail);
        put(386, R$string.weather_condition_patchy_light_rain_in_area_with_thunder, R$drawable.weather_ic_thunderstorm_chance, R$drawable.weather_ic_night_thunderstorm_chance);
        put(389, R$string.weather_condition_moderate_or_heavy_rain_in_area_with_thunder, R$drawable.weather_ic_thunderstorm, R$drawable.weather_ic_night_thunderstorm);
        // The two snow-with-thunder codes reuse the thunderstorm day icons but have their own
        // night icon, weather_ic_night_snowy_thunder.
        put(392, R$string.weather_condition_patchy_light_snow_in_area_with_thunder, R$drawable.weather_ic_thunderstorm_chance, R$drawable.weather_ic_night_snowy_thunder);
        put(395, R$string.weather_condition_moderate_or_heavy_snow_in_area_with_thunder, R$drawable.weather_ic_thunderstorm, R$drawable.weather_ic_night_snowy_thunder);
    }

    /**
     * SparseArray.put overwrites, so a second put with the same code would replace the earlier
     * entry. Every code listed here is distinct, which gives 48 entries.
     */
    private static void put(int code, int conditionStringId, int drawableDayId, int drawableNightId) {
        CODES.put(code, new int[]{conditionStringId, drawableDayId, drawableNightId});
    }

    private static int[] getEntry(String weatherCode) {
        // Integer.parseInt takes only a decimal string, so "113" and "0113" both find the
        // clear/sunny entry. A null, empty or non-numeric code throws NumberFormatException out of
        // both public methods.
        int[] entry = CODES.get(Integer.parseInt(weatherCode));
        // A code missing from the table, such as "999", gets a freshly built fallback entry with
        // the question-mark drawable for both day and night. Callers therefore never receive a
        // null entry.
        return entry != null ? entry
                : new int[]{R$string.weather_condition_unknown, R$drawable.weather_real_question, R$drawable.weather_real_question};
    }

    public static String getWeatherConditionFromWeatherCode(Context context, String weatherCode) {
        // Only the text slot is read, and the string is resolved in the context's current locale.
        return context.getString(getEntry(weatherCode)[0]);
    }

    public static WeatherIconObject getWeatherIconObject(Context context, String weatherCode) {
        int[] entry = getEntry(weatherCode);
        // The arguments follow the WeatherIconObject constructor order: code, text, SVG day, SVG
        // night, drawable day, drawable night. The drawable ids pass through unchanged; the SVG
        // ids may be 0.
        return new WeatherIconObject(weatherCode, context.getString(entry[0]), getSvgResId(context, entry[1]),
                getSvgResId(context, entry[2]), entry[1], entry[2]);
    }

    /**
     * The SVG twin of an icon drawable: the raw resource of the same name, or 0 if there is none.
     */
    private static int getSvgResId(Context context, int drawableId) {
        Resources resources = context.getResources();
        try {
            // getResourceEntryName gives the bare name of the drawable, such as
            // weather_ic_drizzle. getIdentifier then looks for a raw resource of that name in the
            // app's package and returns 0 when there is none.
            return resources.getIdentifier(resources.getResourceEntryName(drawableId), "raw", context.getPackageName());
        } catch (Resources.NotFoundException e) {
            // getResourceEntryName throws NotFoundException for an id that names no resource. That
            // case also yields 0, so a missing SVG never breaks the icon lookup.
            return 0;
        }
    }
}
