/*
 * Every bitmap is drawn once in the constructor and kept in memory. getView only places the stored
 * bitmap into a recycled or newly inflated header_zip row. Each row loads its zip style, recolours
 * the font glow with the app's primary glow colour and sets its hour id. It is then rendered with
 * the place's weather and the metric setting, which is read once per adapter.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvadex.battery.widget.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import java.util.ArrayList;

/**
 * The rows of one forecast day, each a bitmap drawn from a zip widget style: first the day's
 * values (widget_day_details.zip, hour id 25 * dayId), then its slots that have not ended yet
 * (widget_next24_row.zip, hour id 1000 + hours from now to the slot). No rows for dayId -1 or a
 * day past the forecast.
 */
public class AdapterListViewHourSlicesForDayDetailsZip extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<Bitmap> bitmaps = new ArrayList<>();

    public AdapterListViewHourSlicesForDayDetailsZip(Activity activity, GeoCellWeather geoCellWeather, int dayId) {
        this.activity = activity;
        // A null days list also leaves the adapter empty.
        if (geoCellWeather.getDays() == null || dayId < 0 || dayId >= geoCellWeather.getDays().size()) {
            return;
        }
        boolean isUseMetric = Constants.isUseMetricEnabled(activity);
        // For example, dayId 2 gives hour id 50.
        bitmaps.add(getBitmapRow(geoCellWeather, "widget_day_details.zip", dayId * 25, isUseMetric));

        int slots = geoCellWeather.getDays().get(dayId).getHourly().length;
        int currentHour = HelperWidgetDesignCommonLibrary.getCurrentHourOfTheDay(geoCellWeather);
        for (int s = 0; s < slots; s++) {
            // Truncating division keeps slot bounds on whole hours and covers exactly 24. With 8
            // slots on dayId 1 and currentHour 34: slot 3 spans 33 to 36, ends after 34 and gets
            // 1000 + max(0, 33 - 34) = 1000. Slot 4 spans 36 to 39 and gets 1002, while slot 2 (30
            // to 33) is skipped. With 0 slots the loop does nothing.
            int slotStart = dayId * 24 + s * 24 / slots;
            int slotEnd = dayId * 24 + (s + 1) * 24 / slots;
            if (slotEnd > currentHour) {
                // The slot holding the current hour is shown from now.
                bitmaps.add(getBitmapRow(geoCellWeather, "widget_next24_row.zip", 1000 + Math.max(0, slotStart - currentHour), isUseMetric));
            }
        }
    }

    private Bitmap getBitmapRow(GeoCellWeather geoCellWeather, String zipName, int hourId, boolean isUseMetric) {
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main", zipName);
        // The glow colour is read when the row is drawn, so a later colour change only shows in a
        // new adapter.
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(activity));
        HelperWidgetStyle.changeWidgetStyleHourId(activity, widgetStyle, hourId);
        return new GenerateBitmap().getBitmapByWidgetStyle(activity, widgetStyle, isUseMetric, geoCellWeather);
    }

    @Override
    public int getCount() {
        // The count is fixed after construction: 0 for a rejected day, otherwise 1 plus the number
        // of slots that have not ended.
        return bitmaps.size();
    }

    @Override
    public Bitmap getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        // The list may pass a recycled row; its image is replaced in both cases.
        if (rowView == null) {
            rowView = activity.getLayoutInflater().inflate(R.layout.header_zip, parent, false);
        }
        ((ImageView) rowView.findViewById(R.id.imageViewForZip)).setImageBitmap(bitmaps.get(position));
        return rowView;
    }
}
