package com.ixvadex.weather.clock.library.widget;

import android.content.Context;
import android.content.Intent;

/**
 * The app's home-screen widget provider. Each id it prepares, on an update or on its "refresh"
 * control, is redrawn at once.
 */
public class WidgetBattery extends WidgetAbstract {

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        super.onReceive(context, intent);
    }

    @Override
    public void prepareWidget(int appWidgetId) {
        super.prepareWidget(appWidgetId);
        updateWidget(context, appWidgetId, true);
    }
}
