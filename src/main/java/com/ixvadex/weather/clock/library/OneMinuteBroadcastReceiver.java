/*
 * Drives once-a-minute updates with a one-shot RTC alarm that is re-armed on every firing.
 * setNextAlarm schedules a broadcast for the start of the next minute. onReceive cancels the
 * pending alarm and, if any widget or notification view is active, asks HelperWeatherClockLibrary
 * to arm the next alarm and then runs the update. Setting, firing and cancelling all use one
 * PendingIntent (request code 1907 with the same action), so a cancel matches what was set.
 */
package com.ixvadex.weather.clock.library;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.widget.WidgetHelper;

import java.util.Calendar;

public class OneMinuteBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- OneMinuteBroadcastReceiver onReceive");
        PendingIntent pendingIntent = getPendingIntent(context);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first clears any alarm still registered for this PendingIntent, so only the
        // one armed in broadcastReceived stays pending.
        alarmManager.cancel(pendingIntent);
        broadcastReceived(context);

    }

    public void broadcastReceived(Context context) {

        // When nothing is active, no next alarm is set, so the minute chain ends here until
        // something schedules it again.
        if (!HelperWeatherClockLibrary.isAnyWidgetOrNotificationActiveViewsActive(context)) {
            return;
        }
        HelperWeatherClockLibrary.setNextAlarmForOneMinuteBroadcastReceiver(context);
        updateEverytingWithServiceOrWorker(context);
    }

    public void setNextAlarm(Context context) {

        PendingIntent pendingIntent = getPendingIntent(context);

        long nextMinuteInMillis = getNearestNextMinuteInMillis();
        Calendar nextCalendar = Calendar.getInstance();
        nextCalendar.setTimeInMillis(nextMinuteInMillis);

        int hours = nextCalendar.get(Calendar.HOUR_OF_DAY);
        int minutes = nextCalendar.get(Calendar.MINUTE);
        int seconds = nextCalendar.get(Calendar.SECOND);
        // Used only for the log line; at 12:02:40 the target is 12:03:00, which gives 20.
        long differenceInSeconds = (nextCalendar.getTimeInMillis() - System.currentTimeMillis()) / 1000;

        Log.i(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- setNextAlarm setNextAlarm hours=" + hours + ":" + minutes + ":" + seconds + "-------- " + differenceInSeconds + " seconds later");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // An RTC alarm does not wake a sleeping device, and set fires once, which is why each
        // broadcast must arm the next one.
        alarmManager.set(AlarmManager.RTC, nextMinuteInMillis, pendingIntent);
    }

    private static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, OneMinuteBroadcastReceiver.class);
        intent.setAction(Constants.getACTION_ONEMINUTEBROADCAST(context));
        // With FLAG_UPDATE_CURRENT and a fixed request code, repeated calls yield the same
        // PendingIntent, so a new set replaces the earlier alarm rather than adding another.
        return PendingIntent.getBroadcast(context, 1907, intent, PendingIntent.FLAG_UPDATE_CURRENT
                | PendingIntent.FLAG_IMMUTABLE);
    }

    public static long getNearestNextMinuteInMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Adding a minute and then zeroing seconds and milliseconds always lands on the next whole
        // minute: 12:02:59.900 gives 12:03:00.000, only 100 ms away.
        calendar.add(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 0); // so if it is 12:02, then it will be 12:03:00:00
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public void cancelOneMinuteRecursiveAlarm(Context context, boolean force) {

        // Unless forced, an enabled notification or any added widget keeps the alarm running.
        if (!force) {
            if (HelperWeatherClockLibrary.isNotificationEnabled(context)) {
                return;
            }
            if (WidgetHelper.isAnyWidgetAdded(context)) {

                return;
            }
        }

        Log.i(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- OneMinuteBroadcastReceiver cancelOneMinuteRecursiveAlarm");
        PendingIntent pendingIntent = getPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    public void updateEverytingWithServiceOrWorker(Context context) {
        HelperWeatherClockLibrary.startWithOutService(context);
    }
}
