package com.ixvadex.weather.clock.library.widget;

import android.content.Context;

import com.ixvadex.weather.clock.library.SensorHelper;
import com.ixvadex.weather.clock.library.WidgetTask;

import java.util.TimerTask;

/**
 * Redraws each widget waiting for sensor readings once its style may refresh; when none waits it
 * stops its timer and lets the next startQueueTimer start a new one.
 */
public class QueueTimerTask extends TimerTask {

    private final Context context;

    public QueueTimerTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        for (Integer appWidgetId : WidgetAbstract.pendingRefreshIds) {
            WidgetTask widgetTask = WidgetAbstract.queuedWidgetTasks.get(appWidgetId);
            if (widgetTask == null) {
                widgetTask = WidgetAbstract.cachedWidgetTasks.get(appWidgetId);
            }
            if (SensorHelper.isWidgetWithSensorOkToRefresh(context, widgetTask == null ? null : widgetTask.getWidgetStyle())) {
                WidgetAbstract.pendingRefreshIds.remove(appWidgetId);
                WidgetAbstract.updateWidget(context, appWidgetId, true);
            }
        }
        if (WidgetAbstract.pendingRefreshIds.isEmpty()) {
            WidgetAbstract.queueTimer.cancel();
            WidgetAbstract.isQueueTimerRunning = false;
        }
    }
}
