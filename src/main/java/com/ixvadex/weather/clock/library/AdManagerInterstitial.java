package com.ixvadex.weather.clock.library;

import android.content.Context;

import com.ixvadex.ads.InterstitialAdMR;

/**
 * The app's interstitial ad. Nothing in this app loads one, so there is none and no
 * interstitial ever blocks an app open ad.
 */
public class AdManagerInterstitial {
    private static AdManagerInterstitial instance;

    public static synchronized AdManagerInterstitial getInstance(Context context) {
        if (instance == null) {
            instance = new AdManagerInterstitial();
        }
        return instance;
    }

    public InterstitialAdMR getInterstitialAd() {
        return null;
    }
}
