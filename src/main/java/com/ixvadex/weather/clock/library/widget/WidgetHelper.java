package com.ixvadex.weather.clock.library.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

/**
 * The app's placed home-screen widgets as a whole.
 */
public class WidgetHelper {

    public static int[] getAppWidgetIds(Context context) {
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WidgetBattery.class));
    }

    public static boolean isAnyWidgetAdded(Context context) {
        return getAppWidgetIds(context).length > 0;
    }

    /**
     * Queues every widget; the refresh timer redraws them one by one on its own thread.
     */
    public static void refreshAllWidgetsInBackground(Context context, boolean forceRefresh) {
        for (int appWidgetId : getAppWidgetIds(context)) {
            if (!WidgetAbstract.pendingUpdateIds.contains(appWidgetId)) {
                WidgetAbstract.pendingUpdateIds.add(appWidgetId);
            }
        }
        WidgetAbstract.startRefreshTimer(context, forceRefresh);
    }
}
