package com.ixvadex.weather.clock.library;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;

import com.ixvadex.weather.clock.library.widget.WidgetAbstract;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

/**
 * Style, place and scheduling of the app's home-screen widgets.
 */
public class WidgetHelper {

    /**
     * Key, followed by the widget id, of the style zip the configure screen chose for a widget.
     */
    public static final String KEY_WIDGET_STYLE_ZIP = "widget_style_zip_of_widget";

    static final int JOB_ID_USER_PRESENT = 1909;

    /**
     * The battery style the main screen shows now, e.g. "widget_battery_main_1.zip".
     */
    public static String getMainWidgetZipFileName(Context context) {
        return "widget_battery_main_" + ActivitySettings.getSelectedMainClockZipFileId(context) + ".zip";
    }

    /**
     * The style stored for the widget, or the main screen's battery style when none is, in the
     * app's glow and stroke colours. Null when the zip cannot be read.
     */
    public WidgetStyle getWidgetStyle(Context context, int appWidgetId) {
        String zipFileName = context.getSharedPreferences(AppConstants.preferencesName, Context.MODE_PRIVATE)
                .getString(KEY_WIDGET_STYLE_ZIP + appWidgetId, getMainWidgetZipFileName(context));
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", zipFileName);
        if (widgetStyle != null) {
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(context));
            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyle, ApplicationMain.getIntegerPrimaryStrokeColor(context));
        }
        return widgetStyle;
    }

    /**
     * The place the app shows: the selected one.
     */
    public static int getLocationId(Context context) {
        return HelperWeatherClockLibrary.getSelectedWeatherId(context);
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isInteractive();
    }

    /**
     * Arms the next minute's refresh.
     */
    public static void rescheduleUpdate(Context context) {
        new OneMinuteBroadcastReceiver().setNextAlarm(context);
    }

    /**
     * From Android O on, the app cannot listen for the user unlocking the device while in the
     * background. A periodic job takes that place: it sends the update broadcast, which restarts
     * the minute chain of OneMinuteBroadcastReceiver and redraws the widgets. A job already
     * scheduled is kept, so its period is not restarted.
     */
    public static void scheduleUserPresentWork(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler.getPendingJob(JOB_ID_USER_PRESENT) != null) {
            return;
        }
        jobScheduler.schedule(new JobInfo.Builder(JOB_ID_USER_PRESENT,
                new ComponentName(context, JobServiceRemoteViewRefreshMinutely.class))
                .setPeriodic(15 * 60 * 1000L)
                .build());
    }

    /**
     * Widgets waiting for sensor readings are redrawn once the readings arrive.
     */
    public static void updateWidgetSensors(Context context) {
        WidgetAbstract.startQueueTimer(context);
    }
}
