package com.ixvadex.widgetdesigncommonlibrary;

import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;

import java.util.Calendar;

/**
 * Picks forecast slots of a place for the weather elements. The forecast's days start at
 * midnight; hours are the device's.
 */
public class HelperWidgetDesignCommonLibrary {

    /**
     * 0..23.
     */
    public static int getCurrentHourOfTheDay(GeoCellWeather geoCellWeather) {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * The slots of the next 24 hours, one per hour starting with the current one; null where the
     * forecast ends.
     */
    public static Hourly[] getHourlyNext24HoursArray(GeoCellWeather geoCellWeather) {
        int currentHour = getCurrentHourOfTheDay(geoCellWeather);
        Hourly[] hourlyArray = new Hourly[24];
        for (int c = 0; c < 24; c++) {
            hourlyArray[c] = getHourly(geoCellWeather, currentHour + c);
        }
        return hourlyArray;
    }

    /**
     * The WWO condition code of the current weather, e.g. 113.
     */
    public static int getWeatherTodayId(GeoCellWeather geoCellWeather) {
        return Integer.parseInt(geoCellWeather.getCurrentCondition().getWeatherCode());
    }

    /**
     * The slot covering the given hour counted from today's midnight (a day's slots split its 24
     * hours evenly), or null past the forecast.
     */
    static Hourly getHourly(GeoCellWeather geoCellWeather, int hourFromMidnight) {
        GeoCellWeather.Day day = getDay(geoCellWeather, hourFromMidnight / 24);
        if (day == null) {
            return null;
        }
        Hourly[] hourly = day.getHourly();
        return hourly[(hourFromMidnight % 24) * hourly.length / 24];
    }

    /**
     * Day 0 is today; null when there is no forecast or no such day.
     */
    static GeoCellWeather.Day getDay(GeoCellWeather geoCellWeather, int dayIndex) {
        if (geoCellWeather == null || geoCellWeather.getDays() == null || dayIndex < 0
                || dayIndex >= geoCellWeather.getDays().size()) {
            return null;
        }
        return geoCellWeather.getDays().get(dayIndex);
    }
}
