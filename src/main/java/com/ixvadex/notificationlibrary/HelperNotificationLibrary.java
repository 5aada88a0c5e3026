package com.ixvadex.notificationlibrary;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.BatteryManager;

import com.ixvadex.battery.HelperBattery;
import com.ixvadex.battery.widget.R;
import com.ixvadex.weather.clock.library.NotificationRefreshManager;
import com.ixvadex.widgetdesign.pojo.SensorData;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;

/**
 * The ongoing status bar notification, drawn from its widget style with the battery values, and
 * the battery listener that keeps it and the battery alarm current.
 */
public class HelperNotificationLibrary {

    /**
     * The klaxon's foreground notification uses id 1.
     */
    public static final int NOTIFICATION_ID = 2;

    static final String CHANNEL_ID = "com.ixvadex.battery.widget.CHANNEL_ID_STATUS_BAR_NOTIFICATION";

    private static BatteryListener batteryListener;

    /**
     * Registers the channel (a repeated registration only updates its name) and returns a builder
     * on it.
     */
    public static Notification.Builder getNotificationBuilder(Context context, NotificationManager notificationManager,
                                                              String channelId, int importance, String channelName) {
        notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, importance));
        return new Notification.Builder(context, channelId);
    }

    public static WidgetStyle getNotificationWidgetStyleById(Context context, int notificationId) {
        return GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_notification_" + notificationId + ".zip");
    }

    public static Bitmap getNotificationBitmapById(Context context, int selectedWeatherId, int notificationId, SensorData sensorData,
                                                   boolean isUseMetric, int idUnitWindSpeed, int idUnitPressure) {
        WidgetStyle widgetStyle = getNotificationWidgetStyleById(context, notificationId);
        return new GenerateBitmap().getBitmapByWidgetStyle(context, widgetStyle, sensorData, isUseMetric, idUnitWindSpeed, idUnitPressure);
    }

    /**
     * Posts (or replaces) the ongoing notification: the battery level as title, the selected style
     * as large icon, and a tap that opens the named activity.
     */
    public static void createNotification(Context context, int selectedWeatherId, String launchActivityClassName, SensorData sensorData,
                                          boolean isUseMetric, int idUnitWindSpeed, int idUnitPressure) {
        registerBatteryListener(context);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = getNotificationBuilder(context, notificationManager, CHANNEL_ID,
                NotificationManager.IMPORTANCE_LOW, "Battery Status");

        Intent launchIntent = new Intent().setClassName(context, launchActivityClassName);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Bitmap bitmap = getNotificationBitmapById(context, selectedWeatherId, ConstantsNotificationLibrary.getSelectedNotificationId(context),
                sensorData, isUseMetric, idUnitWindSpeed, idUnitPressure);

        builder.setContentTitle(GenerateBitmap.getBatteryLevel(context) + "%")
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.stat_notify_alarm)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setContentIntent(contentIntent);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Registers the battery listener once per process, on the application context.
     */
    public static void registerBatteryListener(Context context) {
        if (batteryListener == null) {
            batteryListener = new BatteryListener();
            context.getApplicationContext().registerReceiver(batteryListener, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    /**
     * Every battery change goes to the battery alarm; a change of level or plug state also
     * redraws the notification.
     */
    static class BatteryListener extends BroadcastReceiver {

        private int batteryLevel = -2;
        private int plugged = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            int newBatteryLevel = GenerateBitmap.getBatteryLevel(intent);
            int newPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

            if (HelperBattery.isBatteryAppListeningForBatteryChange(context)) {
                new HelperBattery().manageBatteryAlarm(context, newBatteryLevel, newPlugged != 0);
            }

            if (newBatteryLevel != batteryLevel || newPlugged != plugged) {
                batteryLevel = newBatteryLevel;
                plugged = newPlugged;
                NotificationRefreshManager.refreshNotificationDirectly(context);
            }
        }
    }
}
