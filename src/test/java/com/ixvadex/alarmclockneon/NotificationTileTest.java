/*
 * Robolectric tests for the status bar notification and the quick settings tile, both of which
 * show the battery level as a percent title or label. Before each test, the static battery
 * listener is cleared and the battery is set to 57% unplugged. The notification test checks that
 * nothing is posted until notifications are enabled, and that the title follows later battery
 * changes. It also checks that the one-minute broadcast posts the notification again after it is
 * cancelled. The tile test goes through add, start listening, click and remove, checking the
 * stored tile flag, the tile's state and label, and the activity a click starts.
 */
package com.ixvadex.alarmclockneon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Icon;
import android.os.BatteryManager;
import android.service.quicksettings.IQSService;
import android.service.quicksettings.Tile;

import com.ixvadex.notificationlibrary.HelperNotificationLibrary;
import com.ixvadex.qstile.TileService1;
import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.clock.library.MainFragmentActivity;
import com.ixvadex.weather.clock.library.NotificationRefreshManager;
import com.ixvadex.weather.clock.library.OneMinuteBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class NotificationTileTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared so a listener left in the static field by an earlier test in the same run does
        // not carry over into this one.
        ReflectionHelpers.setStaticField(HelperNotificationLibrary.class, "batteryListener", null);
        BatteryAlarmTest.setBattery(app, 57, 0);
    }

    /**
     * The title of the notification posted under the library's id, or null when none is posted.
     */
    private String postedTitle(NotificationManager notificationManager) {
        Notification notification = shadowOf(notificationManager).getNotification(HelperNotificationLibrary.NOTIFICATION_ID);
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void notificationShowsBatteryLevelAndStaysCurrent() {
        NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
        // A refresh before notifications are enabled must post nothing.
        NotificationRefreshManager.refreshNotificationDirectly(app);
        assertEquals(0, shadowOf(notificationManager).size());

        HelperWeatherClockLibrary.enableStatusBarNotifications(app);
        Notification notification = shadowOf(notificationManager).getNotification(HelperNotificationLibrary.NOTIFICATION_ID);
        assertEquals("57%", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification is ongoing, and tapping it opens the main alarm screen.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(ActivityMainAlarm.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // The title updates to 58% with no explicit refresh call after the battery change.
        BatteryAlarmTest.setBattery(app, 58, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("58%", postedTitle(notificationManager));

        // After everything is cancelled, one delivery of the one-minute broadcast is enough to
        // post the notification again with the current level.
        notificationManager.cancelAll();
        new OneMinuteBroadcastReceiver().onReceive(app, new Intent(Constants.getACTION_ONEMINUTEBROADCAST(app)));
        assertEquals("58%", postedTitle(notificationManager));
    }

    @Test
    public void tileRecordsFlagShowsBatteryAndOpensLauncher() {
        TileService1 tileService = Robolectric.buildService(TileService1.class).create().get();
        SharedPreferences prefs = app.getSharedPreferences(Constants.SHARED_PREFS_NAME, 0);
        // Adding the tile stores its enabled flag, and removing it at the end stores false. The
        // defaults in the reads are opposite to the expected values, so a missing key fails both
        // checks.
        tileService.onTileAdded();
        assertTrue(prefs.getBoolean("isQuickTile1Enabled", false));

        tileService.onStartListening();
        Tile tile = tileService.getQsTile();
        assertEquals(Tile.STATE_ACTIVE, tile.getState());
        // While listening, the tile is active, shows a bitmap icon and has the battery percent as
        // its label.
        assertEquals(Icon.TYPE_BITMAP, tile.getIcon().getType());
        assertEquals("57%", tile.getLabel().toString());

        // The system's part: the tile host the service reports its dialog to.
        ReflectionHelpers.setField(tileService, "mService", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IQSService.class}, (proxy, method, args) -> null));
        tileService.onClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), started.getComponent().getClassName());
        // The activity is started from a service, not from an activity, which on Android requires
        // the new task flag.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        tileService.onTileRemoved();
        assertFalse(prefs.getBoolean("isQuickTile1Enabled", true));
    }
}
