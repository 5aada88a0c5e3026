/*
 * Checks how the style zips in the app's main assets folder become widget texts, paints and
 * bitmaps through GenerateBitmap, and how HelperWidgetStyle changes a loaded style before that.
 * setUp fixes the battery readings that every battery text depends on, through a sticky battery
 * broadcast and two BatteryManager properties. Colour, glow, text and hour-id changes are each
 * made on a freshly loaded style and then checked through what GenerateBitmap resolves or paints
 * from it.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.BatteryManager;

import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBatteryManager;
import org.robolectric.shadows.ShadowPaint;

import java.util.Calendar;
import java.util.List;

/**
 * Styles from the asset zips, drawn under a known battery state (57 %, 31.2 °C, 4.1 V, Li-ion,
 * good health, on USB) and a small forecast. Legacy graphics keep the drawn paints readable on
 * every machine kind.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class WidgetDesignTest {

    /**
     * Colours the styles use; the swap methods replace only paints whose colour equals the colour
     * they are given.
     */
    private static final int DESIGN_MAIN = 0xFF0084D0;
    private static final int DESIGN_STROKE = 0xFF000001;

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Sent sticky, so it remains the last battery state for any later reader. Temperature is
        // in tenths of a degree and voltage in millivolts: 312 gives 31.2°C and 4100 gives 4.1 V.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        ShadowBatteryManager batteryManager = shadowOf(context.getSystemService(BatteryManager.class));
        // Current is in microamperes and charge in microampere-hours: -350000 gives -350 mA and
        // 2650000 gives 2650 mAh.
        batteryManager.setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -350000);
        batteryManager.setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 2650000);
    }

    private WidgetStyle load(String zipName) {
        // Gives null when the named zip is not in the folder.
        return GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", zipName);
    }

    private List<String> texts(String zipName, boolean isUseMetric) {
        // The first null takes the place of a forecast, as hourIdSelectsTheWeatherSlot shows by
        // passing one in that position.
        return GenerateBitmap.resolveTexts(context, load(zipName), isUseMetric, null, null);
    }

    private Paint fill(WidgetStyle widgetStyle, int index) {
        // getPaints returns the fill paint first and the stroke paint second.
        return GenerateBitmap.getPaints(context, widgetStyle.elements.get(index), 0, null)[0];
    }

    @Test
    public void batteryStylesShowTheBatteryState() {
        assertEquals(asList("Temperature", "31.2\u00b0C"), texts("widget_mini_battery_temperature.zip", true));
        assertEquals(asList("Current", "-350 mA"), texts("widget_mini_battery_current_now.zip", true));
        assertEquals(asList("Voltage", "4.1 V"), texts("widget_mini_battery_voltage.zip", true));
        assertEquals(asList("Capacity", "2650 mAh"), texts("widget_mini_battery_capacity.zip", true));
        assertEquals(asList("Technology", "Li-ion"), texts("widget_mini_battery_technology.zip", true));
        assertEquals(asList("Health", "Good"), texts("widget_mini_battery_health.zip", true));
        assertEquals(asList("57%", "USB", "Good"), texts("widget_battery_main_2.zip", true));
        // Elements without text resolve to null, and this style shows the level without a percent
        // sign.
        assertEquals(asList(null, null, "57"), texts("widget_battery_level.zip", true));
        // Non-metric converts the temperature: 31.2 × 9 / 5 + 32 = 88.16, shown as 88.2°F.
        assertEquals("88.2\u00b0F", texts("widget_mini_battery_temperature.zip", false).get(1));
    }

    @Test
    public void everyStyleLoadsAndDraws() throws Exception {
        float density = context.getResources().getDisplayMetrics().density;
        for (String zipName : context.getAssets().list("main")) {
            WidgetStyle widgetStyle = load(zipName);
            assertNotNull(zipName, widgetStyle);
            // Bitmap width is the style width in dp times the density, rounded.
            assertEquals(zipName, Math.round(widgetStyle.width * density),
                    new GenerateBitmap().getBitmapByWidgetStyle(context, widgetStyle, true, null).getWidth());
        }
    }

    @Test
    public void designColourSwapsAreTheColoursDrawn() {
        WidgetStyle widgetStyle = load("widget_battery_level.zip");
        HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, DESIGN_MAIN, Color.RED);
        HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyle, DESIGN_STROKE, Color.GREEN);
        // The battery body is not in the design main colour, so it keeps its own.
        assertEquals(0x33FFFFFF, fill(widgetStyle, 0).getColor());
        // Element 2 was in the design main colour, so it is now red.
        assertEquals(Color.RED, fill(widgetStyle, 2).getColor());
        // Index 1 is the stroke paint; element 0's stroke was in the design stroke colour.
        assertEquals(Color.GREEN, GenerateBitmap.getPaints(context, widgetStyle.elements.get(0), 0, null)[1].getColor());
    }

    @Test
    public void glowIsDrawnInTheGlowColourAndSizeAndNotAtSizeOrColourZero() {
        WidgetStyle widgetStyle = load("widget_checkbox_empty.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, Color.MAGENTA);
        HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, 25);
        // The glow is drawn as the paint's shadow layer, with the glow size as its radius.
        ShadowPaint glow = shadowOf(fill(widgetStyle, 0));
        assertEquals(25f, glow.getShadowRadius(), 0f);
        assertEquals(Color.MAGENTA, glow.getShadowColor());

        HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, 0);
        // A size of 0 leaves no shadow layer.
        assertEquals(0f, shadowOf(fill(widgetStyle, 0)).getShadowRadius(), 0f);
        HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, 25);
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, Color.TRANSPARENT);
        // A transparent glow colour also leaves none, even at size 25.
        assertEquals(0f, shadowOf(fill(widgetStyle, 0)).getShadowRadius(), 0f);
    }

    @Test
    public void textMutatorsReplaceFirstLastOrPlaceholderEntry() {
        WidgetStyle box = load("widget_button_w160_h50_box.zip");
        // Replaces only the last text entry; the note sign before it stays.
        HelperWidgetStyle.changeWidgetStyleFontTextOfLastIndex(box, "MP3");
        assertEquals(asList(null, "\u266a", "MP3"), GenerateBitmap.resolveTexts(context, box, true, null, null));
        // The one-argument form replaces the first text entry; the null element before it and the
        // last entry stay.
        HelperWidgetStyle.changeWidgetStyleFontText(box, "A");
        assertEquals(asList(null, "A", "MP3"), GenerateBitmap.resolveTexts(context, box, true, null, null));

        WidgetStyle header = load("widget_text_settings_header_big.zip");
        // The two-argument form changes the text only where the current text equals the second
        // argument. X matches nothing, so B stays; then B matches and becomes Search.
        HelperWidgetStyle.changeWidgetStyleFontText(header, "Search", "X");
        assertEquals(asList("B"), GenerateBitmap.resolveTexts(context, header, true, null, null));
        HelperWidgetStyle.changeWidgetStyleFontText(header, "Search", "B");
        assertEquals(asList("Search"), GenerateBitmap.resolveTexts(context, header, true, null, null));
    }

    @Test
    public void everyLoadIsAFreshCopyAndAMissingZipIsNull() {
        // The change made to this loaded copy is gone on the next load of the same zip.
        HelperWidgetStyle.changeWidgetStyleFontText(load("widget_text_settings_header_big.zip"), "changed");
        assertEquals(asList("B"), texts("widget_text_settings_header_big.zip", true));
        assertNull(load("widget_no_such_style.zip"));
    }

    @Test
    public void hourIdSelectsTheWeatherSlot() throws Exception {
        StringBuilder days = new StringBuilder();
        for (int d = 0; d < 2; d++) {
            StringBuilder hourly = new StringBuilder();
            for (int s = 0; s < 8; s++) {
                // Day d, slot s gets time s × 300 and tempC d × 10 + s, so slot 4 of day 0 is time
                // 1200 at 4°C.
                hourly.append(s > 0 ? "," : "").append(slot("\"time\":\"" + s * 300 + "\",\"tempC\":\"" + (d * 10 + s) + "\""));
            }
            days.append(d > 0 ? "," : "").append("{\"date\":\"2024-03-0").append(4 + d).append("\",\"maxtempC\":\"")
                    .append(20 + d).append("\",\"mintempC\":\"").append(10 + d).append("\",\"hourly\":[").append(hourly).append("]}");
        }
        GeoCellWeather geoCellWeather = new GeoCellWeather();
        geoCellWeather.setWeatherJson("{\"data\":{\"current_condition\":[" + slot("\"temp_C\":\"5\"")
                + "],\"weather\":[" + days + "]}}");

        WidgetStyle header = load("widget_view_header.zip");
        HelperWidgetStyle.changeWidgetStyleHourId(context, header, 25);
        // With hour id 25 the non-metric header resolves to a single weekday text; with -25 below
        // it resolves to empty text.
        assertEquals(asList("Tuesday"), GenerateBitmap.resolveTexts(context, header, false, geoCellWeather, null));

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // With this id the row follows the current hour. At 14:00 it takes slot 14 / 3 = 4 of day
        // 0, whose tempC of 4 gives 4°C.
        WidgetStyle row = HelperWidgetStyle.changeWidgetStyleHourId(context, load("widget_next24_row.zip"), 1000);
        List<String> rowTexts = GenerateBitmap.resolveTexts(context, row, true, geoCellWeather, null);
        assertEquals(String.format("%02d:00", hour), rowTexts.get(0));
        assertEquals(hour / 3 + "\u00b0C", rowTexts.get(2));

        HelperWidgetStyle.changeWidgetStyleHourId(context, header, -25);
        assertEquals(asList(""), GenerateBitmap.resolveTexts(context, header, true, geoCellWeather, null));
    }

    private static String slot(String timeAndTemperature) {
        // Wraps the given time and temperature fields with fixed values for the other fields each
        // slot carries.
        return "{" + timeAndTemperature + ",\"weatherCode\":\"113\",\"FeelsLikeC\":\"0\",\"humidity\":\"50\","
                + "\"pressure\":\"1013\",\"windspeedKmph\":\"10\",\"precipMM\":\"0.0\",\"visibility\":\"10\"}";
    }
}
