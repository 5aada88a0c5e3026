/*
 * Builds a sticky-header list of the next 24 hourly weather rows, each shown as a bitmap rendered
 * from a zipped widget style. The constructor reads the current hour and hourly data from the
 * given GeoCellWeather, renders two header bitmaps and a "Loading..." placeholder, then starts
 * ListLoadAsyncTask. That task renders the 24 row bitmaps off the main thread and stores each in
 * an LruCache under its row index as a string. After each row it asks the list to rebind, and
 * getView shows the cached bitmap for a row, or the placeholder until that row exists. isToday
 * splits the rows between a today header and a header for the following day.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixvadex.battery.widget.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AdapterListViewNext24Zip extends ArrayAdapter<Integer> implements StickyListHeadersAdapter {
    String[] hourSlices24Hour = {"00 - 03", "03 - 06", "06 - 09", "09 - 12", "12 - 15", "15 - 18", "18 - 21", "21 - 00",};
    String[] hourSlices12Hour = {"12-3 am", "3-6 am", "6-9 am", "9-12 am", "12-3 pm", "3-6 pm", "6-9 pm", "9-12 pm",};

    private final Activity activity;
    /**
     * Holds the rendered row bitmaps keyed "0" to "23"; it stays null when the constructor returns
     * early, and getCount reads that as no rows.
     */
    private LruCache<String, Bitmap> mLruCache;
    private LayoutInflater inflater;

    private Bitmap bitmapLoading;
    private Bitmap[] bitmapHeaders;

    private GeoCellWeather geoCellWeather;
    /**
     * isToday uses this hour to find where today ends in the 24-row list.
     */
    int currentHourOfTheDay;
    Hourly[] hourlyNext24HoursArray;
    private int integerPrimaryHue;
    private int layoutId;

    public AdapterListViewNext24Zip(Activity activity, int layoutId, GeoCellWeather geoCellWeather) {
        super(activity, layoutId);
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.layoutId = layoutId;

        this.geoCellWeather = geoCellWeather;

        // Without weather or days nothing else is set up, so mLruCache stays null and the list
        // reports zero rows.
        if (geoCellWeather == null) {
            return;
        }

        if (geoCellWeather.getDays() == null) {
            return;
        }

        //Get max available VM memory, exceeding this amount will throw an
        //OutOfMemory exception. Stored in kilobytes as LruCache takes
        //an int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        //Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;
        Log.d("Weather_Library", "max memory " + maxMemory + " cache size " + cacheSize);

        // With a 256 MB heap, maxMemory is 262144 KB and cacheSize is 32768 KB; because sizeOf
        // also counts in kilobytes, about 32 MB of bitmaps fit before eviction.
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                //The cache size will be measured in kilobytes rather than
                //number of items.
                return bitmap.getByteCount() / 1024;
            }
        };

        integerPrimaryHue = HelperWeatherClockLibrary.getIntegerPrimaryHue(activity);
        currentHourOfTheDay = HelperWidgetDesignCommonLibrary.getCurrentHourOfTheDay(geoCellWeather);
        hourlyNext24HoursArray = HelperWidgetDesignCommonLibrary.getHourlyNext24HoursArray(geoCellWeather);

        bitmapHeaders = getBitmapHeaders();

        GenerateBitmap generateBitmap = new GenerateBitmap();
        WidgetStyle widgetStyleLoading = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main", "widget_text_midsize_left.zip");
        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyleLoading, "Loading...");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleLoading, ApplicationMain.getIntegerPrimaryGlowColor(activity));
        bitmapLoading = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleLoading);

        // The cache, headers and placeholder are all created before the task starts, because the
        // task writes into the cache and getView may draw the placeholder as soon as the list asks
        // for rows.
        ListLoadAsyncTask listLoadAsyncTask = new ListLoadAsyncTask();
        listLoadAsyncTask.execute(0);
    }

    public Bitmap[] getBitmapHeaders() {

        // Index 0 is the today header and index 1 the header for later rows; getHeaderView picks
        // between them with isToday.
        Bitmap[] bitmaps = new Bitmap[2];

        GenerateBitmap generateBitmap = new GenerateBitmap();

        WidgetStyle widgetStyleTitle = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main", "widget_view_header.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleTitle, ApplicationMain.getIntegerPrimaryGlowColor(activity));
        bitmaps[0] = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleTitle, false, geoCellWeather);

        // The same style is re-targeted with hour id 25 and rendered again to make the second
        // header.
        widgetStyleTitle = HelperWidgetStyle.changeWidgetStyleHourId(activity, widgetStyleTitle, 25);
        bitmaps[1] = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleTitle, false, geoCellWeather);
        return bitmaps;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder headerViewHolder;


        // Recycled header views keep their HeaderViewHolder in the tag, so the ImageView lookup
        // runs only when a view is first inflated.
        if (convertView == null) {
            headerViewHolder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.header_zip, parent, false);
            headerViewHolder.imageViewForZip = convertView.findViewById(R.id.imageViewForZip);
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }

        boolean isToday = isToday(position);

        Bitmap bitmap = bitmapHeaders[0];

        if (!isToday) {
            bitmap = bitmapHeaders[1];
        }

        headerViewHolder.imageViewForZip.setImageBitmap(bitmap);

        HelperWidgetDesignCommonLibrary.getWeatherTodayId(geoCellWeather);

        return convertView;
    }

    /**
     * A row belongs to today while its index is below the number of hours left in the day. With
     * currentHourOfTheDay 21, maxHourInToday is 3, so rows 0 to 2 are today and rows 3 to 23 fall
     * under the second header.
     */
    public boolean isToday(int position) {
        int maxHourInToday = 24 - currentHourOfTheDay;

        boolean isToday = true;

        if (position >= maxHourInToday) {
            isToday = false;
        }

        return isToday;
    }

    @Override
    public long getHeaderId(int position) {

        long getHeaderId = 0;

        boolean isToday = isToday(position);

        if (!isToday) {
            getHeaderId = 1;
        }

        return getHeaderId;
    }

    /**
     * Fixed at 24 because nothing is added to the ArrayAdapter's list. It must match the loop
     * count in ListLoadAsyncTask. With no weather or no days nothing was drawn, so there are no
     * rows.
     */
    @Override
    public int getCount() {
        return mLruCache == null ? 0 : 24;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (rowView == null) {
            Log.d(Constants.LOG_TAG, "AdapterListViewNext24Zip getView rowView == null");
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(layoutId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageViewForZip = rowView.findViewById(R.id.imageViewForZip);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // Populate the data into the template view using the data object
        Bitmap bitmap = getBitmapFromMemCache("" + position);
        if (bitmap != null) {
            viewHolder.imageViewForZip.setImageBitmap(bitmap);
        } else {
            viewHolder.imageViewForZip.setImageBitmap(bitmapLoading);
        }

        return rowView;
    }

    class HeaderViewHolder {
        ImageView imageViewForZip;
    }

    /**
     * The bitmap is stored only when the key is absent, so an existing entry for the same row is
     * kept.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mLruCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mLruCache.get(key);
    }

    /**
     * Renders all 24 row bitmaps in one background pass; the constructor starts it once.
     */
    class ListLoadAsyncTask extends AsyncTask<Integer, Bitmap, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {


            Bitmap bitmap = null;

            GenerateBitmap generateBitmap = new GenerateBitmap();

            // Read once before the loop so every row uses the same unit setting.
            boolean isUseMetric = Constants.isUseMetricEnabled(activity);

            // The loop count must stay equal to getCount, because row c is stored under key c and
            // getView reads it back at position c.
            for (int c = 0; c < 24; c++) {

                // A style is loaded from the zip for each row, then coloured and pointed at hour c
                // + 1000.
                WidgetStyle widgetStyleRow = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main", "widget_next24_row.zip");

                // When the application id is 4 the main font colour is changed; otherwise the glow
                // colour is.
                if (Constants.getApplicationWeatherClockId() == 4) {
                    HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleRow, HelperWeatherClockLibrary.DESIGN_MAIN_COLOR, ApplicationMain.getIntegerPrimaryMainColor(activity));
                } else {
                    HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleRow, ApplicationMain.getIntegerPrimaryGlowColor(activity));
                }

                widgetStyleRow = HelperWidgetStyle.changeWidgetStyleHourId(activity, widgetStyleRow, c + 1000);
                bitmap = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleRow, isUseMetric, geoCellWeather);
                addBitmapToMemoryCache("" + c, bitmap);
                // publishProgress hands off to onProgressUpdate on the main thread after each row,
                // so rows appear one at a time instead of all at the end.
                publishProgress(bitmap);
            }

            return null;

        }


        @Override
        protected void onProgressUpdate(Bitmap... values) {
            super.onProgressUpdate(values);


            // Rebinding makes getView look in the cache again, which replaces the placeholder for
            // every row rendered so far.
            AdapterListViewNext24Zip.this.notifyDataSetChanged();


        }


        @Override
        protected void onPostExecute(Bitmap result) {
            Log.d(Constants.LOG_TAG, "ListLoadAsyncTask onPostExecute()");

            if (result == null) {
                Log.d(Constants.LOG_TAG, "ListLoadAsyncTask onPostExecute() bitmap is NULL");
            }
        }
    }

    private class ViewHolder {

        ImageView imageViewForZip;
    }
}
