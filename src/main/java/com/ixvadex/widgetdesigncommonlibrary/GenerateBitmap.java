/*
 * Turns a widget design into a bitmap. getWidgetStyleFromZipByZipName unpacks style.json from an
 * asset zip, parseWidgetStyle builds a WidgetStyle from it, and the getBitmapByWidgetStyle
 * overloads and getBitmapForText all end in draw. draw sizes a bitmap from the dp canvas and the
 * display density, gets one string per element from resolveTexts, and paints each element with the
 * fill and stroke Paints from getPaints. resolve picks each string by element type, reading the
 * battery broadcast, the BatteryManager service, the clock, a SensorData, or the forecast slot
 * that resolveWeather selects by the style's hour id. The class holds no mutable state; each call
 * rebuilds its styles, paints and texts.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.text.format.DateFormat;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.HelperWWO;
import com.ixvadex.widgetdesign.pojo.SensorData;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary2017.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Loads widget styles from the asset zips and draws them, filling the value elements with the
 * device's battery state, the time, sensor readings or a place's forecast.
 * <p>
 * A style zip holds one entry, style.json: {"width", "height" (dp), "elements": [...]}, each
 * element {"type" (a WidgetElementType name, default TEXT), "text", "x", "y", "w", "h", "size",
 * "align" (LEFT/CENTER/RIGHT), "color", "strokeColor", "strokeWidth", "glowSize",
 * "font" (asset path)}; colours are "#AARRGGBB". A text "@name" is the library string of that
 * name (health, technology, voltage and the weather labels).
 */
public class GenerateBitmap {

    static final String TAG = "WidgetDesign";
    /**
     * Asset path of the typeface used when an element names no font, both in parsed styles and in
     * getBitmapForText.
     */
    static final String DEFAULT_FONT = "fonts/wwDigital.ttf";

    /**
     * Reads assets/&lt;assetFolder&gt;/&lt;zipName&gt; into a new style on every call, so changes to
     * one style never reach the next load. Null when the zip is missing or unreadable.
     */
    public static WidgetStyle getWidgetStyleFromZipByZipName(Context context, String assetFolder, String zipName) {
        try (ZipInputStream zipInputStream = new ZipInputStream(context.getAssets().open(assetFolder + "/" + zipName))) {
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // Only the first entry named style.json is read. A zip without one falls through
                // to null.
                if (zipEntry.getName().equals("style.json")) {
                    // While positioned on an entry, ZipInputStream reports end of data at that
                    // entry's end, so readAll returns only style.json's bytes.
                    return parseWidgetStyle(new String(readAll(zipInputStream), "UTF-8"));
                }
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "No widget style in " + assetFolder + "/" + zipName + ": " + e);
        }
        return null;
    }

    public Bitmap getBitmapByWidgetStyle(Context context, WidgetStyle widgetStyle) {
        return draw(context, widgetStyle, true, null, null, 0, 0, null);
    }

    /**
     * Weather elements show the slot the style's hour id selects; with no forecast they stay empty.
     */
    public Bitmap getBitmapByWidgetStyle(Context context, WidgetStyle widgetStyle, boolean isUseMetric,
                                         GeoCellWeather geoCellWeather) {
        return draw(context, widgetStyle, isUseMetric, geoCellWeather, null, 0, 0, null);
    }

    /**
     * For the battery styles: no forecast is given, so the unit ids, which choose weather wind and
     * pressure units, have nothing to apply to; sensor pressure is in hPa.
     */
    public Bitmap getBitmapByWidgetStyle(Context context, WidgetStyle widgetStyle, SensorData sensorData,
                                         boolean isUseMetric, int idUnitWindSpeed, int idUnitPressure) {
        // sensorData must be non-null when the style has a SENSOR_* element, because resolve reads
        // its fields directly.
        return draw(context, widgetStyle, isUseMetric, null, sensorData, 0, 0, null);
    }

    /**
     * A backgroundColor of 0 leaves the canvas clear; a textColor other than 0 and a font other
     * than null replace those of every element.
     */
    static Bitmap draw(Context context, WidgetStyle widgetStyle, boolean isUseMetric, GeoCellWeather geoCellWeather,
                       SensorData sensorData, int backgroundColor, int textColor, String font) {
        float density = context.getResources().getDisplayMetrics().density;
        // Each side is the dp size times density, rounded. For example, 200 x 100 dp at density
        // 2.75 gives 550 x 275 px. Math.max keeps each side at least 1 px, because createBitmap
        // rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(widgetStyle.width * density)),
                Math.max(1, Math.round(widgetStyle.height * density)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Drawing colour 0 over the new, fully transparent bitmap changes nothing, so a zero
        // backgroundColor leaves it clear. drawColor fills the whole canvas whatever the scale.
        canvas.drawColor(backgroundColor);
        // From here on, every element coordinate, text size and stroke width is in dp.
        canvas.scale(density, density);
        // All texts are resolved before any drawing, one per element in the same order, so index i
        // pairs texts[i] with elements[i].
        List<String> texts = resolveTexts(context, widgetStyle, isUseMetric, geoCellWeather, sensorData);
        for (int i = 0; i < texts.size(); i++) {
            WidgetStyle.Element element = widgetStyle.elements.get(i);
            Paint[] paints = getPaints(context, element, textColor, font);
            if (element.type == WidgetElementType.RECT || element.type == WidgetElementType.BATTERY_LEVEL_BAR) {
                // A RECT fills its full width. A BATTERY_LEVEL_BAR fills the share its percent
                // text gives: w 120 dp at 57 fills 68.4 dp. A level of -1 is clamped to 0 width.
                float width = element.type == WidgetElementType.RECT ? element.w
                        : element.w * Math.max(0, Integer.parseInt(texts.get(i))) / 100f;
                canvas.drawRect(element.x, element.y, element.x + width, element.y + element.h, paints[0]);
                // The outline always spans the full w, so a bar shows its empty part inside the
                // frame. It is drawn after the fill so it sits on top.
                if (element.strokeWidth > 0) {
                    canvas.drawRect(element.x, element.y, element.x + element.w, element.y + element.h, paints[1]);
                }
            } else {
                // A text wider than the element's width is drawn smaller to fit it.
                float textWidth = paints[0].measureText(texts.get(i));
                // Both paints shrink by the same ratio so outline and fill stay aligned. For
                // example, size 20 dp, w 100 dp and a measured width of 125 dp give size 16 dp. A
                // w of 0 means no limit.
                if (element.w > 0 && textWidth > element.w) {
                    paints[0].setTextSize(element.size * element.w / textWidth);
                    paints[1].setTextSize(element.size * element.w / textWidth);
                }
                canvas.drawText(texts.get(i), element.x, element.y, paints[0]);
                if (element.strokeWidth > 0) {
                    canvas.drawText(texts.get(i), element.x, element.y, paints[1]);
                }
            }
        }
        return bitmap;
    }

    /**
     * [0] fills in the main colour with the glow, [1] outlines in the stroke colour.
     */
    static Paint[] getPaints(Context context, WidgetStyle.Element element, int textColor, String font) {
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A non-zero textColor overrides only the fill; the stroke keeps the element's
        // strokeColor.
        fill.setColor(textColor != 0 ? textColor : element.color);
        fill.setTextSize(element.size);
        // Paint.Align.valueOf accepts only the exact names LEFT, CENTER and RIGHT.
        fill.setTextAlign(Paint.Align.valueOf(element.align));
        fill.setTypeface(TypefaceFactory.getInstance().getFont(context, font != null ? font : element.font));
        // The stroke is copied before the shadow layer is set, so it shares size, alignment and
        // typeface but gets no glow.
        Paint stroke = new Paint(fill);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(element.strokeWidth);
        stroke.setColor(element.strokeColor);
        if (element.glowSize > 0 && element.glowColor != 0) {
            fill.setShadowLayer(element.glowSize, 0, 0, element.glowColor);
        }
        return new Paint[]{fill, stroke};
    }

    /**
     * The text each element of the style draws, in order: null for a RECT, the fill percent for a
     * BATTERY_LEVEL_BAR.
     */
    static List<String> resolveTexts(Context context, WidgetStyle widgetStyle, boolean isUseMetric,
                                     GeoCellWeather geoCellWeather, SensorData sensorData) {
        // The battery broadcast is read once per draw and shared by every battery element, so they
        // all show the same reading.
        Intent battery = getBatteryIntent(context);
        List<String> texts = new ArrayList<>();
        for (WidgetStyle.Element element : widgetStyle.elements) {
            texts.add(resolve(context, widgetStyle, element, battery, isUseMetric, geoCellWeather, sensorData));
        }
        return texts;
    }

    static String resolve(Context context, WidgetStyle widgetStyle, WidgetStyle.Element element, Intent battery,
                          boolean isUseMetric, GeoCellWeather geoCellWeather, SensorData sensorData) {
        switch (element.type) {
            case TEXT:
                // A leading @ turns the text into a label key for getLabelResId, such as
                // "@humidity". Any other text, including an empty one, is drawn as written.
                return element.text.startsWith("@") ? context.getString(getLabelResId(element.text)) : element.text;
            case CLOCK:
                return DateFormat.getTimeFormat(context).format(new Date());
            case BATTERY_LEVEL:
                return getBatteryLevel(battery) + "%";
            case BATTERY_LEVEL_BAR:
                return String.valueOf(getBatteryLevel(battery));
            case BATTERY_PLUG:
                return getPlugName(battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
            case BATTERY_TEMPERATURE:
                // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 315 becomes 31.5 before
                // unit conversion.
                return getTemperature(battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f, isUseMetric, "%.1f");
            case BATTERY_CURRENT:
                // Current and charge come from the BatteryManager service, not the broadcast. Both
                // are in micro-units, which getBatteryProperty divides by 1000.
                return getBatteryProperty(context, BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, " mA");
            case BATTERY_VOLTAGE:
                // EXTRA_VOLTAGE is in millivolts, so 4123 becomes "4.1 V". String.format without a
                // Locale uses the default one, so the decimal separator follows the device
                // language.
                return String.format("%.1f V", battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f);
            case BATTERY_CAPACITY:
                return getBatteryProperty(context, BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, " mAh");
            case BATTERY_TECHNOLOGY:
                String technology = battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                return technology != null ? technology : "";
            case BATTERY_HEALTH:
                return context.getString(getHealthResId(battery.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)));
            case RECT:
                return null;
            case SENSOR_TEMPERATURE:
                return getTemperature((float) sensorData.temperature, isUseMetric, "%.1f");
            case SENSOR_HUMIDITY:
                return String.format("%.0f%%", sensorData.humidity);
            case SENSOR_PRESSURE:
                return String.format("%.0f hPa", sensorData.pressure);
            default:
                return resolveWeather(context, widgetStyle.hourId, element.type, isUseMetric, geoCellWeather);
        }
    }

    /**
     * Hour id 1000 + c is the c-th hour from now, 25 * n day n (from its midday slot, its
     * maximum / minimum for the temperature). Empty when the forecast has no such slot.
     */
    static String resolveWeather(Context context, int hourId, WidgetElementType type, boolean isUseMetric,
                                 GeoCellWeather geoCellWeather) {
        GeoCellWeather.Day day = null;
        Hourly hourly;
        int hour = 0;
        // Ids of 1000 and up count hours from the current one, and the sum can pass 23: current
        // hour 22 with id 1003 gives hour 25.
        if (hourId >= 1000) {
            hour = HelperWidgetDesignCommonLibrary.getCurrentHourOfTheDay(geoCellWeather) + hourId - 1000;
            hourly = HelperWidgetDesignCommonLibrary.getHourly(geoCellWeather, hour);
        } else {
            // Below 1000, integer division picks the day: 0 to 24 give day 0, 25 to 49 give day 1,
            // 50 gives day 2. Any negative id asks for day -1.
            day = HelperWidgetDesignCommonLibrary.getDay(geoCellWeather, hourId < 0 ? -1 : hourId / 25);
            // The middle slot stands for the whole day. Of eight three-hourly slots that is index
            // 4, the one starting at 1200.
            hourly = day == null ? null : day.getHourly()[day.getHourly().length / 2];
        }
        if (hourly == null) {
            return "";
        }
        switch (type) {
            case WEATHER_TIME:
                // Hour mode prints hour % 24, so hour 25 shows "01:00". Day mode shows the weekday
                // of the day's date.
                return day == null ? String.format(Locale.US, "%02d:00", hour % 24) : getWeekday(day.getDate());
            case WEATHER_TEMPERATURE:
                // In day mode the text is the day's max and min, such as "21°C / 12°C", not the
                // midday slot's own temperature.
                return day == null ? getTemperature(hourly.getTempC(), isUseMetric, "%.0f")
                        : getTemperature(day.getMaxTempC(), isUseMetric, "%.0f") + " / "
                        + getTemperature(day.getMinTempC(), isUseMetric, "%.0f");
            case WEATHER_CONDITION:
                return HelperWWO.getWeatherConditionFromWeatherCode(context, hourly.getWeatherCode());
            case WEATHER_FEELS_LIKE:
                return getTemperature(hourly.getFeelsLikeC(), isUseMetric, "%.0f");
            case WEATHER_HUMIDITY:
                return hourly.getHumidity() + "%";
            case WEATHER_WIND:
                // Miles per hour are km/h times 0.621371, rounded: 20 km/h gives 12 mph. The
                // default branch uses the same factor for visibility in miles.
                return isUseMetric ? hourly.getWindspeedKmph() + " km/h" : Math.round(hourly.getWindspeedKmph() * 0.621371) + " mph";
            case WEATHER_PRESSURE:
                // Millibars times 0.02953 give inches of mercury: 1013 becomes "29.91 inHg". The
                // metric branch labels the millibar value as hPa.
                return isUseMetric ? hourly.getPressure() + " hPa" : String.format("%.2f inHg", hourly.getPressure() * 0.02953);
            case WEATHER_PRECIP:
                // Millimetres divided by 25.4 give inches: 2.54 mm becomes "0.10 in".
                return isUseMetric ? String.format("%.1f mm", hourly.getPrecipMM()) : String.format("%.2f in", hourly.getPrecipMM() / 25.4);
            default:
                return isUseMetric ? hourly.getVisibility() + " km" : Math.round(hourly.getVisibility() * 0.621371) + " mi";
        }
    }

    /**
     * One line of text just fitting its bitmap, drawn for the StyleText views.
     */
    static Bitmap getBitmapForText(Context context, String text, int color, int glowColor) {
        WidgetStyle.Element element = new WidgetStyle.Element();
        element.type = WidgetElementType.TEXT;
        element.text = text;
        element.font = DEFAULT_FONT;
        element.align = "LEFT";
        element.size = 20;
        element.color = color;
        element.glowColor = glowColor;
        // A 9 dp glow, and the margin that goes with it, is added only when a glow colour is
        // given.
        element.glowSize = glowColor != 0 ? 9 : 0;
        Paint paint = getPaints(context, element, 0, null)[0];
        // x and y leave room for the glow at the left and top. ascent is negative, so subtracting
        // it puts the baseline one ascent below that margin.
        element.x = element.glowSize;
        element.y = element.glowSize - paint.ascent();
        WidgetStyle widgetStyle = new WidgetStyle();
        // Width is the text plus glow on both sides, rounded up, with 1 dp spare. Height spans
        // ascent to descent plus glow. Both are in dp, which draw scales by density.
        widgetStyle.width = (int) Math.ceil(paint.measureText(text) + 2 * element.glowSize) + 1;
        widgetStyle.height = (int) Math.ceil(paint.descent() - paint.ascent() + 2 * element.glowSize);
        widgetStyle.elements.add(element);
        return draw(context, widgetStyle, true, null, null, 0, 0, null);
    }

    /**
     * The time and the battery level, e.g. "14:05  57%".
     */
    static String getStatusText(Context context) {
        return DateFormat.getTimeFormat(context).format(new Date()) + "  " + getBatteryLevel(context) + "%";
    }

    /**
     * The last battery broadcast; an empty intent when the system has sent none.
     */
    static Intent getBatteryIntent(Context context) {
        // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky broadcast
        // without keeping any registration.
        Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery != null ? battery : new Intent();
    }

    /**
     * Level in percent; -1 while the system has sent no battery broadcast.
     */
    public static int getBatteryLevel(Context context) {
        return getBatteryLevel(getBatteryIntent(context));
    }

    public static int getBatteryLevel(Intent battery) {
        // Integer arithmetic computes level * 100 / scale: level 57 of 100 gives 57, and 3 of 5
        // gives 60. An empty intent gives -1 * 100 / 100 = -1.
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    /**
     * Microunits shown in milliunits; "-" when the device does not report the property.
     */
    static String getBatteryProperty(Context context, int property, String unit) {
        int value = ((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE)).getIntProperty(property);
        // Integer division truncates toward zero, so -1523400 gives "-1523 mA".
        return value == Integer.MIN_VALUE ? "-" : value / 1000 + unit;
    }

    static String getTemperature(float celsius, boolean isUseMetric, String format) {
        // Fahrenheit is celsius * 9 / 5 + 32, so 20 gives 68. The format, such as "%.1f", sets the
        // decimals, and the degree sign and unit are appended.
        return isUseMetric ? String.format(format + "\u00b0C", celsius) : String.format(format + "\u00b0F", celsius * 9 / 5 + 32);
    }

    static String getPlugName(int plugged) {
        // A value of 0 (not plugged) and any value not listed here show "Battery".
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                return "AC";
            case BatteryManager.BATTERY_PLUGGED_USB:
                return "USB";
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return "Wireless";
            case BatteryManager.BATTERY_PLUGGED_DOCK:
                return "Dock";
            default:
                return "Battery";
        }
    }

    static int getHealthResId(int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return R.string.btry_hlth_good;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return R.string.btry_hlth_over_heat;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return R.string.btry_hlth_dead;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return R.string.btry_hlth_over_voltage;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return R.string.btry_hlth_failure;
            case BatteryManager.BATTERY_HEALTH_COLD:
                return R.string.btry_hlth_cold;
            default:
                return R.string.btry_hlth_unknown;
        }
    }

    static int getLabelResId(String name) {
        // Any name not listed, including "@wind" and misspelled keys, falls back to the wind
        // label.
        switch (name) {
            case "@health":
                return R.string.health;
            case "@technology":
                return R.string.technology;
            case "@voltage":
                return R.string.voltage;
            case "@feels_like":
                return R.string.feels_like;
            case "@humidity":
                return R.string.humidity;
            case "@precip":
                return R.string.precip;
            case "@pressure":
                return R.string.pressure;
            case "@visibility":
                return R.string.visibility;
            default:
                return R.string.wind;
        }
    }

    static String getWeekday(String date) {
        // Expects year-month-day numbers separated by '-'. The month is one-based in the text but
        // zero-based in Calendar, hence the minus one.
        String[] yearMonthDay = date.split("-");
        Calendar calendar = Calendar.getInstance();
        // clear() also zeroes the time fields, so the weekday depends only on the date and not on
        // the current time.
        calendar.clear();
        calendar.set(Integer.parseInt(yearMonthDay[0]), Integer.parseInt(yearMonthDay[1]) - 1, Integer.parseInt(yearMonthDay[2]));
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(calendar.getTime());
    }

    static WidgetStyle parseWidgetStyle(String json) throws JSONException {
        JSONObject jsonStyle = new JSONObject(json);
        WidgetStyle widgetStyle = new WidgetStyle();
        // width and height are required. A missing one throws JSONException, which
        // getWidgetStyleFromZipByZipName turns into null.
        widgetStyle.width = jsonStyle.getInt("width");
        widgetStyle.height = jsonStyle.getInt("height");
        JSONArray jsonElements = jsonStyle.getJSONArray("elements");
        for (int i = 0; i < jsonElements.length(); i++) {
            JSONObject jsonElement = jsonElements.getJSONObject(i);
            WidgetStyle.Element element = new WidgetStyle.Element();
            element.type = WidgetElementType.valueOf(jsonElement.optString("type", "TEXT"));
            element.text = jsonElement.optString("text", "");
            // The other fields are optional and take the defaults shown: font DEFAULT_FONT, align
            // LEFT, size 20, and 0 for coordinates, sizes and stroke width.
            element.font = jsonElement.optString("font", DEFAULT_FONT);
            element.align = jsonElement.optString("align", "LEFT");
            element.x = (float) jsonElement.optDouble("x", 0);
            element.y = (float) jsonElement.optDouble("y", 0);
            element.w = (float) jsonElement.optDouble("w", 0);
            element.h = (float) jsonElement.optDouble("h", 0);
            element.size = (float) jsonElement.optDouble("size", 20);
            // Color.parseColor accepts "#RRGGBB" and "#AARRGGBB". glowColor is not read here and
            // stays 0, so getPaints adds no glow to a parsed element whatever its glowSize.
            element.color = Color.parseColor(jsonElement.optString("color", "#FF0084D0"));
            element.strokeColor = Color.parseColor(jsonElement.optString("strokeColor", "#FF000001"));
            element.strokeWidth = (float) jsonElement.optDouble("strokeWidth", 0);
            element.glowSize = (float) jsonElement.optDouble("glowSize", 0);
            widgetStyle.elements.add(element);
        }
        return widgetStyle;
    }

    static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, count);
        }
        return outputStream.toByteArray();
    }
}
