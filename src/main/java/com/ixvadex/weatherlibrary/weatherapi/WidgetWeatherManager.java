package com.ixvadex.weatherlibrary.weatherapi;

import android.content.Context;

import com.ixvadex.weather.clock.library.AppConstants;
import com.ixvadex.weather.clock.library.WidgetHelper;
import com.ixvadex.weather.clock.library.WidgetTask;
import com.ixvadex.weather.clock.library.widget.WidgetAbstract;

/**
 * What is kept for each home-screen widget: its place binding, stored settings, image files and
 * drawing tasks.
 */
public class WidgetWeatherManager {

    /**
     * Drops everything kept for a removed widget.
     */
    public void removeWidget(Context context, int appWidgetId) {
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        GeoCellWeather geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(context, appWidgetId);
        if (geoCellWeather != null) {
            geoCellWeather.getListAppWidgetIds().remove(Integer.valueOf(appWidgetId));
            helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
        }
        // a null geocell id removes the mapping
        helperWeatherLibrary.setGeoCellIdToAppWidgetId(context, appWidgetId, null);

        context.getSharedPreferences(AppConstants.preferencesName, Context.MODE_PRIVATE).edit()
                .remove("refresh_time_millis_of_widget" + appWidgetId)
                .remove(WidgetHelper.KEY_WIDGET_STYLE_ZIP + appWidgetId)
                .commit();
        context.deleteFile("main_widget_next_gen" + appWidgetId + "_0.png");
        context.deleteFile("main_widget_next_gen" + appWidgetId + "_1.png");

        WidgetAbstract.cachedWidgetTasks.remove(appWidgetId);
        WidgetAbstract.queuedWidgetTasks.remove(appWidgetId);
        WidgetAbstract.pendingUpdateIds.remove(appWidgetId);
        WidgetAbstract.pendingRefreshIds.remove(appWidgetId);
    }

    /**
     * The drawn widget's task becomes its cached one, whose style later updates reuse.
     */
    public void onWidgetRendered(Context context, int appWidgetId) {
        WidgetTask widgetTask = WidgetAbstract.queuedWidgetTasks.remove(appWidgetId);
        if (widgetTask != null) {
            WidgetAbstract.cachedWidgetTasks.put(appWidgetId, widgetTask);
        }
    }
}
