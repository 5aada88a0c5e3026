/*
 * Draws one day's slot temperatures as an anti-aliased line on a transparent bitmap and shows it
 * in an image view. The view reads the selected place and the day index, then passes that day's
 * slots to getBitmapGraph, which scales them to fit the bitmap.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.weatherlibrary.weatherapi.WeatherApi;

/**
 * Graph page of the day details: the day's slot temperatures of the selected place as one line.
 * Empty when there is no place or no such day.
 */
public class FragmentDayGraph extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setAdjustViewBounds(true);
        GeoCellWeather geoCellWeather = WeatherApi.getGeoCellWeather(getActivity(), WidgetHelper.getLocationId(getActivity()));
        int dayId = FragmentDayDetails.getDayId(this);
        // The index comes from the arguments or the tabbed activity and may be -1, so it is
        // range-checked against the stored days.
        if (geoCellWeather != null && geoCellWeather.getDays() != null && dayId >= 0 && dayId < geoCellWeather.getDays().size()) {
            imageView.setImageBitmap(getBitmapGraph(getActivity(), geoCellWeather.getDays().get(dayId).getHourly()));
        }
        return imageView;
    }

    /**
     * 320 x 160 dp; the slots spread evenly from left to right, the lowest temperature at the
     * bottom and the highest at the top, inside an 8 dp margin.
     */
    static Bitmap getBitmapGraph(Context context, Hourly[] hourly) {
        int width = HelperWeatherClockLibrary.getScaledValue(context, 320);
        int height = HelperWeatherClockLibrary.getScaledValue(context, 160);
        int margin = HelperWeatherClockLibrary.getScaledValue(context, 8);
        // The first slot replaces these sentinels; with no slots, the path stays empty and the
        // bitmap stays blank.
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (Hourly slot : hourly) {
            min = Math.min(min, slot.getTempC());
            max = Math.max(max, slot.getTempC());
        }
        Path path = new Path();
        for (int i = 0; i < hourly.length; i++) {
            // Math.max(1, ...) keeps a single slot from dividing by zero. At density 1 with four
            // slots, slot 1 sits at x = 8 + 1*304/3 ≈ 109.3.
            float x = margin + i * (width - 2f * margin) / Math.max(1, hourly.length - 1);
            // Pixel y grows downward, so the minimum maps to height - margin. With temperatures
            // 10, 14, 12 and 18, the value 14 gives y = 152 - 4*144/8 = 80; a flat day (max = min)
            // lies along the bottom margin.
            float y = height - margin - (hourly[i].getTempC() - min) * (height - 2f * margin) / Math.max(1, max - min);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(HelperWeatherClockLibrary.getScaledValue(context, 3));
        paint.setColor(ApplicationMain.getIntegerPrimaryGlowColor(context));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPath(path, paint);
        return bitmap;
    }
}
