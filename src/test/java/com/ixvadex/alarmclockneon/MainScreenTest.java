/*
 * Robolectric tests that drive ActivityMainAlarm through its lifecycle and check what it shows and
 * does: battery readouts drawn into bitmaps and redrawn on each battery broadcast, the bottom
 * sheet's peek button, the wake lock and its toasts, the consent form and ad banner, the buttons
 * that open other screens, and redraws after settings change. Before each test, AsyncTasks are set
 * to run inline and a 50% unplugged battery is broadcast, so a screen built by start sees a
 * battery state at once. Each started screen is kept and closed after the test. Static state such
 * as the battery level, isAppActive and the recorded ad request is read across these steps.
 */
package com.ixvadex.alarmclockneon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ixvadex.battery.widget.R;
import com.ixvadex.weather.clock.library.ActivityBuyPro;
import com.ixvadex.weather.clock.library.ActivityMainAbstract;
import com.ixvadex.weather.clock.library.ActivitySettings;
import com.ixvadex.weather.clock.library.ActivityWeatherAbstract;
import com.ixvadex.weather.clock.library.ApplicationMain;
import com.ixvadex.weather.clock.library.Constants;

import hotchemi.android.rate.AppRate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The canvas shadow is set for every test here, so each bitmap the screen draws carries a readable
 * record of its texts and rectangles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainScreenTest.DescribedCanvas.class)
public class MainScreenTest {

    /** Legacy graphics keep no pixels: the texts and rectangles drawn go into the bitmap's description. */
    @Implements(Canvas.class)
    public static class DescribedCanvas extends ShadowLegacyCanvas {
        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            // Tests look for lines such as "text 80%" in a bitmap's description.
            appendDescription("\ntext " + text);
        }

        @Implementation
        protected void drawRect(float left, float top, float right, float bottom, Paint paint) {
            // Coordinates go into the record, so a bar drawn at a new length gives a different
            // description even when no text changes.
            appendDescription("\nrect " + left + "," + top + "," + right + "," + bottom);
        }
    }

    /**
     * The six mini readout views in order; index 0 is mini 1.
     */
    static final int[] MINI_IDS = {R.id.imageViewMini1, R.id.imageViewMini2, R.id.imageViewMini3,
            R.id.imageViewMini4, R.id.imageViewMini5, R.id.imageViewMini6};

    private Application app;
    /**
     * Every controller made by start, including second launches within one test, so tearDown can
     * close all of them.
     */
    private final List<ActivityController<ActivityMainAlarm>> started = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        drawInline();
        setBattery(app, 50, 0);
    }

    /** The system's part: the sticky battery broadcast, temperature following the level. */
    static void setBattery(Context context, int level, int plugged) {
        // Every extra depends on the level or the plug state, so any change of level changes more
        // than one readout. For example, level 80 gives temperature 280 and voltage 4080, and a
        // nonzero plug value gives charging status.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 200 + level)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3600 + level * 6)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged != 0
                        ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING);
        // The broadcast is sticky, so a receiver registered later, when a screen starts, is handed
        // this last value on registration.
        context.sendStickyBroadcast(battery);
    }

    /**
     * The mini readouts are drawn by an AsyncTask that the once-a-second tick cancels; running its
     * work as it starts lets each draw finish, its views being set when the main looper idles.
     */
    static void drawInline() {
        // Runnable::run does each task's work on the calling thread as soon as it is submitted.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        // Runs everything posted to the main looper, which includes broadcast delivery and the
        // view updates that follow it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<ActivityMainAlarm> start() {
        // setup takes the screen through create, start and resume, and idle then lets its posted
        // work and first draws finish.
        ActivityController<ActivityMainAlarm> controller = Robolectric.buildActivity(ActivityMainAlarm.class).setup();
        idle();
        started.add(controller);
        return controller;
    }

    /** Closing the screens stops their once-a-second timers, which would outlive the test. */
    @After
    public void tearDown() {
        for (ActivityController<ActivityMainAlarm> controller : started) {
            // The calls go in lifecycle order, so each controller must be in the resumed state
            // when the test ends.
            controller.pause().stop().destroy();
        }
    }

    static Bitmap bitmapOf(Activity activity, int id) {
        // Assumes the view is an ImageView holding a BitmapDrawable. It gives null when no
        // drawable has been set yet.
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    static String drawn(Activity activity, int id) {
        // Only for views that already hold a bitmap, since bitmapOf can return null.
        return shadowOf(bitmapOf(activity, id)).getDescription();
    }

    @Test
    public void startShowsTheBatteryStateAndFollowsIt() {
        // The charging state is set before start, so the first reading the screen gets is 80% on
        // AC.
        setBattery(app, 80, BatteryManager.BATTERY_PLUGGED_AC);
        ActivityController<ActivityMainAlarm> controller = start();
        Activity activity = controller.get();

        assertEquals(80, ActivityWeatherAbstract.batteryLevel);
        assertTrue(ApplicationMain.isAppActive);
        String main = drawn(activity, R.id.imageViewForBatteryMain);
        String level = drawn(activity, R.id.imageViewForBatteryLevel);
        String plugBar = drawn(activity, R.id.imageViewForBatteryPlugBar);
        // All six minis must have been drawn by the time start returns, which needs the inline
        // AsyncTask work and the idle in start.
        for (int i = 0; i < 6; i++) {
            assertNotNull("mini " + (i + 1), bitmapOf(activity, MINI_IDS[i]));
        }
        String mini1 = drawn(activity, MINI_IDS[0]);
        assertTrue(main, main.contains("text 80%"));

        // Going from 80% plugged to 20% unplugged must change the level bar, the plug bar and mini
        // 1, checked against their earlier descriptions.
        setBattery(app, 20, 0);
        idle();

        assertEquals(20, ActivityWeatherAbstract.batteryLevel);
        assertTrue(drawn(activity, R.id.imageViewForBatteryMain).contains("text 20%"));
        assertNotEquals(level, drawn(activity, R.id.imageViewForBatteryLevel));
        assertNotEquals(plugBar, drawn(activity, R.id.imageViewForBatteryPlugBar));
        assertNotEquals(mini1, drawn(activity, MINI_IDS[0]));

        controller.pause();
        assertFalse(ApplicationMain.isAppActive);
        // Resumed again so tearDown's pause starts from the resumed state.
        controller.resume();
    }

    @Test
    public void peekButtonExpandsAndCollapsesTheSheetAndMovesTheImages() {
        Activity activity = start().get();
        ImageView level = activity.findViewById(R.id.imageViewForBatteryLevel);
        ImageView main = activity.findViewById(R.id.imageViewForBatteryMain);
        BottomSheetBehavior<LinearLayout> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.linearLayoutBottomSheet));
        float levelX = level.getX();
        float mainX = main.getX();
        ImageView peek = activity.findViewById(R.id.imageViewForBottomSheetPeak);

        // The expanded sheet moves the level image right by 100 dp and the main image left by 66
        // dp, and it turns the peek arrow to 180 degrees. At a density of 1.0 that is 100 and 66
        // pixels. A tolerance of one pixel allows for rounding.
        peek.performClick();
        idle();

        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(levelX + 100 * density, level.getX(), 1f);
        assertEquals(mainX - 66 * density, main.getX(), 1f);
        assertEquals(180f, peek.getRotation(), 0.5f);

        // A second click collapses the sheet and puts the level image and the arrow back where
        // they started.
        peek.performClick();
        idle();

        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        assertEquals(levelX, level.getX(), 1f);
        assertEquals(0f, peek.getRotation(), 0.5f);
    }

    @Test
    public void wakeLockAndToastFollowChargingAndLevelOncePerResume() {
        setBattery(app, 50, BatteryManager.BATTERY_PLUGGED_USB);
        ActivityController<ActivityMainAlarm> controller = start();
        // The wake lock is taken while charging, and the full wake lock toast is shown, at the
        // start's resume.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        assertEquals(app.getString(R.string.full_wake_lock_toast_message), ShadowToast.getTextOfLatestToast());

        // Unplugging while resumed releases the lock at once. The count staying at 1 shows that no
        // new toast comes before the next resume.
        setBattery(app, 30, 0);
        idle();
        assertFalse(wakeLock.isHeld());
        assertEquals(1, ShadowToast.shownToastCount());

        // At 31% unplugged the lock is held, with the half toast. At 30% unplugged it is not held,
        // with the not toast, so the line falls between 30 and 31. Each resume shows one toast:
        // the start plus two resumes gives 3.
        controller.pause();
        setBattery(app, 31, 0);
        controller.resume();
        idle();
        assertTrue(wakeLock.isHeld());
        assertEquals(app.getString(R.string.half_wake_lock_toast_message), ShadowToast.getTextOfLatestToast());

        controller.pause();
        setBattery(app, 30, 0);
        controller.resume();
        idle();
        assertFalse(wakeLock.isHeld());
        assertEquals(app.getString(R.string.not_wake_lock_toast_message), ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
    }

    private void inEea(boolean inEea) {
        // Puts the EEA answer straight into the consent library's preferences, so the screen's
        // consent step reads it at start.
        app.getSharedPreferences(ConsentInformation.PREFS_NAME, 0).edit()
                .putBoolean(ConsentInformation.KEY_IN_EEA, inEea).commit();
    }

    private static int adViews(Activity activity) {
        // Counts the views in the ad container. A count of 1 means the banner was added, and 0
        // means it was not.
        return ((LinearLayout) activity.findViewById(R.id.linearLayoutForAd)).getChildCount();
    }

    @Test
    public void outsideTheEeaConsentIsRecordedAndTheBannerStarts() {
        inEea(false);
        Activity activity = start().get();

        // Outside the EEA, consent is recorded without any form and the banner is added during
        // start.
        assertTrue(Constants.isConsentGDPRTaken(app));
        assertEquals(1, adViews(activity));
        // The remote config service can't be reached; its defaults are stored.
        assertTrue(app.getSharedPreferences(Constants.SHARED_PREFS_NAME, 0).contains("isActiveFullAdsStartApp"));
    }

    @Test
    public void inTheEeaTheFormRecordsTheChoiceAndAdFreeOpensBuyPro() {
        inEea(true);
        Activity activity = start().get();
        // In the EEA the form is showing after start and no banner is added until a choice is
        // made.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(0, adViews(activity));

        // Item 1 records consent with non-personalized ads and adds the banner right away.
        shadowOf(form).clickOnItem(1);
        assertTrue(Constants.isConsentGDPRTaken(app));
        assertFalse(Constants.isPersonalizedAdsAllowed(app));
        assertEquals(1, adViews(activity));

        // Clearing consent and starting a new screen brings the form back. Item 2 leaves consent
        // unrecorded and opens the buy-pro screen.
        ActivityMainAbstract.clearConsentAndRestartApp(activity);
        activity = start().get();
        form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        shadowOf(form).clickOnItem(2);
        assertFalse(Constants.isConsentGDPRTaken(app));
        assertEquals(ActivityBuyPro.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The banner's request, as the ad server would get it. */
    @Implements(AdView.class)
    public static class RecordedAdView extends ShadowViewGroup {
        /**
         * Static, so it keeps the last request made in this class loader. Only the test that
         * installs this shadow reads it.
         */
        static AdRequest lastRequest;

        @Implementation
        protected void loadAd(AdRequest adRequest) {
            lastRequest = adRequest;
        }
    }

    @Test
    @Config(instrumentedPackages = "com.google.android.gms.ads", shadows = RecordedAdView.class)
    public void aNonPersonalizedChoiceHoldsOnTheNextLaunch() {
        Constants.setConsentGDPRTaken(app, true);
        Constants.setPersonalizedAdsAllowed(app, false);
        start();
        // With consent stored as taken and personalized ads off, the banner's request must carry
        // npa set to "1" in the AdMob adapter's extras.
        assertEquals("1", RecordedAdView.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void adsRemovedMeansNoConsentAndNoBanner() {
        inEea(true);
        Constants.setBuyProPurchased(app, true);
        Activity activity = start().get();

        // Once the purchase is stored, start shows no form, records no consent, adds no banner and
        // hides the banner container, even in the EEA.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(Constants.isConsentGDPRTaken(app));
        assertEquals(0, adViews(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutBannerContainer).getVisibility());
    }

    @Test
    public void buttonsOpenTheirScreensAndTheRatePromptCountsLaunches() {
        Activity activity = start().get();

        activity.findViewById(R.id.imageButtonActivityAlarmList).performClick();
        assertEquals(ActivityAlarmListZip.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.imageButtonActivitySettings).performClick();
        assertEquals(ActivitySettings.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // No power usage screen on this device: nothing starts.
        activity.findViewById(R.id.imageButtonBatteryGraph).performClick();
        // The battery graph button starts nothing while no activity answers the power usage
        // summary action. Once one is registered with the package manager, that action is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = "com.android.settings";
        resolveInfo.activityInfo.name = "PowerUsageSummary";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), resolveInfo);
        activity.findViewById(R.id.imageButtonBatteryGraph).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(activity).getNextStartedActivity().getAction());

        // The rate library keeps the context of its first use; this test's application is new.
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
        // A second start adds exactly one to the rate library's stored launch count.
        int launches = app.getSharedPreferences("android_rate_pref_file", 0).getInt("android_rate_launch_times", 0);
        start();
        assertEquals(launches + 1, app.getSharedPreferences("android_rate_pref_file", 0).getInt("android_rate_launch_times", 0));
    }

    @Test
    public void settingsChangesRedrawTheMainScreen() {
        ActivityController<ActivityMainAlarm> main = start();
        String before = drawn(main.get(), R.id.imageViewForBatteryMain);
        boolean metric = Constants.isUseMetricEnabled(app);

        main.get().findViewById(R.id.imageButtonActivitySettings).performClick();
        // The intent the settings button started is used to build the settings screen, with main
        // paused first, as a real switch between screens would do.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        ActivityController<ActivitySettings> settings = Robolectric.buildActivity(ActivitySettings.class, intent).setup();
        ((Spinner) settings.get().findViewById(R.id.spinnerMainDesign)).setSelection(1);
        ((CheckBox) settings.get().findViewById(R.id.checkBoxMetric)).setChecked(!metric);
        ((EditText) settings.get().findViewById(R.id.editTextGlowColor)).setText("#FFFF0000");
        // Settings are changed, then the settings screen is closed and main is resumed. The stored
        // values and main's redraw are checked only after that resume and an idle.
        settings.pause().stop().destroy();
        main.resume();
        idle();

        // Spinner position 1 ends up stored as zip file id 2, and "#FFFF0000" as the color
        // 0xFFFF0000.
        assertEquals(2, ActivitySettings.getSelectedMainClockZipFileId(app));
        assertNotEquals(metric, Constants.isUseMetricEnabled(app));
        assertEquals(0xFFFF0000, ApplicationMain.getIntegerPrimaryGlowColor(app));
        assertNotEquals(before, drawn(main.get(), R.id.imageViewForBatteryMain));
    }
}
