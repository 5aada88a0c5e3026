/*
 * Both helpers depend on GenerateBitmap. The icon helper renders a zip widget style chosen by the
 * tile icon id, using the sensor data and unit settings passed in. The label helper formats the
 * current battery level.
 */
package com.ixvadex.qstile;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixvadex.widgetdesign.pojo.SensorData;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;

/**
 * Icon and label of the quick settings tiles.
 */
public class HelperTileService {

    public static Bitmap getQSTileIconBitmapById(Context context, int selectedWeatherId, int tileIconId, SensorData sensorData,
                                                 boolean isUseMetric, int idUnitWindSpeed, int idUnitPressure) {
        // With tileIconId 1, the only id ConstantsQSTile returns, this loads
        // "widget_qstile_icon_1.zip" under "main".
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_qstile_icon_" + tileIconId + ".zip");
        // A new GenerateBitmap is made for each icon. The units come from the arguments, not from
        // stored settings.
        return new GenerateBitmap().getBitmapByWidgetStyle(context, widgetStyle, sensorData, isUseMetric, idUnitWindSpeed, idUnitPressure);
    }

    /**
     * The battery level, e.g. "57%".
     */
    public static CharSequence prepareLabel(Context context, int selectedWeatherId) {
        return GenerateBitmap.getBatteryLevel(context) + "%";
    }
}
