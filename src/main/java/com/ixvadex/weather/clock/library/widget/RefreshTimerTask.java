package com.ixvadex.weather.clock.library.widget;

import android.content.Context;

import java.util.TimerTask;

/**
 * Redraws one queued widget per run; when the queue is empty it stops its timer and lets the next
 * startRefreshTimer start a new one.
 */
public class RefreshTimerTask extends TimerTask {

    private final Context context;
    private final boolean forceRefresh;

    public RefreshTimerTask(Context context, boolean forceRefresh) {
        this.context = context.getApplicationContext();
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void run() {
        Integer appWidgetId = WidgetAbstract.pendingUpdateIds.poll();
        if (appWidgetId == null) {
            WidgetAbstract.refreshTimer.cancel();
            WidgetAbstract.isRefreshTimerRunning = false;
            return;
        }
        WidgetAbstract.updateWidget(context, appWidgetId, forceRefresh);
    }
}
