/*
 * Tests the battery widget under Robolectric from placement to configuration. Placing a widget
 * runs its update, which draws an image file, shows it through a file-provider URI and schedules a
 * minute job. Further tests cover the launcher shortcut, deletion, the one-minute alarm chain, the
 * job services and the two-step configure flow. The per-widget refresh time in the app preferences
 * is the shared sign that a redraw ran, so tests set it to 1 and then expect a larger value.
 * Static widget task lists and the cached FileProvider roots outlive a test, so setUp empties them
 * first.
 */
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
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvadex.alarmclockneon.ActivityMainAlarm;
import com.ixvadex.alarmclockneon.MainScreenTest;
import com.ixvadex.battery.widget.R;
import com.ixvadex.stubs.wwo.WwoServer;
import com.ixvadex.weather.clock.library.ActivitySearch;
import com.ixvadex.weather.clock.library.AppConstants;
import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weather.clock.library.JobIntentServiceRemoteViewRefreshMinutely;
import com.ixvadex.weather.clock.library.JobServiceRemoteViewRefreshMinutely;
import com.ixvadex.weather.clock.library.MainFragmentActivity;
import com.ixvadex.weather.clock.library.OneMinuteBroadcastReceiver;
import com.ixvadex.weather.clock.library.WeatherSearchTest;
import com.ixvadex.weather.clock.library.WidgetHelper;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.WeatherApi;
import com.ixvadex.widgetdesign.pojo.SensorData;
import com.ixvadex.widgetdesigncommonlibrary.WidgetDrawer;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * This canvas shadow is what lets the first test read back, as text, what was drawn into a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainScreenTest.DescribedCanvas.class)
public class WidgetTest {

    private Application app;
    private AppWidgetManager appWidgetManager;
    private SharedPreferences widgetPreferences;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        appWidgetManager = AppWidgetManager.getInstance(app);
        // Mode 0 is private mode; the refresh times and style zips checked below are read from
        // these preferences.
        widgetPreferences = app.getSharedPreferences(AppConstants.preferencesName, 0);
        // These static lists live for the whole process, so tasks cached or queued by one test
        // would otherwise still be present in the next.
        WidgetAbstract.cachedWidgetTasks.clear();
        WidgetAbstract.queuedWidgetTasks.clear();
        // FileProvider keeps its roots for the process, but each test has its own files folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private int placeWidget() {
        // Placing a widget runs its update, as the first test shows by finding the refresh time
        // and image right afterwards.
        return shadowOf(appWidgetManager).createWidget(WidgetBattery.class, R.layout.widget_generic_base);
    }

    private long refreshTime(int appWidgetId) {
        // Returns -1 when no time is stored for that widget.
        return widgetPreferences.getLong("refresh_time_millis_of_widget" + appWidgetId, -1);
    }

    private ShadowAlarmManager.ScheduledAlarm minuteAlarm() {
        // Peeks without removing the alarm, and gives null when none is pending.
        return shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
    }

    @Test
    public void updateDrawsWidgetImageInTheChosenUnitsAndSchedulesWork() {
        long before = System.currentTimeMillis();
        int appWidgetId = placeWidget();

        // Compared with the time taken before placement because the update stamps the current
        // time.
        assertTrue(refreshTime(appWidgetId) >= before);
        // The image file is named after the widget id with the suffix _0, and it must not be
        // empty.
        assertTrue(new File(app.getFilesDir(), "main_widget_next_gen" + appWidgetId + "_0.png").length() > 0);
        // the image reaches the widget through the file provider
        ImageView imageView = shadowOf(appWidgetManager).getViewFor(appWidgetId).findViewById(R.id.imageViewForBackground);
        // The files/ segment stands for the app's files folder. mUri is the private ImageView
        // field that setImageURI fills.
        assertEquals(Uri.parse("content://com.ixvadex.battery.widget.fileprovider/files/main_widget_next_gen" + appWidgetId + "_0.png"),
                ReflectionHelpers.getField(imageView, "mUri"));

        // Placement leaves the minute job as the first pending job.
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(JobServiceRemoteViewRefreshMinutely.class.getName(), job.getService().getClassName());

        // drawn with the arguments WidgetAbstract gives, while metric units are off
        Constants.setUseMetricEnabled(app, false);
        Bitmap drawn = new WidgetDrawer().drawWidget(app, new WidgetHelper().getWidgetStyle(app, appWidgetId), appWidgetId,
                new SensorData(0, 0, 0), AppConstants.getAppBgColorName(app), AppConstants.getAppTextColorName(app),
                AppConstants.getAppFontName(app), true);
        // The shadow canvas records drawn text in the bitmap description, so °F there shows that
        // the units setting reached the drawing.
        assertTrue(shadowOf(drawn).getDescription().contains("\u00b0F"));
    }

    @Test
    public void controlsOpenLauncherAndRefresh() throws Exception {
        int appWidgetId = placeWidget();

        // Sending the shortcut control's pending intent must open the launcher activity; the idle
        // call delivers it first.
        PendingIntentFactory.createPendingIntent(app, AppConstants.shortcutControlType, appWidgetId).send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityMainAlarm.class.getName(), started.getComponent().getClassName());

        // A refresh time of 1 lies far in the past, so any redraw stamps a larger value.
        WidgetAbstract.saveRefreshTime(app, appWidgetId, 1);
        WidgetAbstract.refreshAppWidget(app, appWidgetId);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refreshTime(appWidgetId) > 1);
    }

    @Test
    public void deleteDropsWidgetDataAndEndsMinuteChain() {
        // Id 42 was never placed, but deletion must still drop its stored time.
        int appWidgetId = 42;
        WidgetAbstract.saveRefreshTime(app, appWidgetId, 5);
        // Scheduled first, so the null result below shows that the delete ended the chain.
        new OneMinuteBroadcastReceiver().setNextAlarm(app);

        new WidgetBattery().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));

        assertEquals(-1, refreshTime(appWidgetId));
        assertNull(minuteAlarm());
    }

    @Test
    public void minuteChainRunsOnlyWhileSomethingIsActive() {
        OneMinuteBroadcastReceiver receiver = new OneMinuteBroadcastReceiver();
        // With no widget active, a tick schedules nothing.
        receiver.onReceive(app, new Intent());
        assertNull(minuteAlarm());

        int appWidgetId = placeWidget();
        WidgetAbstract.saveRefreshTime(app, appWidgetId, 1);
        // After a widget is placed and stamped, the same tick redraws it and arms the next alarm.
        receiver.onReceive(app, new Intent());

        // The allowed error is 60000 ms, so the alarm only has to fall within a minute of the next
        // whole minute.
        assertEquals(OneMinuteBroadcastReceiver.getNearestNextMinuteInMillis(), minuteAlarm().getTriggerAtMs(), 60000);
        assertTrue(refreshTime(appWidgetId) > 1);
    }

    @Test
    public void jobServicesRedrawAndEnqueue() {
        int appWidgetId = placeWidget();
        WidgetAbstract.saveRefreshTime(app, appWidgetId, 1);

        // Null job parameters are passed; the checks below show that the job redraws and re-arms
        // the alarm.
        Robolectric.buildService(JobServiceRemoteViewRefreshMinutely.class).create().get().onStartJob(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(minuteAlarm());
        assertTrue(refreshTime(appWidgetId) > 1);

        JobIntentServiceRemoteViewRefreshMinutely.enqueueUpdate(app, new Intent());
        boolean enqueued = false;
        // The pending jobs can include the minute job too, so the loop looks for this service's
        // job among all of them.
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            enqueued |= job.getService().getClassName().equals(JobIntentServiceRemoteViewRefreshMinutely.class.getName());
        }
        assertTrue(enqueued);
    }

    @Test
    public void configureAddsPlaceBindsItStoresStyleAndReturnsWidgetId() throws Exception {
        int appWidgetId = placeWidget();
        WidgetAbstract.saveRefreshTime(app, appWidgetId, 1);
        Intent hostIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Launched the way a host launches configuration, with the widget id in the intent.
        ActivityController<WidgetLocationConfigureActivity> first =
                Robolectric.buildActivity(WidgetLocationConfigureActivity.class, hostIntent).setup();

        // no saved place yet: the place list's add row opens the search, which saves Paris from the stand-in server
        ListView places = (ListView) first.get().getSupportFragmentManager().findFragmentById(R.id.fragmentCityList).getView();
        // Row 0 is the add row while no place is saved; clicking it starts the search for a
        // result.
        places.getAdapter().getView(0, null, places).performClick();
        ShadowActivity.IntentForResult searchRequest = shadowOf(first.get()).getNextStartedActivityForResult();
        assertEquals(MainFragmentActivity.PLACE_AUTOCOMPLETE_REQUEST_CODE, searchRequest.requestCode);
        // This class has no shared server, so the test starts its own and sets the base URL only
        // around the search.
        WwoServer server = WwoServer.start(0, new String(Files.readAllBytes(Paths.get("stubs/com/ixvadex/stubs/wwo/wwo-data.txt")), "UTF-8"));
        System.setProperty(WeatherApi.PROPERTY_BASE_URL, server.getBaseUrl());
        ShadowGeocoder.setIsPresent(false);
        // Built from the captured request intent, so the screen runs as if it were opened for a
        // result.
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class, searchRequest.intent).setup().get();
        try {
            ((AutoCompleteTextView) search.findViewById(R.id.autoCompleteTextView1)).setText("Paris");
            search.findViewById(R.id.buttonSearch).performClick();
            WeatherSearchTest.waitFor(search::isFinishing);
        } finally {
            System.clearProperty(WeatherApi.PROPERTY_BASE_URL);
            server.stop();
        }
        // Robolectric does not pass results between activities by itself, so the search result is
        // handed back by hand.
        shadowOf(first.get()).receiveResult(searchRequest.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("Paris", places.getAdapter().getItem(0));
        assertTrue(places.isItemChecked(0));

        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        // Next binds the checked place to this widget id and then opens step two for a result.
        first.get().findViewById(R.id.buttonWidgetToNextConfigureActivity).performClick();

        assertTrue(helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(app, appWidgetId)
                .getListAppWidgetIds().contains(appWidgetId));

        Intent stepTwoIntent = shadowOf(first.get()).getNextStartedActivityForResult().intent;
        WidgetAdvancedConfigureFragmentActivity stepTwo =
                Robolectric.buildActivity(WidgetAdvancedConfigureFragmentActivity.class, stepTwoIntent).setup().get();
        // OK must return RESULT_OK and store the widget's style zip under the key followed by its
        // id.
        stepTwo.findViewById(R.id.buttonWidgetAdvancedConfigureOk).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(stepTwo).getResultCode());
        assertNotNull(widgetPreferences.getString(com.ixvadex.weather.clock.library.WidgetHelper.KEY_WIDGET_STYLE_ZIP + appWidgetId, null));

        // Forwarding the result of step two closes step one.
        shadowOf(first.get()).receiveResult(stepTwoIntent, Activity.RESULT_OK, shadowOf(stepTwo).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first.get()).getResultCode());
        // The host needs the widget id back in the result; 0 is the fallback value if the extra
        // were missing.
        assertEquals(appWidgetId, shadowOf(first.get()).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // Finishing configuration redraws the widget and keeps the minute chain running.
        assertTrue(refreshTime(appWidgetId) > 1);
        assertNotNull(minuteAlarm());
    }
}
