/*
 * Decides when to show an app open ad as the app returns to the foreground, and keeps one loaded
 * ad ready. The constructor registers for activity callbacks, which keep currentActivity set to
 * the latest started or resumed activity. It also registers for process ON_START, which calls
 * showAdIfAvailable. When isShowOpenAds allows it, that method opens ActivityLoading; otherwise it
 * loads an ad through fetchAd if none is usable. showOpenAds shows the stored ad on
 * currentActivity, and once the ad is dismissed its callbacks clear the ad, load the next one and
 * finish ActivityLoading.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.ixvadex.ads.AdRequestMR;
import com.ixvadex.ads.AppOpenAdMR;
import com.ixvadex.ads.FullScreenContentCallbackMR;
import com.ixvadex.ads.InterstitialAdMR;
import com.ixvadex.ads.LoadAdErrorMR;
import com.ixvadex.battery.widget.R;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Set to false just before an ad is shown and to true after the ad is dismissed or fails to
     * show.
     */
    public static boolean isOpenAdsJustClosed;
    /**
     * Static flag set from the show callbacks; while it is true, isShowOpenAds refuses another ad.
     */
    private static boolean isShowingAd;
    private final ApplicationMain applicationMain;
    private AppOpenAdMR appOpenAd = null;
    private AppOpenAdMR.AppOpenAdLoadCallbackMR loadCallback;
    private Activity currentActivity;
    /**
     * Time in milliseconds since the epoch at which appOpenAd loaded; it is 0 until the first
     * load.
     */
    private long loadTime = 0;


    public AppOpenManager(ApplicationMain applicationMain) {

        this.applicationMain = applicationMain;
        applicationMain.registerActivityLifecycleCallbacks(this);

        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }


    /**
     * Compares the milliseconds elapsed since loadTime with numHours hours. With numHours 4 the
     * limit is 14,400,000 ms, so an ad loaded 5 hours ago (18,000,000 ms) counts as stale.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * An ad is usable only if one is stored and it loaded less than 4 hours ago; a stale ad is
     * treated as absent, so fetchAd replaces it.
     */
    public boolean isAdAvailable() {
        boolean isAdAvailable;

        if (appOpenAd == null) {
            isAdAvailable = false;
        } else if (!wasLoadTimeLessThanNHoursAgo(4)) {
            isAdAvailable = false;
        } else {
            isAdAvailable = true;
        }


        return isAdAvailable;
    }

    public void fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }

        // On success the ad and its load time are stored; on failure nothing changes, so a later
        // ON_START tries again.
        loadCallback =
                new AppOpenAdMR.AppOpenAdLoadCallbackMR() {

                    /**
                     * Called when an app open ad has loaded.
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAdLoaded(AppOpenAdMR ad) {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdErrorMR loadAdError) {
                    }
                };
        AdRequestMR request = FragmentActivityAbstractAds.getNewAdRequest(applicationMain);

        String appOpenUnitId = applicationMain.getResources().getString(R.string.admob_open_ads);

        AppOpenAdMR.load(
                applicationMain, appOpenUnitId, request,
                loadCallback);
    }


    public void showAdIfAvailable() {


        boolean isShowOpenAds = isShowOpenAds();


        // If an ad may be shown, a loading activity is started in a new task with a fade
        // animation. Otherwise nothing is shown now, and an ad is fetched if needed so that one is
        // ready next time.
        if (isShowOpenAds) {
            Bundle bundle = ActivityOptions.makeCustomAnimation(currentActivity,
                    android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
            Intent intent = new Intent(currentActivity, ActivityLoading.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            currentActivity.startActivity(intent, bundle);


        } else {

            if (!isAdAvailable()) {
                fetchAd();
            }
        }

    }

    /**
     * Only isInterstitalShowOk can make the result true. Every other check sets it to false: ads
     * removed, an activity implementing InterfaceExcludeOpenAds or whose class name contains
     * "AdActivity", an interstitial on screen, an open ad already showing, or no fresh ad loaded.
     */
    public boolean isShowOpenAds() {


        boolean isShowOpenAds = false;

        if (Constants.isAdsRemoved(applicationMain)) {
            isShowOpenAds = false;
            if (Constants.SENSOR_TYPE_TEMPERATURE == Constants.SENSOR_TYPE_TEMPERATURE) {
                return isShowOpenAds;
            }
        }

        if (ApplicationMain.isInterstitalShowOk()) {
            isShowOpenAds = true;
        } else {
            if (Constants.SENSOR_TYPE_TEMPERATURE == Constants.SENSOR_TYPE_TEMPERATURE) {
                return isShowOpenAds;
            }
        }

        if (currentActivity instanceof InterfaceExcludeOpenAds) {
            isShowOpenAds = false;
            if (Constants.SENSOR_TYPE_TEMPERATURE == Constants.SENSOR_TYPE_TEMPERATURE) {
                return isShowOpenAds;
            }
        }

        // The match is on the simple class name, so any activity class whose name includes
        // "AdActivity" is excluded.
        if (currentActivity.getClass().getSimpleName().contains("AdActivity")) {
            isShowOpenAds = false;
            if (Constants.SENSOR_TYPE_TEMPERATURE == Constants.SENSOR_TYPE_TEMPERATURE) {
                return isShowOpenAds;
            }
        }

        InterstitialAdMR interstitialAd = AdManagerInterstitial.getInstance(applicationMain).getInterstitialAd();


        if (interstitialAd != null && interstitialAd.isIntersitialShowing) {
            isShowOpenAds = false;
            if (Constants.SENSOR_TYPE_TEMPERATURE == Constants.SENSOR_TYPE_TEMPERATURE) {
                return isShowOpenAds;
            }
        }

        if (isShowingAd) {
            isShowOpenAds = false;
            if (Constants.SENSOR_TYPE_TEMPERATURE == Constants.SENSOR_TYPE_TEMPERATURE) {
                return isShowOpenAds;
            }
        }

        if (!isAdAvailable()) {
            isShowOpenAds = false;
            if (Constants.SENSOR_TYPE_TEMPERATURE == Constants.SENSOR_TYPE_TEMPERATURE) {
                return isShowOpenAds;
            }
        }






        return isShowOpenAds;
    }

    public void showOpenAds() {

        if (!isShowOpenAds()) {
            return;
        }

        FullScreenContentCallbackMR fullScreenContentCallbackMR =
                new FullScreenContentCallbackMR() {
                    /**
                     * Called when the ad failed to show full screen content.
                     */
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        isOpenAdsJustClosed = true;
                    }

                    /** Called when ad is dismissed. */
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Don't forget to set the ad reference to null so you
                        // don't show the ad a second time.
                        isOpenAdsJustClosed = true;
                        // The ad is cleared so it is not shown twice, and fetchAd starts loading
                        // the next one.
                        appOpenAd = null;
                        isShowingAd = false;
                        fetchAd();

                        // Closes the loading activity that hosted the ad so it does not stay open
                        // after the ad.
                        if (currentActivity instanceof ActivityLoading) {
                            currentActivity.finish();
                        }

                    }

                    /** Called when the ad is shown full screen content. */
                    @Override
                    public void onAdShowedFullScreenContent() {
                        isOpenAdsJustClosed = false;


                        // Records the show time, which makes isInterstitalShowOk false for the
                        // next minute.
                        ApplicationMain.fullScreenAdShowed();

                        isShowingAd = true;
                    }
                };


        isOpenAdsJustClosed = false;

        appOpenAd.show(currentActivity, fullScreenContentCallbackMR);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {


    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Keeps the latest started or resumed activity, which hosts the loading screen and the ad.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;

    }

    @Override
    public void onActivityStopped(Activity activity) {
    }


    @Override
    public void onActivityPaused(Activity activity) {
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
