/*
 * Holds the int identifiers of the library's string resources, one per named weather condition
 * plus weather_condition_unknown, for passing to Android string lookups. Each field is a
 * compile-time constant that Java inlines into the classes reading it. The ids run without a gap
 * from 2131952291 to 2131952339, in the same alphabetical order as the names, 49 constants in all.
 */
package com.ixvadex.weatherlibrary;

/**
 * Final, with only static fields, so it serves purely as a namespace of string ids.
 */
public final class R$string {
    /**
     * Each next name in alphabetical order has an id one higher; moderate_rain, thirty names on,
     * is 2131952291 + 30 = 2131952321.
     */
    public static final int weather_condition_blizzard = 2131952291;
    public static final int weather_condition_blowing_snow = 2131952292;
    public static final int weather_condition_clear_sunny = 2131952293;
    public static final int weather_condition_cloudy = 2131952294;
    public static final int weather_condition_fog = 2131952295;
    public static final int weather_condition_freezing_drizzle = 2131952296;
    public static final int weather_condition_freezing_fog = 2131952297;
    /**
     * Intensity and extent words are part of each name rather than combined from parts, so every
     * distinct wording needs its own constant here.
     */
    public static final int weather_condition_heavy_freezing_drizzle = 2131952298;
    public static final int weather_condition_heavy_rain = 2131952299;
    public static final int weather_condition_heavy_rain_at_times = 2131952300;
    public static final int weather_condition_heavy_snow = 2131952301;
    public static final int weather_condition_ice_pellets = 2131952302;
    public static final int weather_condition_light_drizzle = 2131952303;
    public static final int weather_condition_light_freezing_rain = 2131952304;
    public static final int weather_condition_light_rain = 2131952305;
    public static final int weather_condition_light_rain_shower = 2131952306;
    public static final int weather_condition_light_showers_of_ice_pellets = 2131952307;
    public static final int weather_condition_light_sleet = 2131952308;
    public static final int weather_condition_light_sleet_showers = 2131952309;
    public static final int weather_condition_light_snow = 2131952310;
    public static final int weather_condition_light_snow_showers = 2131952311;
    public static final int weather_condition_mist = 2131952312;
    /**
     * One moderate_or_heavy string covers both intensities, so there is no separate
     * moderate_freezing_rain or heavy_freezing_rain entry.
     */
    public static final int weather_condition_moderate_or_heavy_freezing_rain = 2131952313;
    public static final int weather_condition_moderate_or_heavy_rain_in_area_with_thunder = 2131952314;
    public static final int weather_condition_moderate_or_heavy_rain_shower = 2131952315;
    public static final int weather_condition_moderate_or_heavy_showers_of_ice_pellets = 2131952316;
    public static final int weather_condition_moderate_or_heavy_sleet = 2131952317;
    public static final int weather_condition_moderate_or_heavy_sleet_showers = 2131952318;
    public static final int weather_condition_moderate_or_heavy_snow_in_area_with_thunder = 2131952319;
    public static final int weather_condition_moderate_or_heavy_snow_showers = 2131952320;
    public static final int weather_condition_moderate_rain = 2131952321;
    public static final int weather_condition_moderate_rain_at_times = 2131952322;
    public static final int weather_condition_moderate_snow = 2131952323;
    public static final int weather_condition_overcast = 2131952324;
    public static final int weather_condition_partly_cloudy = 2131952325;
    public static final int weather_condition_patchy_freezing_drizzle_nearby = 2131952326;
    public static final int weather_condition_patchy_heavy_snow = 2131952327;
    public static final int weather_condition_patchy_light_drizzle = 2131952328;
    public static final int weather_condition_patchy_light_rain = 2131952329;
    public static final int weather_condition_patchy_light_rain_in_area_with_thunder = 2131952330;
    public static final int weather_condition_patchy_light_snow = 2131952331;
    public static final int weather_condition_patchy_light_snow_in_area_with_thunder = 2131952332;
    public static final int weather_condition_patchy_moderate_snow = 2131952333;
    /**
     * The nearby names form their own entries beside the plain patchy_ ones, so patchy_light_rain
     * and patchy_rain_nearby are separate ids.
     */
    public static final int weather_condition_patchy_rain_nearby = 2131952334;
    public static final int weather_condition_patchy_sleet_nearby = 2131952335;
    public static final int weather_condition_patchy_snow_nearby = 2131952336;
    public static final int weather_condition_thundery_outbreaks_in_nearby = 2131952337;
    public static final int weather_condition_torrential_rain_shower = 2131952338;
    /**
     * The only name not tied to a specific condition; its id, 2131952339, closes the contiguous
     * run.
     */
    public static final int weather_condition_unknown = 2131952339;
}
