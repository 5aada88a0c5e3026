/*
 * Robolectric tests of the battery alarms: the list and settings screens, the battery-driven
 * trigger, the alert activity and the klaxon service. Tests store alarms through Helper's
 * SharedPreferences methods, drive the battery with setBattery, and read what was launched from
 * the shadow application's queues of started activities and services. Type 1 is the
 * charge-complete alarm; types 2 and 3 hold batteryLevelMin and batteryTemperature. Started
 * services are not run by Robolectric, so each klaxon test builds the service itself.
 */
package com.ixvadex.alarmclockneon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvadex.battery.HelperBattery;
import com.ixvadex.battery.widget.R;
import com.ixvadex.notificationlibrary.HelperNotificationLibrary;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.model.MediaFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

@RunWith(RobolectricTestRunner.class)
// Instrumented so that the klaxon's clock is the test's clock.
@Config(instrumentedPackages = "com.ixvadex.alarmclockneon")
public class BatteryAlarmTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Process-wide statics of earlier tests point at their own application.
        ReflectionHelpers.setStaticField(HelperNotificationLibrary.class, "batteryListener", null);
        // Releases any CPU lock an earlier test's alert left held, so it does not carry into this
        // test.
        AlarmAlertWakeLock.releaseCpuLock();
        // Every test starts at 50% unplugged, below the 100% charge-complete level, so setup fires
        // no alert.
        setBattery(app, 50, 0);
    }

    /** The system's part: the sticky battery broadcast, delivered at once. */
    static void setBattery(Context context, int level, int plugged) {
        MainScreenTest.setBattery(context, level, plugged);
        // Runs the main looper's pending work so receivers of the broadcast have acted before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the stored alarm of the type, changes only enabled and vibrate, and writes it back;
     * the returned copy must be written again after further edits, as gentleWakeUp is later on.
     */
    private Alarm saveAlarm(int alarmType, boolean enabled, boolean vibrate) {
        Alarm alarm = Helper.readBatteryAlarmFromSharedPreferences(app, alarmType);
        alarm.enabled = enabled;
        alarm.vibrate = vibrate;
        Helper.writeBatteryAlarmIntoSharedPreferences(app, alarm);
        return alarm;
    }

    /**
     * Drains the whole started-activity queue and counts only alert launches, so a call also
     * discards earlier entries; one test calls it just to clear the queue.
     */
    private int countStartedAlerts() {
        int count = 0;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (ActivityAlarmAlert.class.getName().equals(i.getComponent().getClassName())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void alarmListTogglesChargeCompleteAlarmAndOpensItsSettings() {
        ActivityController<ActivityAlarmListZip> list = Robolectric.buildActivity(ActivityAlarmListZip.class).setup();
        // The click writes the enabled flag at once, checked before the screen closes.
        list.get().findViewById(R.id.radioButtonAlarmSet1).performClick();
        assertTrue(Helper.readBatteryAlarmFromSharedPreferences(app, 1).enabled);
        list.pause().stop().destroy();

        // A new activity instance shows the checked state, so it comes from storage rather than
        // the old instance.
        list = Robolectric.buildActivity(ActivityAlarmListZip.class).setup();
        ActivityAlarmListZip reopened = list.get();
        assertTrue(((RadioButton) reopened.findViewById(R.id.radioButtonAlarmSet1)).isChecked());
        reopened.findViewById(R.id.linearLayoutChargeComplete).performClick();
        Intent started = shadowOf(reopened).getNextStartedActivity();
        assertEquals(ActivitySetAlarm.class.getName(), started.getComponent().getClassName());
        // The default 0 makes a missing extra fail rather than pass.
        assertEquals(1, started.getIntExtra("alarmType", 0));

        // What the settings screen saved meanwhile stays when the list turns the alarm off.
        list.pause();
        // Another screen saves vibrate while the list is paused; the asserts after the click check
        // that the list rereads on resume rather than writing back the copy it loaded before.
        saveAlarm(1, true, true);
        list.resume();
        reopened.findViewById(R.id.radioButtonAlarmSet1).performClick();
        Alarm saved = Helper.readBatteryAlarmFromSharedPreferences(app, 1);
        assertFalse(saved.enabled);
        assertTrue(saved.vibrate);
    }

    @Test
    public void setAlarmSavesChangesAndPickedSoundsWhenLeft() {
        Intent intent = new Intent(app, ActivitySetAlarm.class).putExtra("alarmType", 1);
        ActivityController<ActivitySetAlarm> screen = Robolectric.buildActivity(ActivitySetAlarm.class, intent).setup();
        ActivitySetAlarm activity = screen.get();
        ((CheckBox) activity.findViewById(R.id.styleTextCheckBoxVibrate)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.styleTextCheckBoxGentleAlarm)).setChecked(true);
        ((SeekBar) activity.findViewById(R.id.styleTextSeekBarAlarmVolume)).setProgress(3);
        ArrayList<MediaFile> picked = new ArrayList<>();
        picked.add(new MediaFile("/sdcard/Music/wake.mp3"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        activity.findViewById(R.id.imageButtonRingTonePickerFromDevice).performClick();
        assertEquals(FilePickerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The test hands results over directly: request code 1 carries the device file picker's
        // files, 21 the system ringtone picker's URI.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES, picked));
        // The checks that follow read storage only after the screen has been left.
        screen.pause().stop().destroy();

        Alarm saved = Helper.readBatteryAlarmFromSharedPreferences(app, 1);
        assertTrue(saved.vibrate && saved.gentleWakeUp);
        assertEquals(3, saved.volume_level);
        // A picked file path is stored as a file URI.
        assertEquals("file:///sdcard/Music/wake.mp3", saved.getUriRingTone().toString());

        screen = Robolectric.buildActivity(ActivitySetAlarm.class, intent).setup();
        activity = screen.get();
        assertTrue(((CheckBox) activity.findViewById(R.id.styleTextCheckBoxGentleAlarm)).isChecked());
        assertEquals(3, ((SeekBar) activity.findViewById(R.id.styleTextSeekBarAlarmVolume)).getProgress());
        Uri ringtone = Uri.parse("content://media/internal/audio/media/7");
        activity.onActivityResult(21, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ringtone));
        // Pausing alone is enough for the new ringtone to be stored.
        screen.pause();
        assertEquals(ringtone, Helper.readBatteryAlarmFromSharedPreferences(app, 1).getUriRingTone());
    }

    @Test
    public void batteryAtMaxOpensAlertAndKlaxonPlaysFallbackAndVibrates() {
        Alarm alarm = saveAlarm(1, true, true);
        HelperWeatherClockLibrary.enableStatusBarNotifications(app);
        countStartedAlerts();
        // A rise to 100% on AC is the charge-complete trigger; the broadcast starts both the alert
        // activity and the klaxon service.
        setBattery(app, 100, BatteryManager.BATTERY_PLUGGED_AC);

        assertEquals(1, countStartedAlerts());
        Intent klaxon = shadowOf(app).getNextStartedService();
        assertEquals(ServiceAlarmKlaxon.class.getName(), klaxon.getComponent().getClassName());

        // The ringtone cannot be played, so the raw fallback ring plays.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Default media info for every source lets prepare succeed for the fallback player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Maps every file-descriptor source, as a raw resource opens, to one string so the
        // player's source can be compared below.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw resource");
        // Setting the alarm's ringtone URI as the source throws, forcing the fallback.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, alarm.getUriRingTone()), new IOException("no ringtone"));
        // Builds the service from the very intent the alert start queued.
        ServiceAlarmKlaxon service = Robolectric.buildService(ServiceAlarmKlaxon.class, klaxon).create().startCommand(0, 1).get();

        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(players.get(0).isPlaying());
        assertEquals(DataSource.toDataSource("raw resource"), shadowOf(players.get(0)).getDataSource());
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void gentleWakeUpVolumeStepsEndWhenTheKlaxonStops() {
        Alarm alarm = saveAlarm(1, true, false);
        alarm.gentleWakeUp = true;
        Helper.writeBatteryAlarmIntoSharedPreferences(app, alarm);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ServiceAlarmKlaxon service = Robolectric.buildService(ServiceAlarmKlaxon.class,
                new Intent(app, ServiceAlarmKlaxon.class).putExtra("alarmType", 1)).create().startCommand(0, 1).get();
        // The executor that steps the volume up must be shut down when the service is destroyed,
        // or steps would keep running after the alarm stops.
        ScheduledExecutorService steps = service.scheduleTaskExecutor;
        assertFalse(steps.isShutdown());

        service.onDestroy();
        assertTrue(steps.isShutdown());
    }

    @Test
    public void dismissStopsKlaxonAndCloses() {
        ActivityAlarmAlert alert = Robolectric.buildActivity(ActivityAlarmAlert.class,
                new Intent(app, ActivityAlarmAlert.class).putExtra("alarmType", 1)).setup().get();
        // Type 1's alert title, with the default resources.
        assertEquals("Charge complete", ((TextView) alert.findViewById(R.id.textViewAlarmAlert)).getText().toString());

        alert.findViewById(R.id.buttonDismiss).performClick();

        // Dismiss stops the klaxon through stopService and finishes the alert.
        assertEquals(ServiceAlarmKlaxon.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(alert.isFinishing());
    }

    @Test
    public void batteryAlarmAlertsOncePerRiseToMaxAndOnlyWhenEnabled() {
        HelperBattery helperBattery = new HelperBattery();
        // Type 1 is still disabled here, so reaching 100% starts nothing.
        helperBattery.manageBatteryAlarm(app, 100, true);
        assertEquals(0, countStartedAlerts());

        saveAlarm(1, true, false);
        helperBattery.manageBatteryAlarm(app, 100, true);
        // A second report at 100% without a drop in between must not alert again.
        helperBattery.manageBatteryAlarm(app, 100, true);
        assertEquals(1, countStartedAlerts());
        helperBattery.manageBatteryAlarm(app, 99, true);
        helperBattery.manageBatteryAlarm(app, 100, true);
        // The drop to 99 rearms the alarm, so the rise after it counts as the one alert since the
        // last drain.
        assertEquals(1, countStartedAlerts());

        // A settings screen opened before the alert keeps the alerted mark when it saves.
        helperBattery.manageBatteryAlarm(app, 99, true);
        ActivityController<ActivitySetAlarm> screen = Robolectric.buildActivity(ActivitySetAlarm.class,
                new Intent(app, ActivitySetAlarm.class).putExtra("alarmType", 1)).setup();
        // The screen opened while the alarm was rearmed; this alert marks the stored alarm as
        // alerted.
        helperBattery.manageBatteryAlarm(app, 100, true);
        // The screen's save on pause must keep that mark, so the next report at 100% starts no
        // second alert.
        screen.pause();
        helperBattery.manageBatteryAlarm(app, 100, true);
        assertEquals(1, countStartedAlerts());
    }

    @Test
    public void menuDeletesOrSavesTheAlarmAndCloses() {
        saveAlarm(1, true, true);
        ActivityController<ActivitySetAlarm> screen = Robolectric.buildActivity(ActivitySetAlarm.class,
                new Intent(app, ActivitySetAlarm.class).putExtra("alarmType", 1)).setup();
        RoboMenu menu = new RoboMenu(screen.get());
        screen.get().onCreateOptionsMenu(menu);
        ((CheckBox) screen.get().findViewById(R.id.styleTextCheckBoxGentleAlarm)).setChecked(true);
        // Item 1 saves the edits and closes; items are picked by index, so the menu order matters.
        assertTrue(screen.get().onOptionsItemSelected(menu.getItem(1)));
        assertTrue(screen.get().isFinishing());
        screen.pause();
        assertTrue(Helper.readBatteryAlarmFromSharedPreferences(app, 1).gentleWakeUp);

        screen = Robolectric.buildActivity(ActivitySetAlarm.class,
                new Intent(app, ActivitySetAlarm.class).putExtra("alarmType", 1)).setup();
        screen.get().onCreateOptionsMenu(menu = new RoboMenu(screen.get()));
        assertTrue(screen.get().onOptionsItemSelected(menu.getItem(0)));
        assertTrue(screen.get().isFinishing());
        screen.pause();
        Alarm deleted = Helper.readBatteryAlarmFromSharedPreferences(app, 1);
        // Item 0 deletes: the stored alarm comes back with every flag off.
        assertFalse(deleted.enabled || deleted.vibrate || deleted.gentleWakeUp);
    }

    @Test
    @Config(shadows = MainScreenTest.DescribedCanvas.class)
    public void numberSeekBarMapsLowLevelAndTemperature() {
        ActivityController<ActivitySetAlarm> screen = Robolectric.buildActivity(ActivitySetAlarm.class,
                new Intent(app, ActivitySetAlarm.class).putExtra("alarmType", 2)).setup();
        SeekBar bar = screen.get().findViewById(R.id.styleTextSeekBarNumber);
        // Type 2's bar shows level minus one: default progress 19, and progress 14 stores 15.
        assertEquals(19, bar.getProgress());
        bar.setProgress(14);
        screen.pause();
        assertEquals(15, Helper.readBatteryAlarmFromSharedPreferences(app, 2).batteryLevelMin);

        Alarm temperature = Helper.readBatteryAlarmFromSharedPreferences(app, 3);
        temperature.batteryTemperature = 35;
        Helper.writeBatteryAlarmIntoSharedPreferences(app, temperature);
        // Stored values stay in °C; turning metric off changes only what the screen shows.
        com.ixvadex.weather.clock.library.Constants.setUseMetricEnabled(app, false);
        screen = Robolectric.buildActivity(ActivitySetAlarm.class,
                new Intent(app, ActivitySetAlarm.class).putExtra("alarmType", 3)).setup();
        bar = screen.get().findViewById(R.id.styleTextSeekBarNumber);
        // The temperature bar shows °C minus 20: 35 gives progress 15, and progress 20 stores 40.
        // The DescribedCanvas shadow records drawing as text, and 35 °C is 35 × 9/5 + 32 = 95 °F.
        assertEquals(15, bar.getProgress());
        // The stored 35 °C shows at once, in Fahrenheit.
        assertTrue(MainScreenTest.drawn(screen.get(), R.id.imageViewForSeekBarNumber).contains("text 95 \u00b0F"));
        bar.setProgress(20);
        screen.pause();
        assertEquals(40, Helper.readBatteryAlarmFromSharedPreferences(app, 3).batteryTemperature);
    }

    @Test
    public void klaxonStopsAfterTenMinutesAndAlertCloses() {
        saveAlarm(1, true, false);
        // Built with no extras, the alert is already open when the klaxon starts.
        ActivityAlarmAlert alert = Robolectric.buildActivity(ActivityAlarmAlert.class).setup().get();
        List<Intent> killed = new ArrayList<>();
        // Catches the klaxon's killed broadcast to read its timeout extra.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                killed.add(intent);
            }
        }, new IntentFilter(Constants.getALARM_KILLED()), Context.RECEIVER_NOT_EXPORTED);
        ServiceAlarmKlaxon service = Robolectric.buildService(ServiceAlarmKlaxon.class,
                new Intent(app, ServiceAlarmKlaxon.class).putExtra("alarmType", 1)).create().startCommand(0, 1).get();

        // Advancing the looper ten minutes runs the klaxon's timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));

        // The extra carries the timeout in minutes; -1 marks a missing extra.
        assertEquals(10, killed.get(0).getIntExtra(Constants.getALARM_KILLED_TIMEOUT(), -1));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The open alert closes on the same timeout.
        assertTrue(alert.isFinishing());
    }
}
