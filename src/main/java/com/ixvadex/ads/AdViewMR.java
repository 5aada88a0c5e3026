/*
 * Wraps an AdMob banner AdView. The constructor sets the ad unit and size, getView hands the view
 * to a layout, and loadAd attaches a listener and then requests an ad. A failed load is only
 * logged. The pause, resume and destroy calls pass straight through to the AdView.
 */
package com.ixvadex.ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ixvadex.mobilerisecommonlibrary.Log;

/**
 * A banner ad view; onLoaded runs only when an ad has filled it.
 */
public class AdViewMR {
    private final AdView adView;

    public AdViewMR(Context context, String adUnitId, AdSizeMR adSize) {
        adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(adSize.getAdSize());
    }

    public View getView() {
        return adView;
    }

    public void loadAd(AdRequestMR adRequest, final Runnable onLoaded) {
        // The listener is set before loadAd so the load result reaches it; each call replaces the
        // previous listener, so only the latest onLoaded can run.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                onLoaded.run();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Nothing else happens on failure: the view stays empty and no retry is made.
                Log.d("AdViewMR", "Banner failed to load: " + loadAdError);
            }
        });
        adView.loadAd(adRequest.getAdRequest());
    }

    public void pause() {
        adView.pause();
    }

    public void resume() {
        adView.resume();
    }

    public void destroy() {
        adView.destroy();
    }
}
