/*
 * Watches the battery level against one stored alarm and raises a full-screen alert with sound
 * when the level reaches that alarm's maximum. Both public checks read the alarm stored under id 1
 * from shared preferences. manageBatteryAlarm keeps a persisted isBatteryLevelMaxAlerted flag, so
 * the alert fires once each time the level climbs to the maximum. The flag is cleared only when a
 * later call sees the level below the maximum. showAlert takes a CPU wake lock, opens
 * ActivityAlarmAlert and starts the ServiceAlarmKlaxon service.
 */
package com.ixvadex.battery;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixvadex.alarmclockneon.ActivityAlarmAlert;
import com.ixvadex.alarmclockneon.AlarmAlertWakeLock;
import com.ixvadex.alarmclockneon.Alarm;
import com.ixvadex.alarmclockneon.Helper;
import com.ixvadex.alarmclockneon.ServiceAlarmKlaxon;
import com.ixvadex.weather.clock.library.ApplicationMain;
import com.ixvadex.weather.clock.library.Constants;

public class HelperBattery
{

    public static boolean isBatteryAppListeningForBatteryChange(Context context)
    {

        // For any application id other than 14, this returns false without reading preferences.
        if (Constants.getApplicationWeatherClockId() != 14)
        {
            return false;
        }

        Alarm alarm = Helper.readBatteryAlarmFromSharedPreferences(context, 1);
        if (alarm.enabled)
        {
            return true;
        } else
        {

            return false;
        }
    }

    public void manageBatteryAlarm(Context context, int currentBatteryLevel, boolean isOnPower)
    {

        Alarm alarm = Helper.readBatteryAlarmFromSharedPreferences(context, 1);
        if (alarm.enabled)
        {
            // Example with batteryLevelMax 90: at 90 the flag is false, so it is set and the alert
            // shows. At 91 the flag is already true, so nothing happens. At 89 the flag is
            // cleared, so the next rise to 90 alerts again.
            if (currentBatteryLevel >= alarm.batteryLevelMax)
            {
                if (!alarm.isBatteryLevelMaxAlerted)
                {

                    alarm.isBatteryLevelMaxAlerted = true;

                    // The flag is saved before the alert starts, so a call that arrives while the
                    // alert is up sees it set and does not alert twice.
                    Helper.writeBatteryAlarmIntoSharedPreferences(context, alarm);
                    showAlert(context, 1);
                }
            } else
            {
                if (alarm.isBatteryLevelMaxAlerted)
                {
                    alarm.isBatteryLevelMaxAlerted = false;
                    Helper.writeBatteryAlarmIntoSharedPreferences(context, alarm);
                }
            }

        }

    }

    public void showAlert(Context context, int alarmType)
    {

        // The CPU wake lock is taken first so the device stays awake while the activity and
        // service start.
        AlarmAlertWakeLock.acquireCpuWakeLock(context);

        /* Close dialogs and window shade */
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R)
        {
            // This broadcast is sent only up to Android 11 (R), because later platform levels
            // restrict it for ordinary apps.
            context.sendBroadcast(new Intent(
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }

        /* Show alarm activity */
        Intent intent = new Intent(context, ActivityAlarmAlert.class);
        intent.putExtra("alarmType", alarmType);
        // NEW_TASK is required because the context may not be an Activity. NO_USER_ACTION keeps
        // the current foreground activity from treating the launch as a user-initiated leave.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        context.startActivity(intent);

        Intent startAlarmKlaxonIntent = new Intent(context, ServiceAlarmKlaxon.class);

        ApplicationMain.startService(context, startAlarmKlaxonIntent, "ServiceAlarmKlaxon");

    }
}
