package com.ixvadex.weather.clock.library.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.ixvadex.alarmclockneon.ActivityMainAlarm;
import com.ixvadex.battery.widget.R;
import com.ixvadex.weather.clock.library.AppConstants;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.clock.library.JobIntentServiceRemoteViewRefreshMinutely;
import com.ixvadex.weather.clock.library.JobServiceRemoteViewRefreshMinutely;
import com.ixvadex.weather.clock.library.OneMinuteBroadcastReceiver;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Application app;
    private AppWidgetManager appWidgetManager;
    private SharedPreferences widgetPreferences;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        appWidgetManager = AppWidgetManager.getInstance(app);
        widgetPreferences = app.getSharedPreferences(AppConstants.preferencesName, 0);
        WidgetAbstract.cachedWidgetTasks.clear();
        WidgetAbstract.queuedWidgetTasks.clear();
        // FileProvider keeps its roots for the process, but each test has its own files folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private int placeWidget() {
        return shadowOf(appWidgetManager).createWidget(WidgetBattery.class, R.layout.widget_generic_base);
    }

    private long refreshTime(int appWidgetId) {
        return widgetPreferences.getLong("refresh_time_millis_of_widget" + appWidgetId, -1);
    }

    private ShadowAlarmManager.ScheduledAlarm minuteAlarm() {
        return shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
    }

    @Test
    public void updateDrawsWidgetImageAndSchedulesWork() {
        long before = System.currentTimeMillis();
        int appWidgetId = placeWidget();

        assertTrue(refreshTime(appWidgetId) >= before);
        assertTrue(new File(app.getFilesDir(), "main_widget_next_gen" + appWidgetId + "_0.png").length() > 0);
        // the image reaches the widget through the file provider
        ImageView imageView = shadowOf(appWidgetManager).getViewFor(appWidgetId).findViewById(R.id.imageViewForBackground);
        assertEquals(Uri.parse("content://com.ixvadex.battery.widget.fileprovider/files/main_widget_next_gen" + appWidgetId + "_0.png"),
                ReflectionHelpers.getField(imageView, "mUri"));

        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(JobServiceRemoteViewRefreshMinutely.class.getName(), job.getService().getClassName());
    }

    @Test
    public void controlsOpenLauncherAndRefresh() throws Exception {
        int appWidgetId = placeWidget();

        PendingIntentFactory.createPendingIntent(app, AppConstants.shortcutControlType, appWidgetId).send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityMainAlarm.class.getName(), started.getComponent().getClassName());

        WidgetAbstract.saveRefreshTime(app, appWidgetId, 1);
        WidgetAbstract.refreshAppWidget(app, appWidgetId);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refreshTime(appWidgetId) > 1);
    }

    @Test
    public void deleteDropsWidgetDataAndEndsMinuteChain() {
        int appWidgetId = 42;
        WidgetAbstract.saveRefreshTime(app, appWidgetId, 5);
        new OneMinuteBroadcastReceiver().setNextAlarm(app);

        new WidgetBattery().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));

        assertEquals(-1, refreshTime(appWidgetId));
        assertNull(minuteAlarm());
    }

    @Test
    public void minuteChainRunsOnlyWhileSomethingIsActive() {
        OneMinuteBroadcastReceiver receiver = new OneMinuteBroadcastReceiver();
        receiver.onReceive(app, new Intent());
        assertNull(minuteAlarm());

        int appWidgetId = placeWidget();
        WidgetAbstract.saveRefreshTime(app, appWidgetId, 1);
        receiver.onReceive(app, new Intent());

        assertEquals(OneMinuteBroadcastReceiver.getNearestNextMinuteInMillis(), minuteAlarm().getTriggerAtMs(), 60000);
        assertTrue(refreshTime(appWidgetId) > 1);
    }

    @Test
    public void jobServicesRedrawAndEnqueue() {
        int appWidgetId = placeWidget();
        WidgetAbstract.saveRefreshTime(app, appWidgetId, 1);

        Robolectric.buildService(JobServiceRemoteViewRefreshMinutely.class).create().get().onStartJob(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(minuteAlarm());
        assertTrue(refreshTime(appWidgetId) > 1);

        JobIntentServiceRemoteViewRefreshMinutely.enqueueUpdate(app, new Intent());
        boolean enqueued = false;
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            enqueued |= job.getService().getClassName().equals(JobIntentServiceRemoteViewRefreshMinutely.class.getName());
        }
        assertTrue(enqueued);
    }

    @Test
    public void configureBindsPlaceStoresStyleAndReturnsWidgetId() {
        // a saved, selected place, stored as the search screen does
        GeoCellWeather place = new GeoCellWeather();
        place.setGeoCellId("cell-a");
        place.setLocationName("Place A");
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        int weatherId = HelperWeatherClockLibrary.getGeoCellWeatherIdForNewSavingGeoPoint(app);
        helperWeatherLibrary.setGeoCellIdToAppWidgetId(app, weatherId, "cell-a");
        helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(app, place);
        HelperWeatherClockLibrary.setSelectedWeatherId(app, weatherId);

        int appWidgetId = placeWidget();
        WidgetAbstract.saveRefreshTime(app, appWidgetId, 1);
        Intent hostIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        ActivityController<WidgetLocationConfigureActivity> first =
                Robolectric.buildActivity(WidgetLocationConfigureActivity.class, hostIntent).setup();
        first.get().findViewById(R.id.buttonWidgetToNextConfigureActivity).performClick();

        assertTrue(helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(app, appWidgetId)
                .getListAppWidgetIds().contains(appWidgetId));

        Intent stepTwoIntent = shadowOf(first.get()).getNextStartedActivityForResult().intent;
        WidgetAdvancedConfigureFragmentActivity stepTwo =
                Robolectric.buildActivity(WidgetAdvancedConfigureFragmentActivity.class, stepTwoIntent).setup().get();
        stepTwo.findViewById(R.id.buttonWidgetAdvancedConfigureOk).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(stepTwo).getResultCode());
        assertNotNull(widgetPreferences.getString(com.ixvadex.weather.clock.library.WidgetHelper.KEY_WIDGET_STYLE_ZIP + appWidgetId, null));

        shadowOf(first.get()).receiveResult(stepTwoIntent, Activity.RESULT_OK, shadowOf(stepTwo).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first.get()).getResultCode());
        assertEquals(appWidgetId, shadowOf(first.get()).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(refreshTime(appWidgetId) > 1);
        assertNotNull(minuteAlarm());
    }
}
