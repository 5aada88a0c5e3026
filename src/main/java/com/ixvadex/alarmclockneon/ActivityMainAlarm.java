/*
 * Shows a battery screen built from bitmaps that GenerateBitmap renders out of zip-packaged widget
 * styles. A collapsible bottom sheet drives the layout: its slide offset moves and scales three
 * battery image views through setLayoutWithSlide. A one-second Timer posts Timer_Tick to the UI
 * thread. Each tick cancels and restarts LoadBitmapViewsAsyncTask, which redraws the mini
 * battery-detail views. While ads are shown, a second Timer counts countForAds down and then hides
 * the banner. Battery-change callbacks take or release a screen wake lock. Scroll gestures change
 * window brightness. Most behaviour branches on Constants.getApplicationWeatherClockId(), with id
 * 14 taking the battery-layout path.
 */
package com.ixvadex.alarmclockneon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.StateSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ixvadex.alarmclocklibrary.WidgetLayoutOrganizer;
import com.ixvadex.battery.widget.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.ActivitySearch;
import com.ixvadex.weather.clock.library.ActivitySettings;
import com.ixvadex.weather.clock.library.ActivityWeatherAbstract;
import com.ixvadex.weather.clock.library.ApplicationMain;
import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.clock.library.MainFragmentActivity;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Several of the listener methods this class implements are left empty. Gestures are actually
 * handled by the inner MyGestureDetector, and taps by listeners set on individual views.
 */
public class ActivityMainAlarm extends ActivityWeatherAbstract
        implements GestureDetector.OnGestureListener,
        AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Static, so every instance of the activity shares it; it is reassigned on each onCreate.
     */
    static SharedPreferences sharedPreferences;
    static SharedPreferences.Editor sharedPreferencesEditor;

    /**
     * Public and static. Every touch, tap, scroll, resume and pause in this class sets it back to
     * zero.
     */
    public static int topButtonsTimerCount = 0;

    private Window window;
    private Timer myTimer;
    private boolean isButtonsVisible;
    private GestureDetector gestureDetector;

    /**
     * Seconds left before the banner is removed. Seeded from the intent or saved state, and
     * decremented once per second by timerAds.
     */
    private int countForAds;
    private Timer timerAds;
    /**
     * Created lazily on the first battery-change callback. onPause releases it if it is held.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Stays -1 until the global layout listener in onCreate measures the coordinator layout.
     */
    int screenHeightUsable = -1;
    int screenWidthUsable = -1;

    int mainColor;
    int glowColor;
    int baseColor;

    WidgetStyle widgetStyleForCountDownTimerText;
    WidgetStyle widgetStyleForSecond;
    WidgetStyle widgetStyleMain;

    /**
     * Uses a 0..255 scale. Scrolling keeps it between 15 and 250, and it is divided by 255 for the
     * window's 0..1 brightness field.
     */
    int myScreenBrightness = 255;
    /**
     * Cached main battery bitmap. getBitmapBatteryMain reuses it unless isMainClockRefreshNeeded
     * is set.
     */
    Bitmap bitmapGlobal = null;
    /**
     * Grows by 1000 on each one-second tick.
     */
    int minuteTimer = 0;
    boolean isTopButtonsRefreshNeeded = false;
    boolean isMainClockRefreshNeeded = false;
    boolean isNextAlarmRefreshNeeded = false;
    String hourAndMinuteRefreshTime = "";

    ImageView imageViewForBatteryLevel;
    ImageView imageViewForBatteryMain;
    ImageView imageViewForBatteryPlugBar;
    ImageView imageViewForBottomSheetPeak;

    /**
     * Pixel sizes converted from dp in onCreate. setLayoutWithSlide uses them to space and centre
     * the three battery views.
     */
    int heightImageViewForBatteryLevel;
    int heightImageViewForBatteryMain;
    int heightImageViewForBatteryPlugBar;

    int widthImageViewForBatteryLevel;
    int widthImageViewForBatteryMain;

    /**
     * Peek height of the bottom sheet, plus the extra distance it travels when fully expanded
     * (full height minus peek).
     */
    int heightBottomSheetPeak;
    int heightBottomSheet;
    /**
     * Last offset reported by the sheet. With hiding disabled it runs from 0 (collapsed) to 1
     * (expanded), and setLayouts reuses it to keep positions after a redraw.
     */
    float slideOffset;

    WidgetLayoutOrganizer widgetLayoutOrganizer;
    /**
     * Snapshot of the metric setting. onResume compares it with the current value to decide
     * whether to refresh.
     */
    private boolean isUseMetricEnabledCurrent;

    /**
     * Reset to 0 in onResume so that only the first battery-change callback after resuming shows a
     * toast.
     */
    int countForToast;

    Helper helper;
    /**
     * At most one task is kept. Each restart cancels the previous task before starting a new one.
     */
    LoadBitmapViewsAsyncTask loadBitmapViewsAsyncTask;

    /**
     * Attached through gestureDetector to the main relative layout's touch listener. That happens
     * only for app ids other than 14.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent arg0) {
            Log.d(Constants.LOG_TAG, "ActivityMainAlarm MyGestureDetector onDoubleTap");
            return super.onDoubleTap(arg0);
        }


        @Override
        public boolean onSingleTapUp(MotionEvent arg0) {
            Log.d(Constants.LOG_TAG, "ActivityMainAlarm MyGestureDetector onSingleTapUp");
            topButtonsTimerCount = 0;
            return super.onSingleTapUp(arg0);
        }


        /**
         * distanceY is the previous y minus the current y, so it is positive when the finger moves
         * up. For example, starting at 255, one upward step gives 265, which is clamped to 250;
         * one downward step gives 245.
         */
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {

            topButtonsTimerCount = 0;

            if (distanceY > 0) {
                myScreenBrightness += 10;
                if (myScreenBrightness >= 250) {
                    myScreenBrightness = 250;
                }
            } else if (distanceY < 0) {
                myScreenBrightness -= 10;
                if (myScreenBrightness <= 15) {
                    myScreenBrightness = 15;
                }
            }

            WindowManager.LayoutParams layoutParams = window
                    .getAttributes();

            // Converts to the window's 0..1 range. For example, 250 / 255f is about 0.98 and 15 /
            // 255f is about 0.059.
            layoutParams.screenBrightness = myScreenBrightness / 255f;

            window.setAttributes(layoutParams);

            return super.onScroll(e1, e2, distanceX, distanceY);


        }
    }

    /**
     * Runs on the UI thread. Passing true makes the task redraw only the first three mini views.
     * setLayouts passes false instead, which redraws all six.
     */
    private Runnable Timer_Tick = new Runnable() {
        public void run() {

            if (loadBitmapViewsAsyncTask != null) {
                loadBitmapViewsAsyncTask.cancel(true);
            }

            loadBitmapViewsAsyncTask = new LoadBitmapViewsAsyncTask();
            loadBitmapViewsAsyncTask.execute(true);

            minuteTimer = minuteTimer + 1000;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both the pixel format and the static glow colour, which every StyleTextImageView shares,
        // are set before super.onCreate and before any view lookup below.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        StyleTextImageView.integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(this);
        super.onCreate(savedInstanceState);

        Log.d(Constants.LOG_TAG, "MainActivity onCreate countForAds= " + countForAds);
        if (getIntent() != null) {
            // Defaults to 45 seconds when the intent has no extra. onSaveInstanceState writes the
            // same key, and a saved count takes over after a recreation.
            countForAds = getIntent().getIntExtra("count_for_ads", 45);
        }
        // A saved count overrides the intent value, so a recreated activity resumes the countdown
        // where it stopped.
        if (savedInstanceState != null) {
            countForAds = savedInstanceState.getInt("count_for_ads", countForAds);
        }

        helper = new Helper();

        // For example, at density 2 the level view's 70 dp becomes 140 px and the main view's 320
        // dp becomes 640 px wide.
        heightImageViewForBatteryLevel = getScaledValue(this, 70);
        heightImageViewForBatteryMain = getScaledValue(this, 160);
        heightImageViewForBatteryPlugBar = getScaledValue(this, 80);

        widthImageViewForBatteryLevel = getScaledValue(this, 140);
        widthImageViewForBatteryMain = getScaledValue(this, 320);

        ImageView imageViewForBackground = findViewById(R.id.imageViewForBackground);
        imageViewForBackground.setImageResource(HelperWeatherClockLibrary.getBackgroundMainDrawableWithOutStarsResId(this));

        // context is inherited from the superclass.
        widgetLayoutOrganizer = new WidgetLayoutOrganizer(context);

        sharedPreferences = getSharedPreferences(
                Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        sharedPreferencesEditor = sharedPreferences.edit();

        // With app id 14 no gesture detector exists. onResume matches this by using a different
        // touch listener for id 14, one that never touches gestureDetector.
        if (Constants.getApplicationWeatherClockId() != 14)
            gestureDetector = new GestureDetector(new MyGestureDetector());

        window = getWindow();

        imageViewForBatteryLevel = findViewById(R.id.imageViewForBatteryLevel);
        imageViewForBatteryMain = findViewById(R.id.imageViewForBatteryMain);
        imageViewForBatteryPlugBar = findViewById(R.id.imageViewForBatteryPlugBar);

        // When ads are not removed, the layout is lifted by the banner height from the start.
        setBottomMarginForBanner(!Constants.isAdsRemoved(this));

        final CoordinatorLayout parent = (CoordinatorLayout) findViewById(R.id.coordinatorLayoutMain);

        ViewTreeObserver vto = parent.getViewTreeObserver();

        // Measured sizes are zero until the first layout pass. The listener waits for a positive
        // height, removes itself so it runs once, stores the sizes and sheet heights, and then
        // lays the views out.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                int heightLayout = parent.getMeasuredHeight();
                if (heightLayout > 0) {
                    parent.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    screenHeightUsable = heightLayout;
                    screenWidthUsable = parent.getMeasuredWidth();

                    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutBottomSheet);
                    BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(linearLayout);
                    heightBottomSheetPeak = bottomSheetBehavior.getPeekHeight();
                    // For example, a 500 px sheet with a 100 px peek travels 400 px between
                    // collapsed and expanded.
                    heightBottomSheet = linearLayout.getHeight() - heightBottomSheetPeak;
                    setLayouts(false);
                }
            }
        });

        imageViewForBottomSheetPeak = findViewById(R.id.imageViewForBottomSheetPeak);

        // Renders the peek strip background with isUseMetric set to true, using the app-id colour
        // rules in getBitmapFromZip.
        Bitmap bitmap = getBitmapFromZip(this, true, "widget_bottomsheet_peak_background.zip");
        ImageView imageViewForBottomSheetPeakBackground = findViewById(R.id.imageViewForBottomSheetPeakBackground);
        imageViewForBottomSheetPeakBackground.setImageBitmap(bitmap);

        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main",
                "widget_bottomsheet_peak.zip");

        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(this));

        // A pressed glow size of 25 means a normal glow of 9; see getStateListDrawablesForButton.
        StateListDrawable stateListDrawable = getStateListDrawablesForButton(this, widgetStyle, 25, null, null);
        imageViewForBottomSheetPeak.setImageDrawable(stateListDrawable);

        // Toggles only between expanded and collapsed. A tap while the sheet is dragging or
        // settling does nothing.
        imageViewForBottomSheetPeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutBottomSheet);
                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(linearLayout);
                int state = bottomSheetBehavior.getState();
                if (state == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        // Installs the slide callback that keeps the battery views in step with the sheet.
        manageBottomSheet();

        isUseMetricEnabledCurrent = Constants.isUseMetricEnabled(this);
    }

    /**
     * Disables hiding, so onSlide offsets stay within 0..1 and never go negative.
     */
    public void manageBottomSheet() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayoutBottomSheet);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(linearLayout);
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
            }

            @Override
            public void onSlide(@NonNull View view, float v) {
                slideOffset = v;

                setLayoutWithSlide(v);
            }
        });
    }

    /**
     * The free height, which is the usable screen minus the peek, the expanded part of the sheet
     * and the three view heights, is split into four equal gaps. Example at density 1: usable
     * 1000, peek 100, sheet 400, offset 0.5. Then yForBottomSheet is 200 and the views total 310,
     * so the gap is (1000-100-200-310)/4 = 97. The level view sits at y 167, the main view at 264
     * and the plug bar at 521. Before layout is measured the sizes are -1, so the positions come
     * out negative until the listener runs.
     */
    public void setLayoutWithSlide(float slideOffset) {
        int yForBottomSheet = (int) (heightBottomSheet * slideOffset);
        int totalHeightImageViews = heightImageViewForBatteryLevel + heightImageViewForBatteryMain + heightImageViewForBatteryPlugBar;
        int marginInterval = (screenHeightUsable - heightBottomSheetPeak - yForBottomSheet - totalHeightImageViews) / 4;
        int yForBatteryLevel = marginInterval + heightImageViewForBatteryLevel;
        int yForBatteryMain = marginInterval + yForBatteryLevel;
        int yForBatteryPlugBar = marginInterval + yForBatteryMain + heightImageViewForBatteryMain;

        // At offset 1, half of this difference (45 px for 160 and 70 at density 1) centres the
        // level view vertically against the main view.
        int differenceHeight = heightImageViewForBatteryMain - heightImageViewForBatteryLevel;

        // The level view moves from the top margin down beside the main view as the sheet expands
        imageViewForBatteryLevel.setY((float) marginInterval * (1 - slideOffset)
                + (float) yForBatteryMain * slideOffset + (float) (differenceHeight / 2) * slideOffset);
        imageViewForBatteryMain.setY(yForBatteryMain);
        imageViewForBatteryPlugBar.setY(yForBatteryPlugBar);

        int xForBatteryLevel = (screenWidthUsable - widthImageViewForBatteryLevel) / 2;
        int xForBatteryMain = (screenWidthUsable - widthImageViewForBatteryMain) / 2;

        // At full expansion the level view shifts right by 100 dp and the main view shifts left by
        // 66 dp, so the two sit side by side.
        imageViewForBatteryLevel.setX((float) xForBatteryLevel + (float) getScaledValue(this, 100) * slideOffset);

        imageViewForBatteryMain.setX((float) xForBatteryMain - (float) getScaledValue(this, 66) * slideOffset);

        // A negative value means the two views can't fit side by side at full width. The main view
        // then shrinks in proportion to the offset. For example, with a screen of 400 and widths
        // 140 and 320 the difference is -60, giving a scale of 1 - 60/320 = 0.8125 at offset 1.
        int widthDifferenceScaleBasedOnBatteryLevel = screenWidthUsable - widthImageViewForBatteryLevel - widthImageViewForBatteryMain;
        if (widthDifferenceScaleBasedOnBatteryLevel < 0) {
            float scale = (1 - (-(float) widthDifferenceScaleBasedOnBatteryLevel / (float) widthImageViewForBatteryMain) * slideOffset);
            imageViewForBatteryMain.setScaleX(scale);
            imageViewForBatteryMain.setScaleY(scale);
        }
        // The peek arrow turns from 0 degrees when collapsed to 180 degrees when expanded.
        int angleRotation = (int) (180 * slideOffset);

        imageViewForBottomSheetPeak.setRotation(angleRotation);
    }

    /**
     * Loads the style from the "main" asset folder and renders it with the app-id colour rules of
     * the overload below.
     */
    public static Bitmap getBitmapFromZip(Activity activity, boolean isUseMetric, String zipFileName) {
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main"
                , zipFileName);
        return getBitmapFromZip(activity, isUseMetric, widgetStyle);
    }

    /**
     * Recolours the style in place according to the app id. Id 2 replaces the stroke colour with
     * the primary stroke colour and sets the main colour to black. Id 4 sets the main colour to
     * the primary main colour. Unity-weather apps turn the glow off and use the primary colour
     * with the configured opacity. Any other app only sets the primary glow colour.
     */
    public static Bitmap getBitmapFromZip(Activity activity, boolean isUseMetric, WidgetStyle widgetStyle) {
        GenerateBitmap generateBitmap = new GenerateBitmap();

        if (Constants.getApplicationWeatherClockId() == 2) {
            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyle,
                    -16777215,
                    ApplicationMain.getIntegerPrimaryStrokeColor(activity));

            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
                    HelperWeatherClockLibrary.DESIGN_MAIN_COLOR,
                    Color.BLACK);
        } else if (Constants.getApplicationWeatherClockId() == 4) {

            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
                    HelperWeatherClockLibrary.DESIGN_MAIN_COLOR,
                    ApplicationMain.getIntegerPrimaryMainColor(activity));

        } else if (Constants.isApplicationUnityWeather()) {
            // Replaces only the alpha byte of the primary colour and keeps its RGB.
            int integerBasedOnPercentage = ColorUtils.setAlphaComponent(ApplicationMain.getIntegerPrimaryMainColor(activity), ApplicationMain.getIntegerOpacity());


            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, 0);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
                    HelperWeatherClockLibrary.DESIGN_MAIN_COLOR,
                    integerBasedOnPercentage);

        } else {
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle,
                    ApplicationMain
                            .getIntegerPrimaryGlowColor(activity));
        }

        // The current wind-speed and pressure unit settings are passed through, so unit-dependent
        // text follows the user's choices.
        return generateBitmap
                .getBitmapByWidgetStyle(activity,
                        widgetStyle, null, isUseMetric, Constants.getIdUnitWindSpeed(activity), Constants.getIdUnitPressure(activity));

    }

    /**
     * Stops early for app id 8, for clock designs without weather, for a selected location that
     * doesn't use the device location, or after two or more denied permission requests. Only when
     * none of these apply does it start fused location.
     */
    public void manageLocationIfNecessary() {
        if (Constants.getApplicationWeatherClockId() == 8) {
            return;
        }
        if (!isMainClockContainsWeather()) {
            return;
        }

        if (geoCellWeatherSelected != null && !geoCellWeatherSelected.isUseMyLocationEnabled()) {
            return;
        }

        if (permissionDeniedCount_Location > 1) {
            return;
        }
        manageFusedLocationServices();
    }

    /**
     * If no location has been chosen yet, sends the user to the search screen to pick one by hand.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        if (geoCellWeatherSelected == null) {
            openActivitySearch(this);
        }
    }

    /**
     * Started for a result with the autocomplete request code, so the result comes back through
     * the superclass's result handling.
     */
    public static void openActivitySearch(Activity activity) {
        Intent intentActivitySearch = new Intent(activity,
                ActivitySearch.class);
        activity.startActivityForResult(intentActivitySearch,
                MainFragmentActivity.PLACE_AUTOCOMPLETE_REQUEST_CODE);
    }

    /**
     * Design ids below 6, and id 11, have no weather. For example, 5 gives false, 6 gives true, 11
     * gives false and 12 gives true.
     */
    public boolean isMainClockContainsWeather() {
        int selectedMainClockZipFileId = ActivitySettings.getSelectedMainClockZipFileId(this);
        if (selectedMainClockZipFileId < 6) {
            return false;
        } else if (selectedMainClockZipFileId == 11) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(Constants.LOG_TAG, "MainActivity onSaveInstanceState countForAds= " + countForAds);
        // Written under the same key that onCreate reads back.
        outState.putInt("count_for_ads", countForAds);
        super.onSaveInstanceState(outState);
    }

    /**
     * Rebuilds everything that onPause tore down: touch handling, colours, buttons, layout, the
     * one-second tick and the ad countdown. Cached styles are cleared so that the next render
     * reloads them with the current colours.
     */
    @Override
    public void onResume() {
        super.onResume();
        countForToast = 0;

        RelativeLayout relativeLayoutMainActivity = findViewById(R.id.relativeLayoutMainActivity);
        // For id 14, any touch brings the hidden buttons back. Returning false lets the event
        // continue to the views beneath.
        if (Constants.getApplicationWeatherClockId() == 14) {
            CoordinatorLayout coordinatorLayoutForMainClock = findViewById(R.id.coordinatorLayoutMain);
            coordinatorLayoutForMainClock.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    topButtonsTimerCount = 0;
                    if (!isButtonsVisible) {

                        visibilityButtons(true);

                    }
                    return false;
                }
            });
        } else {
            relativeLayoutMainActivity.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    topButtonsTimerCount = 0;
                    return !gestureDetector.onTouchEvent(event);
                }
            });
        }

        topButtonsTimerCount = 0;
        isTopButtonsRefreshNeeded = true;
        isMainClockRefreshNeeded = true;

        mainColor = ApplicationMain.getIntegerPrimaryMainColor(context);
        glowColor = ApplicationMain.getIntegerPrimaryGlowColor(context);
        baseColor = ApplicationMain.getIntegerSecondaryMainColor(context);

        // Nulling widgetStyleMain makes getBitmapBatteryMain rebuild it from the zip with the
        // current glow and stroke colours.
        widgetStyleForSecond = null;
        widgetStyleMain = null;
        manageButtons();

        setLayouts(false);

        // Draws once immediately, so the views aren't empty during the first second before the
        // timer's first run.
        runOnUiThread(Timer_Tick);

        // A new Timer is made on each resume, and onPause cancels it.
        myTimer = new Timer();

        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(Timer_Tick);
            }
        }, 1000, 1000);

        if (Constants.getApplicationWeatherClockId() != 14) {
            if (!Constants.isAdsRemoved(getApplicationContext())) {
                // Cancels any earlier ad timer so that two countdowns never decrement countForAds
                // at once.
                if (timerAds != null) {
                    timerAds.cancel();
                    timerAds.purge();
                }
                timerAds = new Timer();

                // Runs on a timer thread, which is why setTimerText and removeBannerAds post their
                // work to the UI thread. Starting from 45, it shows 45 down to 1, and on the
                // following second, when the count is 0, it removes the banner.
                timerAds.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        if (countForAds > 0) {
                            setTimerText(countForAds);
                            countForAds--;
                        } else {
                            removeBannerAds();
                        }
                    }
                }, 1000, 1000);
            }
        }
        super.onResume();
        setFirstPositionToCenter();
        HelperWeatherClockLibrary.setNextAlarmForOneMinuteBroadcastReceiver(this);

        manageLocationIfNecessary();

        // A changed metric setting redraws every view with the new units and updates the snapshot,
        // so the next resume doesn't refresh again.
        if (isActivitiesNeedRefresh()) {
            isUseMetricEnabledCurrent = Constants.isUseMetricEnabled(this);
            refreshAllFragments();
        }
    }

    public boolean isActivitiesNeedRefresh() {
        if (isUseMetricEnabledCurrent != Constants.isUseMetricEnabled(this)) {
            return true;
        }
        return false;
    }

    /**
     * The bottom margin equals the banner height when the banner is shown, and zero otherwise, so
     * the content is never drawn under the banner.
     */
    public void setBottomMarginForBanner(boolean isBannerShown) {
        int heightRef;
        if (isBannerShown) {
            heightRef = getAdsBannerHeightInPixel();
        } else {
            heightRef = 0;
        }

        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorLayoutMain);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) coordinatorLayout
                .getLayoutParams();
        layoutParams.setMargins(0, 0, 0, heightRef);
        coordinatorLayout.setLayoutParams(layoutParams);
    }

    /**
     * Called from the ad timer's background thread, so the bitmap update is posted to the UI
     * thread.
     */
    public void setTimerText(final int secondLeft) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = findViewById(R.id.textViewAdsCountDownTimer);
                imageView.setImageBitmap(getBitmapCountDownTimerText(ActivityMainAlarm.this, getString(R.string.time_remaining) + " " + secondLeft + " "));
            }
        });
    }

    /**
     * The style is loaded and coloured only on the first call. Later calls just replace its text
     * before rendering.
     */
    public Bitmap getBitmapCountDownTimerText(Activity activity, String string) {
        GenerateBitmap generateBitmap = new GenerateBitmap();
        if (widgetStyleForCountDownTimerText == null) {
            widgetStyleForCountDownTimerText = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main",
                    "widget_text_160width_24h_right.zip");
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleForCountDownTimerText, ApplicationMain.getIntegerPrimaryGlowColor(activity));
        }
        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyleForCountDownTimerText, string);
        return generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleForCountDownTimerText);
    }

    private void setFirstPositionToCenter() {
        if (Constants.getApplicationWeatherClockId() == 14) {
            return;
        }

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutForTimeContainer);

        Display display = getWindowManager().getDefaultDisplay();

        int height = display.getHeight();
        int width = display.getWidth();
        int holderHeight = (int) getResources().getDimension(R.dimen.heightClockandWeekdays);
        int holderWidth = (int) getResources().getDimension(R.dimen.clockWidth_all);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void showBannerAds() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout) findViewById(R.id.linearLayoutBannerContainer)).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hides the banner, stops the countdown timer and drops the bottom margin, all on the UI
     * thread.
     */
    public void removeBannerAds() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeAds();
                timerAds.cancel();
                timerAds.purge();
                setBottomMarginForBanner(false);
            }
        });
    }

    /**
     * Each button gets a state-list drawable: a glow size of 35 when pressed and 19 otherwise. The
     * battery-graph button opens the system power-usage screen, and the other two open the alarm
     * list and the settings.
     */
    private void manageButtons() {

        WidgetStyle widgetStyleActivityAlarmListButton = GenerateBitmap
                .getWidgetStyleFromZipByZipName(this, "main",
                        "widget_button_activity_alarmlist.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleActivityAlarmListButton, ApplicationMain.getIntegerPrimaryGlowColor(this));
        StateListDrawable stateListDrawableActivityAlarmList = getStateListDrawablesForButton(this,
                widgetStyleActivityAlarmListButton, 35,
                null, null);


        WidgetStyle widgetStyleActivitySettingsButton = GenerateBitmap
                .getWidgetStyleFromZipByZipName(this, "main",
                        "widget_button_activity_settings.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleActivitySettingsButton, ApplicationMain.getIntegerPrimaryGlowColor(this));
        StateListDrawable stateListDrawableActivitySettings = getStateListDrawablesForButton(this,
                widgetStyleActivitySettingsButton, 35,
                null, null);

        WidgetStyle widgetStyleActivityBatteryGraphButton = GenerateBitmap
                .getWidgetStyleFromZipByZipName(this, "main",
                        "widget_button_activity_batterygraph.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleActivityBatteryGraphButton, ApplicationMain.getIntegerPrimaryGlowColor(this));
        StateListDrawable stateListDrawableActivityBatteryGraph = getStateListDrawablesForButton(this,
                widgetStyleActivityBatteryGraphButton, 35,
                null, null);

        ImageView imageButtonActivityAlarmList = (ImageView) findViewById(R.id.imageButtonActivityAlarmList);
        ImageView imageButtonActivitySettings = (ImageView) findViewById(R.id.imageButtonActivitySettings);
        ImageView imageButtonBatteryGraph = (ImageView) findViewById(R.id.imageButtonBatteryGraph);

        imageButtonActivityAlarmList.setImageDrawable(stateListDrawableActivityAlarmList);
        imageButtonActivitySettings.setImageDrawable(stateListDrawableActivitySettings);
        imageButtonBatteryGraph.setImageDrawable(stateListDrawableActivityBatteryGraph);

        imageButtonBatteryGraph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityPowerUsageSummary();
            }
        });

        imageButtonActivityAlarmList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentActivityAlarmListZip = new Intent(ActivityMainAlarm.this,
                        ActivityAlarmListZip.class);
                startActivity(intentActivityAlarmListZip);

            }
        });

        imageButtonActivitySettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentActivitySettings = new Intent(ActivityMainAlarm.this,
                        ActivitySettings.class);

                startActivity(intentActivitySettings);
            }
        });
    }

    /**
     * Stops both timers so that no ticks run while paused, then releases the wake lock so the
     * screen is no longer forced on after the user leaves.
     */
    @Override
    public void onPause() {
        super.onPause();
        // The ad timer exists only when ads are shown and the app id is not 14, which are the same
        // conditions under which onResume created it.
        if (Constants.getApplicationWeatherClockId() != 14) {
            if (!Constants.isAdsRemoved(getApplicationContext())) {
                timerAds.cancel();
                timerAds.purge();
            }
        }
        myTimer.cancel();
        topButtonsTimerCount = 0;
        if (wakeLock == null) {
            Log.d(Constants.LOG_TAG, "FullScreenFragmentSupport onPause wakeLock is null");
            return;
        }
        if (wakeLock.isHeld()) {
            Log.d(Constants.LOG_TAG, "FullScreenFragmentSupport onPause wakeLock.isHeld()=" + wakeLock.isHeld());
            wakeLock.release();
        }
    }
    /**
     * Checking resolveActivity first avoids an ActivityNotFoundException on devices without a
     * power-usage screen.
     */
    public void startActivityPowerUsageSummary() {
        Intent batteryIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        if (getPackageManager().resolveActivity(batteryIntent, 0) != null) {// if available, start activity
            startActivity(batteryIntent);
        }

    }


    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * These activity-level gesture callbacks consume nothing. Brightness and tap handling are done
     * in MyGestureDetector.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        Log.d(Constants.LOG_TAG, "ActivityMainAlarm onScroll");


        return false;
    }


    @Override
    public void onShowPress(MotionEvent arg0) {
    }


    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    /**
     * Acts only when the background is a BitmapDrawable. Null and other drawable types are left
     * untouched.
     */
    public static void fixBackgroundRepeat(View view) {
        Drawable bg = view.getBackground();
        if (bg != null) {
            if (bg instanceof BitmapDrawable) {
                BitmapDrawable bmp = (BitmapDrawable) bg;
                bmp.mutate(); // make sure that we aren't sharing state anymore
                bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Affects only the settings and alarm-list buttons; the battery-graph button keeps its
     * visibility.
     */
    private void visibilityButtons(boolean isVisible) {
        isButtonsVisible = isVisible;
        ImageView imageButtonActivityAlarmList = (ImageView) findViewById(R.id.imageButtonActivityAlarmList);
        ImageView imageButtonActivitySettings = (ImageView) findViewById(R.id.imageButtonActivitySettings);

        setVisibilityWithAnimation(this, imageButtonActivitySettings, isButtonsVisible);
        setVisibilityWithAnimation(this, imageButtonActivityAlarmList, isButtonsVisible);
    }

    /**
     * The visibility flag is applied in onAnimationEnd. A view that is fading out therefore stays
     * visible, and keeps receiving clicks, until its fade finishes.
     */
    public static void setVisibilityWithAnimation(final Context context, final View view, final boolean visibility) {
        if (!visibility) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(view == null){
                        return;
                    }

                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }
            });
            view.startAnimation(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(view == null){
                        return;
                    }

                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }
            });
            view.startAnimation(animation);
        }
    }


    /**
     * Does work only for app id 14. The flag is passed to the task as isFirstHalfOnly, so the
     * false used by callers redraws all six mini views. The three battery views are then rendered
     * and repositioned with the last slide offset.
     */
    private void setLayouts(boolean forceDrawBottomSheet) {
        if (Constants.getApplicationWeatherClockId() == 14)
        {
            if (loadBitmapViewsAsyncTask != null) {
                loadBitmapViewsAsyncTask.cancel(true);
            }
            loadBitmapViewsAsyncTask = new LoadBitmapViewsAsyncTask();
            loadBitmapViewsAsyncTask.execute(forceDrawBottomSheet);
            Bitmap bitmapBatteryMain = getBitmapBatteryMain(this);
            Bitmap bitmapBatteryPlugBar = getBitmapFromZip(this, true, "widget_battery_plug_bar.zip");
            Bitmap bitmapBatteryLevel = getBitmapFromZip(this, true, "widget_battery_level.zip");
            imageViewForBatteryLevel.setImageBitmap(bitmapBatteryLevel);
            imageViewForBatteryMain.setImageBitmap(bitmapBatteryMain);
            imageViewForBatteryPlugBar.setImageBitmap(bitmapBatteryPlugBar);
            setLayoutWithSlide(slideOffset);
        }

    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel with +0.5. For example, at density 1.5
     * a value of 25 gives 37.5 + 0.5 = 38. At density 1 the value is returned unchanged.
     */
    public int getScaledValue(Context context, int value) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density == 1) {
            return value;
        } else {
            return (int) (value * density + 0.5f);
        }

    }

    /**
     * Rebuilds the style only when it has been cleared. Re-renders when a refresh was requested or
     * nothing is cached yet, and otherwise returns the cached bitmap.
     */
    public Bitmap getBitmapBatteryMain(Activity activity) {
        GenerateBitmap generateBitmap = new GenerateBitmap();
        if (widgetStyleMain == null) {
            widgetStyleMain = getBatteryWidgetStyle(activity);
        }

        if (isMainClockRefreshNeeded || bitmapGlobal == null) {

            boolean isUseMetric = Constants.isUseMetricEnabled(this);
            bitmapGlobal = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleMain, isUseMetric, geoCellWeatherSelected);

        }

        return bitmapGlobal;
    }

    /**
     * The zip name follows the selected clock design; design id 7, for example, gives
     * "widget_battery_main_7.zip". The folder and file name are also stored on the style for later
     * reuse.
     */
    public WidgetStyle getBatteryWidgetStyle(Activity activity) {
        String zipFileName = "widget_battery_main_" + ActivitySettings.getSelectedMainClockZipFileId(activity) + ".zip";
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main",
                zipFileName);
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(activity));
        HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyle, ApplicationMain.getIntegerPrimaryStrokeColor(activity));

        widgetStyle.setZipAssetFolderName("main");
        widgetStyle.setZipFileName(zipFileName);
        return widgetStyle;
    }


    /**
     * Reloads the selected location's weather from memory, then redraws the clock so that it uses
     * the new data.
     */
    @Override
    public void refreshAllFragments() {
        int widgetId = HelperWeatherClockLibrary.getSelectedWeatherId(getApplicationContext());
        geoCellWeatherSelected = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(getApplicationContext(), widgetId);
        refreshClock();
    }

    /**
     * Redraws first, then applies the wake-lock policy. While charging, the lock is held. While
     * not charging with a level above 30, it is also held. At 30 or below, which is only reached
     * when not charging, it is released. For example, an unplugged level of 31 keeps the screen
     * on, while 30 lets it go.
     */
    @Override
    public void onReceiveBatteryChange() {

        refreshClock();
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SCREEN_BRIGHT_WAKE_LOCK");
        }
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering with a null receiver just returns the last sticky ACTION_BATTERY_CHANGED
        // intent, without keeping any receiver registered.
        Intent batteryStatus = getApplicationContext().registerReceiver(null, iFilter);
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Only the CHARGING status counts here; a FULL status falls through to the level-based
        // branches.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
        if (isCharging) {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
            if (countForToast == 0) {
                Toast.makeText(ActivityMainAlarm.this, getString(R.string.full_wake_lock_toast_message), Toast.LENGTH_SHORT).show();
            }

        } else if (!isCharging && ActivityWeatherAbstract.batteryLevel > 30) {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
            if (countForToast == 0) {
                Toast.makeText(ActivityMainAlarm.this, getString(R.string.half_wake_lock_toast_message), Toast.LENGTH_SHORT).show();
            }
        } else if (ActivityWeatherAbstract.batteryLevel <= 30) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            if (countForToast == 0) {
                Toast.makeText(ActivityMainAlarm.this, getString(R.string.not_wake_lock_toast_message), Toast.LENGTH_SHORT).show();
            }
        }
        // From here until the next resume, no more toasts are shown.
        countForToast = 1;
    }

    /**
     * Setting the flag makes getBitmapBatteryMain render a fresh bitmap instead of returning the
     * cache.
     */
    public void refreshClock() {
        isMainClockRefreshNeeded = true;
        setLayouts(false);
    }

    @Override
    public void removeAds() {
        ((LinearLayout) findViewById(R.id.linearLayoutBannerContainer)).setVisibility(View.GONE);
    }

    /**
     * Renders the style twice, once with a glow smaller by 16 for the normal state and once with
     * the full size for the pressed state. For example, 35 gives 19 and 35. The style is modified
     * in place and ends with the pressed glow size. A null style gives null.
     */
    public static StateListDrawable getStateListDrawablesForButton(Context context, WidgetStyle widgetStyle, int fontGlowSizePressed, String text, String subText) {
        GenerateBitmap generateBitmap = new GenerateBitmap();
        StateListDrawable stateListDrawable;

        if (widgetStyle == null) {
            return null;
        }

        // With subText set, only the last text entry is replaced. With text null, the
        // text is left unchanged.
        if (text != null) {
            if (subText != null) {
                HelperWidgetStyle
                        .changeWidgetStyleFontTextOfLastIndex(widgetStyle, text);

            } else {
                HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle,
                        text);
            }
        }
        HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle,
                fontGlowSizePressed - 16);
        Bitmap normalBitmap = generateBitmap.getBitmapByWidgetStyle(context,
                widgetStyle);

        HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle,
                fontGlowSizePressed);
        Bitmap pressedBitmap = generateBitmap.getBitmapByWidgetStyle(context,
                widgetStyle);

        stateListDrawable = new StateListDrawable();

        // The pressed state must come first. StateListDrawable uses the first matching entry, and
        // the wildcard below matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                new BitmapDrawable(context.getResources(), pressedBitmap));
        stateListDrawable.addState(StateSet.WILD_CARD, new BitmapDrawable(
                context.getResources(), normalBitmap));

        return stateListDrawable;
    }

    @Override
    public void onReceiveTimeTick() {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    }

    /**
     * Renders the mini battery-detail bitmaps off the UI thread and hands each one to
     * onProgressUpdate, which sets it on the UI thread. No result is returned.
     */
    private class LoadBitmapViewsAsyncTask extends AsyncTask<Boolean, ActivitySetAlarm.ViewBitmapPojo, ArrayList<ActivitySetAlarm.ViewBitmapPojo>> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ArrayList<ActivitySetAlarm.ViewBitmapPojo> doInBackground(Boolean... params) {
            Boolean isFirstHalfOnly = params[0];
            int glowColor;
            boolean isUseMetricEnabled;

            glowColor = ApplicationMain.getIntegerPrimaryGlowColor(ActivityMainAlarm.this);
            isUseMetricEnabled = Constants.isUseMetricEnabled(ActivityMainAlarm.this);

            manageMiniImageViews(ActivityMainAlarm.this, isUseMetricEnabled, glowColor, isFirstHalfOnly);

            return null;
        }

        @Override
        protected void onProgressUpdate(ActivitySetAlarm.ViewBitmapPojo... views) {
            // Each publishProgress call sends exactly one item, so only the first element is read.
            ActivitySetAlarm.ViewBitmapPojo viewBitmapPojo = views[0];

            // A null image view is skipped rather than dereferenced.
            if (viewBitmapPojo.getImageview() != null) {
                viewBitmapPojo.getImageview().setImageBitmap(viewBitmapPojo.getBitmapForView());
            }
        }

        @Override
        protected void onPostExecute(ArrayList<ActivitySetAlarm.ViewBitmapPojo> result) {
        }

        private void manageMiniImageViews(Activity activity, boolean isUseMetricEnabled, int glowColor, boolean isFirstHalfOnly) {
            GenerateBitmap generateBitmap = new GenerateBitmap();

            // The two arrays are parallel: the zip at index i is drawn into the view at index i.
            String[] batteryDetailZipNames = new String[]{"widget_mini_battery_temperature.zip", "widget_mini_battery_current_now.zip", "widget_mini_battery_voltage.zip", "widget_mini_battery_capacity.zip", "widget_mini_battery_technology.zip", "widget_mini_battery_health.zip"};
            int[] viewIds = new int[]{R.id.imageViewMini1, R.id.imageViewMini2, R.id.imageViewMini3, R.id.imageViewMini4, R.id.imageViewMini5, R.id.imageViewMini6};
            int totalMiniViews =6;

            // Periodic refreshes only redraw the first three mini views
            if (isFirstHalfOnly) {
                totalMiniViews=3;
            }

            for (int i=0;i < totalMiniViews;i++) {
                // Checking before each view lets a newer tick's cancel stop this task between
                // bitmaps instead of after all six.
                if (isCancelled()) {
                    break;
                }
                ImageView imageView = (ImageView) findViewById(viewIds[i]);

                Bitmap bitmap = getBitmapFromZip(activity, isUseMetricEnabled, batteryDetailZipNames[i]);

                publishProgress(new ActivitySetAlarm.ViewBitmapPojo(imageView, bitmap));
            }

        }
    }


}
