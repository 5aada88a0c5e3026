package com.ixvadex.widgetdesigncommonlibrary;

/**
 * What an element of a widget style shows. A style's "type" field names one of these; the number
 * is the element's bit in WidgetStyle.getBitwiseContainsCode (1 << code).
 */
public enum WidgetElementType {
    /** The element's own text. */
    TEXT(0),
    /** The time, in the device's 12/24 hour format. */
    CLOCK(1),
    /** Battery level in percent, e.g. "57%". */
    BATTERY_LEVEL(3),
    /** The plug the battery charges from (AC, USB, Wireless, Dock) or "Battery". */
    BATTERY_PLUG(4),
    /** Battery temperature in °C, or °F when metric is off. */
    BATTERY_TEMPERATURE(5),
    /** Battery current in mA. */
    BATTERY_CURRENT(6),
    /** Battery voltage in V. */
    BATTERY_VOLTAGE(7),
    /** Charge left in the battery in mAh. */
    BATTERY_CAPACITY(8),
    /** Battery technology, e.g. "Li-ion". */
    BATTERY_TECHNOLOGY(9),
    /** Battery health, from the btry_hlth_* strings. */
    BATTERY_HEALTH(10),
    /** A filled rectangle whose width is the battery level's share of the element's width. */
    BATTERY_LEVEL_BAR(11),
    /** A rectangle of the element's size: filled with the main colour, outlined with the stroke. */
    RECT(12),
    /** Ambient temperature, relative humidity and pressure from SensorData. */
    SENSOR_TEMPERATURE(13),
    SENSOR_HUMIDITY(14),
    SENSOR_PRESSURE(15),
    /** The weather slot the style's hour id selects: its hour ("15:00") or weekday for a day. */
    WEATHER_TIME(16),
    /** Slot temperature; a day shows its maximum / minimum. */
    WEATHER_TEMPERATURE(17),
    WEATHER_CONDITION(18),
    WEATHER_FEELS_LIKE(19),
    WEATHER_HUMIDITY(20),
    WEATHER_WIND(21),
    WEATHER_PRESSURE(22),
    WEATHER_PRECIP(23),
    WEATHER_VISIBILITY(24);

    public final int code;

    WidgetElementType(int code) {
        this.code = code;
    }
}
