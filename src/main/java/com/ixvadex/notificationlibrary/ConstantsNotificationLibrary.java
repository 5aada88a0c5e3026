package com.ixvadex.notificationlibrary;

import android.content.Context;

import com.ixvadex.weather.clock.library.Constants;

/**
 * Settings of the status bar notification.
 */
public class ConstantsNotificationLibrary {

    /**
     * Id of the notification style; style N is drawn from "widget_notification_N.zip".
     */
    public static int getSelectedNotificationId(Context context) {
        return context.getSharedPreferences(Constants.SHARED_PREFS_NAME, 0).getInt("selectedNotificationId", 1);
    }
}
