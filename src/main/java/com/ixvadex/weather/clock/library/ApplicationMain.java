/*
 * Application class that sets up ads and holds state shared across the whole process. onCreate
 * registers an ActivityLifecycleHandler, which reports back through the onApplication* callbacks,
 * and refreshes the status notification. Only when ads are not removed does it initialize
 * MobileAds and create the AppOpenManager. The theme colours are kept in static fields; each is
 * read from HelperWeatherClockLibrary on the first request that passes a Context, and setters can
 * replace it. fullScreenAdShowed and isInterstitalShowOk share a timestamp that keeps full-screen
 * ads at least a minute apart.
 */
package com.ixvadex.weather.clock.library;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ixvadex.iap.BillingClientLifecycle;
import com.ixvadex.mobilerisecommonlibrary.Log;

public class ApplicationMain extends Application implements ActivityLifecycleHandler.LifecycleListener {
    /**
     * Stays null when ads are removed, because onCreate creates it only when they are not.
     */
    public static AppOpenManager appOpenManager;

    public static int getIntegerOpacity() {
        return integerOpacity;
    }

    private static int integerOpacity = 50;
    /**
     * While a colour field still holds this starting value, its Context getter loads the colour
     * from HelperWeatherClockLibrary and keeps it; the getter without a Context returns the field
     * as it is.
     */
    private static int integerPrimaryMainColor = 2132143243;
    private static int integerSecondaryMainColor = 2132143243;
    private static int integerPrimaryGlowColor = 2132143243;
    private static int integerPrimaryStrokeColor = 2132143243;

    public static int getIntegerPrimaryMainColor() {
        return integerPrimaryMainColor;
    }

    public static void setIntegerPrimaryMainColor(int integerPrimaryMainColor) {
        ApplicationMain.integerPrimaryMainColor = integerPrimaryMainColor;
    }

    public static void setIntegerSecondaryMainColor(int integerSecondaryMainColor) {
        ApplicationMain.integerSecondaryMainColor = integerSecondaryMainColor;
    }

    /**
     * The helper is called only while the field holds its starting value; later calls return the
     * stored colour.
     */
    public static int getIntegerPrimaryMainColor(Context activity) {
        if (integerPrimaryMainColor == 2132143243) {
            integerPrimaryMainColor = HelperWeatherClockLibrary.getIntegerPrimaryMainColor(activity);
        }

        return integerPrimaryMainColor;
    }

    public static int getIntegerSecondaryMainColor(Context activity) {
        if (integerSecondaryMainColor == 2132143243) {
            integerSecondaryMainColor = HelperWeatherClockLibrary.getIntegerSecondaryMainColor(activity);
        }

        return integerSecondaryMainColor;
    }

    public static int getIntegerPrimaryGlowColor(Context activity) {
        if (integerPrimaryGlowColor == 2132143243) {
            integerPrimaryGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(activity);
        }

        return integerPrimaryGlowColor;
    }

    public static void setIntegerPrimaryGlowColor(int integerPrimaryGlowColor) {
        ApplicationMain.integerPrimaryGlowColor = integerPrimaryGlowColor;
    }

    public static int getIntegerPrimaryStrokeColor(Context activity) {
        if (integerPrimaryStrokeColor == 2132143243) {
            integerPrimaryStrokeColor = HelperWeatherClockLibrary.getIntegerPrimaryStrokeColor(activity);
        }

        return integerPrimaryStrokeColor;
    }

    public static void setIntegerPrimaryStrokeColor(int integerPrimaryStrokeColor) {
        ApplicationMain.integerPrimaryStrokeColor = integerPrimaryStrokeColor;
    }

    /**
     * The theme colour of styled views is the primary main colour.
     */
    public static int getThemeColor(Context context) {
        return getIntegerPrimaryMainColor(context);
    }

    public static void startService(Context context, Intent serviceIntent, String reason) {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- startService " + reason);
        try {
            // startForegroundService needs API level 26; any exception it throws is printed and
            // not rethrown, so the caller carries on.
            context.startForegroundService(serviceIntent);
        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(new ActivityLifecycleHandler(this));

        // While the status bar notification is on, a new process posts it again and starts its
        // battery listener.
        NotificationRefreshManager.refreshNotificationDirectly(this);


        // With ads removed, neither the ads SDK nor appOpenManager is set up.
        if (!Constants.isAdsRemoved(this)) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            appOpenManager = new AppOpenManager(this);

        }

    }

    @Override
    public void onApplicationStopped() {
        if (Constants.SENSOR_TYPE_TEMPERATURE == Constants.SENSOR_TYPE_TEMPERATURE) {
            Log.d(Constants.LOG_TAG, "ApplicationMain  onApplicationStopped ");
        }
    }

    @Override
    public void onApplicationStarted() {
        if (Constants.SENSOR_TYPE_TEMPERATURE == Constants.SENSOR_TYPE_TEMPERATURE) {
            Log.d(Constants.LOG_TAG, "ApplicationMain  onApplicationStarted ");
        }
    }

    /**
     * Set to true in onApplicationResumed and to false in onApplicationPaused.
     */
    public static boolean isAppActive;

    @Override
    public void onApplicationPaused() {
        if (Constants.SENSOR_TYPE_TEMPERATURE == Constants.SENSOR_TYPE_TEMPERATURE) {
            Log.d(Constants.LOG_TAG, "ApplicationMain  onApplicationPaused ");
        }
        isAppActive = false;
    }

    @Override
    public void onApplicationResumed() {
        isAppActive = true;

        if (Constants.SENSOR_TYPE_TEMPERATURE == Constants.SENSOR_TYPE_TEMPERATURE) {
            Log.d(Constants.LOG_TAG, "ApplicationMain  onApplicationResumed ");
        }
    }

    public BillingClientLifecycle getBillingClientLifecycle() {
        return BillingClientLifecycle.getInstance(this);
    }


    /**
     * Stays 0 until the first full-screen ad, so isInterstitalShowOk returns true from app start.
     */
    private static long timeMilisInterstitialShowed;

    public static void fullScreenAdShowed() {


        timeMilisInterstitialShowed = System.currentTimeMillis();
    }

    public static boolean isInterstitalShowOk() {
        // Whole minutes since the last full-screen ad, rounded down by integer division: 90
        // seconds gives 1 and allows another ad, while 59 seconds gives 0 and does not.
        long minuteDifference = (System.currentTimeMillis() - timeMilisInterstitialShowed) / (60 * 1000);

        if (Constants.SENSOR_TYPE_TEMPERATURE == Constants.SENSOR_TYPE_TEMPERATURE) {
            Log.d(Constants.LOG_TAG, "ApplicationMain isInterstitalShowOk " + " from last fullscreen ads show minuteDifference=" + minuteDifference);
        }

        boolean isInterstitalShowOk;

        if (minuteDifference >= 1) {
            isInterstitalShowOk = true;
        } else {
            isInterstitalShowOk = false;
        }


        return isInterstitalShowOk;
    }
}
