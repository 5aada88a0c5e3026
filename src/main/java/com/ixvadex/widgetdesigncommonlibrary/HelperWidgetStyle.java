package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;

import com.ixvadex.widgetdesign.pojo.WidgetStyle;

/**
 * Changes a loaded style in place. Colour swaps replace a design colour of the zips (main
 * 0xFF0084D0, stroke 0xFF000001 or white) on the elements that carry it.
 */
public class HelperWidgetStyle {

    /**
     * 0 (transparent) draws no glow.
     */
    public static void changeWidgetStyleFontGlowColor(WidgetStyle widgetStyle, int color) {
        for (WidgetStyle.Element element : widgetStyle.elements) {
            element.glowColor = color;
        }
    }

    public static void changeWidgetStyleFontGlowSize(WidgetStyle widgetStyle, int size) {
        for (WidgetStyle.Element element : widgetStyle.elements) {
            element.glowSize = size;
        }
    }

    /**
     * Replaces the text of the style's first text element.
     */
    public static void changeWidgetStyleFontText(WidgetStyle widgetStyle, String text) {
        for (WidgetStyle.Element element : widgetStyle.elements) {
            if (element.type == WidgetElementType.TEXT) {
                element.text = text;
                return;
            }
        }
    }

    /**
     * Replaces the text of the text elements that hold the placeholder text (e.g. "B").
     */
    public static void changeWidgetStyleFontText(WidgetStyle widgetStyle, String text, String placeholder) {
        for (WidgetStyle.Element element : widgetStyle.elements) {
            if (element.type == WidgetElementType.TEXT && placeholder.equals(element.text)) {
                element.text = text;
            }
        }
    }

    /**
     * Replaces the text of the style's last text element.
     */
    public static void changeWidgetStyleFontTextOfLastIndex(WidgetStyle widgetStyle, String text) {
        for (int i = widgetStyle.elements.size() - 1; i >= 0; i--) {
            WidgetStyle.Element element = widgetStyle.elements.get(i);
            if (element.type == WidgetElementType.TEXT) {
                element.text = text;
                return;
            }
        }
    }

    public static void changeWidgetStyleFontMainColor(WidgetStyle widgetStyle, int fromColor, int toColor) {
        for (WidgetStyle.Element element : widgetStyle.elements) {
            if (element.color == fromColor) {
                element.color = toColor;
            }
        }
    }

    public static void changeWidgetStyleFontStrokeColor(WidgetStyle widgetStyle, int fromColor, int toColor) {
        for (WidgetStyle.Element element : widgetStyle.elements) {
            if (element.strokeColor == fromColor) {
                element.strokeColor = toColor;
            }
        }
    }

    public static void changeWidgetStyleFontStrokeColor(WidgetStyle widgetStyle, int color) {
        for (WidgetStyle.Element element : widgetStyle.elements) {
            element.strokeColor = color;
        }
    }

    /**
     * Sets the weather slot the style shows (see WidgetStyle.hourId) and returns the same style.
     */
    public static WidgetStyle changeWidgetStyleHourId(Context context, WidgetStyle widgetStyle, int hourId) {
        widgetStyle.hourId = hourId;
        return widgetStyle;
    }
}
