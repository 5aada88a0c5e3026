package com.ixvadex.widgetdesigncommonlibrary;

import com.ixvadex.widgetdesign.pojo.WidgetStyle;

/**
 * What kinds of element a style holds.
 */
public class WidgetStyleInspector {

    /**
     * True when the style shows an ambient sensor reading; false for no style.
     */
    public static boolean containsSensors(WidgetStyle widgetStyle) {
        return widgetStyle != null && (containsType(widgetStyle, WidgetElementType.SENSOR_TEMPERATURE)
                || containsType(widgetStyle, WidgetElementType.SENSOR_HUMIDITY)
                || containsType(widgetStyle, WidgetElementType.SENSOR_PRESSURE));
    }

    /**
     * type is a WidgetElementType code, checked against the style's bitwise code.
     */
    public static boolean containsType(WidgetStyle widgetStyle, int type) {
        return (widgetStyle.getBitwiseContainsCode() & (1 << type)) != 0;
    }

    public static boolean containsType(WidgetStyle widgetStyle, WidgetElementType type) {
        return containsType(widgetStyle, type.code);
    }
}
