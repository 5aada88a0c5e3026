package com.ixvadex.weather.clock.library.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ixvadex.battery.widget.R;
import com.ixvadex.weather.clock.library.AppConstants;
import com.ixvadex.weather.clock.library.InterfaceExcludeOpenAds;

/**
 * Step 2 of configuring a widget: OK gives the widget the battery style the main screen shows
 * now and returns RESULT_OK with the id under "widgetId".
 */
public class WidgetAdvancedConfigureFragmentActivity extends FragmentActivity implements InterfaceExcludeOpenAds {

    private int appWidgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_advanced_configure);
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        findViewById(R.id.buttonWidgetAdvancedConfigureOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveWidgetStyle();
                Intent resultValue = new Intent();
                resultValue.putExtra("widgetId", appWidgetId);
                setResult(RESULT_OK, resultValue);
                finish();
            }
        });
    }

    private void saveWidgetStyle() {
        getSharedPreferences(AppConstants.preferencesName, MODE_PRIVATE).edit()
                .putString(com.ixvadex.weather.clock.library.WidgetHelper.KEY_WIDGET_STYLE_ZIP + appWidgetId,
                        com.ixvadex.weather.clock.library.WidgetHelper.getMainWidgetZipFileName(this))
                .commit();
        // A style cached from an earlier drawing would hide the new one.
        WidgetAbstract.cachedWidgetTasks.remove(appWidgetId);
    }

    /**
     * This app has one widget provider.
     */
    public static Class<?> getWidgetProviderClass(Context context, int appWidgetId) {
        return WidgetBattery.class;
    }

    public static String getAppWidgetTypeByAppWidgetId(Context context, int appWidgetId) {
        return AppConstants.getWidgetEnum();
    }
}
