/*
 * Plain holder of one widget's drawing state, kept between redraws; QueueTimerTask reads only its
 * style, to decide whether a widget with sensor elements may be redrawn yet.
 */
package com.ixvadex.weather.clock.library;

import android.widget.RemoteViews;

import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;

/**
 * One widget's pending or last drawing: its id, views, style and place.
 */
public class WidgetTask {

    private int appWidgetId;
    private GeoCellWeather geoCellWeather;
    private RemoteViews remoteViews;
    private WidgetStyle widgetStyle;

    public void setAppWidgetId(int appWidgetId) {
        this.appWidgetId = appWidgetId;
    }

    /**
     * Only the place reference is dropped; the id, views and style stay for later drawings.
     */
    public void clearGeoCellWeather() {
        geoCellWeather = null;
    }

    public void setRemoteViews(RemoteViews remoteViews) {
        this.remoteViews = remoteViews;
    }

    /**
     * Null until setWidgetStyle is called.
     */
    public WidgetStyle getWidgetStyle() {
        return widgetStyle;
    }

    public void setWidgetStyle(WidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
    }
}
