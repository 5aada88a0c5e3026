package com.ixvadex.weather.clock.library.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixvadex.weather.clock.library.AppConstants;

/**
 * Control intents of a widget, as WidgetAbstract.onReceive reads them.
 */
public class PendingIntentFactory {

    /**
     * A broadcast to the widget's provider with the control action, the widget id, and the
     * control type as the fragment of its data, e.g. "widget:7#refresh". The data differs per
     * widget and control, so their PendingIntents do not replace each other.
     */
    public static PendingIntent createPendingIntent(Context context, String controlType, int appWidgetId) {
        Intent intent = new Intent(context, WidgetAdvancedConfigureFragmentActivity.getWidgetProviderClass(context, appWidgetId));
        intent.setAction(AppConstants.getWidgetControlAction(context));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setData(Uri.fromParts("widget", String.valueOf(appWidgetId), controlType));
        return PendingIntent.getBroadcast(context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
