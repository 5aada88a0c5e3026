/*
 * Immutable value built by HelperWWO.getWeatherIconObject. It pairs a condition code and its
 * localized text with two kinds of icon ids, raw SVG resources and drawables, each in a day and a
 * night variant.
 */
package com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline;

/**
 * A WWO condition code with its text and icons: SVG raw resources (getIconResDayId/NightId, 0 when
 * the app has none) and drawables (getIconResDrawableDayId/NightId).
 */
public class WeatherIconObject {

    private final String weatherCode;
    private final String weatherConditionText;
    private final int iconResDayId;
    private final int iconResNightId;
    private final int iconResDrawableDayId;
    private final int iconResDrawableNightId;

    /**
     * The four int ids are stored as given. An SVG id of 0 marks an icon with no raw twin. When
     * HelperWWO builds the object, the drawable ids come from its table or from its question-mark
     * fallback.
     */
    public WeatherIconObject(String weatherCode, String weatherConditionText, int iconResDayId, int iconResNightId,
                             int iconResDrawableDayId, int iconResDrawableNightId) {
        this.weatherCode = weatherCode;
        this.weatherConditionText = weatherConditionText;
        this.iconResDayId = iconResDayId;
        this.iconResNightId = iconResNightId;
        this.iconResDrawableDayId = iconResDrawableDayId;
        this.iconResDrawableNightId = iconResDrawableNightId;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public String getWeatherConditionText() {
        return weatherConditionText;
    }

    public int getIconResDayId() {
        return iconResDayId;
    }

    public int getIconResNightId() {
        return iconResNightId;
    }

    public int getIconResDrawableDayId() {
        return iconResDrawableDayId;
    }

    public int getIconResDrawableNightId() {
        return iconResDrawableNightId;
    }
}
