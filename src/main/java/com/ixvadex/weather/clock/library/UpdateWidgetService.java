/*
 * Service that, when asked, redraws each placed widget through WidgetAbstract with a forced
 * refresh, then the notification, and stops itself after every start command.
 */
package com.ixvadex.weather.clock.library;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ixvadex.weather.clock.library.widget.WidgetAbstract;
import com.ixvadex.weather.clock.library.widget.WidgetHelper;

/**
 * Started with the boolean extra "UPDATE_ALL_REMOTE_VIEWS" set, it redraws every widget and the
 * status bar notification; then it stops.
 */
public class UpdateWidgetService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without the extra, only stops the service.
        if (intent != null && intent.getBooleanExtra("UPDATE_ALL_REMOTE_VIEWS", false)) {
            updateAllRemoteViews(this);
        }
        // Stopping by startId ends the service only when this is the latest start, so a start
        // arriving meanwhile is not cut short.
        stopSelf(startId);
        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    /**
     * Public and static, so callers can also redraw directly without starting the service.
     */
    public static void updateAllRemoteViews(Context context) {
        for (int appWidgetId : WidgetHelper.getAppWidgetIds(context)) {
            WidgetAbstract.updateWidget(context, appWidgetId, true);
        }
        NotificationRefreshManager.refreshNotificationDirectly(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
