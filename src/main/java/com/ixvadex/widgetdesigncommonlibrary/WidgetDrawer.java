package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.SensorData;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;

/**
 * Draws a home-screen widget from its style.
 */
public class WidgetDrawer {

    /**
     * The style on the background colour, every element in the text colour and text in the font
     * (colour names as Color.parseColor reads them, the font as an asset path). Weather elements
     * show the place saved for the widget, in °C or °F as the unit setting says (ignoredFlag plays
     * no part).
     */
    public Bitmap drawWidget(Context context, WidgetStyle widgetStyle, int appWidgetId, SensorData sensorData,
                             String bgColorName, String textColorName, String fontName, boolean ignoredFlag) {
        return GenerateBitmap.draw(context, widgetStyle, Constants.isUseMetricEnabled(context),
                new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context, appWidgetId), sensorData,
                Color.parseColor(bgColorName), Color.parseColor(textColorName), fontName);
    }
}
