package com.ixvadex.notificationlibrary;

import android.content.Context;

/**
 * Settings of the status bar notification.
 */
public class ConstantsNotificationLibrary {

    /**
     * Id of the notification style; style N is drawn from "widget_notification_N.zip", and 1 is the
     * only one.
     */
    public static int getSelectedNotificationId(Context context) {
        return 1;
    }
}
