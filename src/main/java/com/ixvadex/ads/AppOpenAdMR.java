/*
 * Loads and shows an AdMob app-open ad through the library's own types. The static load passes the
 * wrapped request to AppOpenAd.load. It turns the outcome into either an AppOpenAdMR or a
 * LoadAdErrorMR for the AppOpenAdLoadCallbackMR; this is the only way an AppOpenAdMR is made,
 * since the constructor is private. show sets a callback that forwards the three full-screen
 * events to a FullScreenContentCallbackMR, then presents the ad over the given activity.
 */
package com.ixvadex.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenAdMR {
    private final AppOpenAd appOpenAd;

    private AppOpenAdMR(AppOpenAd appOpenAd) {
        this.appOpenAd = appOpenAd;
    }

    public static void load(Context context, String adUnitId, AdRequestMR adRequest, final AppOpenAdLoadCallbackMR loadCallback) {
        AppOpenAd.load(context, adUnitId, adRequest.getAdRequest(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                loadCallback.onAdLoaded(new AppOpenAdMR(appOpenAd));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loadCallback.onAdFailedToLoad(new LoadAdErrorMR(loadAdError));
            }
        });
    }

    public void show(Activity activity, final FullScreenContentCallbackMR callback) {
        // The callback is set before show(activity) so the showed, failed and dismissed events
        // reach the caller; a later show replaces it.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                callback.onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // The SDK AdError is passed through unwrapped, unlike load errors, which become
                // LoadAdErrorMR.
                callback.onAdFailedToShowFullScreenContent(adError);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                callback.onAdShowedFullScreenContent();
            }
        });
        appOpenAd.show(activity);
    }

    public abstract static class AppOpenAdLoadCallbackMR {
        public abstract void onAdLoaded(AppOpenAdMR appOpenAd);

        public abstract void onAdFailedToLoad(LoadAdErrorMR loadAdError);
    }
}
