package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.ixvadex.ads.AdRequestMR;
import com.ixvadex.ads.AdSizeMR;
import com.ixvadex.ads.AdViewMR;
import com.ixvadex.battery.widget.R;
import com.ixvadex.consent.ConsentInformationMR;

/**
 * Base of the screens with a banner ad. The banner is kept in adViewGoogle, so the base class
 * pauses, resumes and destroys it with the screen.
 */
public class FragmentActivityAbstractAds extends ActivityAbstractIxvadex {

    /**
     * An adaptive banner as wide as the screen.
     */
    public AdSizeMR getAdaptiveBannerAdSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int adWidth = (int) (metrics.widthPixels / metrics.density);
        return new AdSizeMR(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth));
    }

    public int getAdsBannerHeightInPixel() {
        return HelperWeatherClockLibrary.getScaledValue(this, getAdaptiveBannerAdSize().getAdSize().getHeight());
    }

    /**
     * Puts a new banner into the container, replacing any earlier one, and loads it; the banner is
     * shown once an ad fills it.
     */
    public void initializeAds(LinearLayout linearLayoutForAd, boolean personalized) {
        if (adViewGoogle != null) {
            adViewGoogle.destroy();
        }
        adViewGoogle = new AdViewMR(this, getString(R.string.admob_banner), getAdaptiveBannerAdSize());
        linearLayoutForAd.removeAllViews();
        linearLayoutForAd.addView(adViewGoogle.getView());
        adViewGoogle.loadAd(new AdRequestMR(personalized), new Runnable() {
            @Override
            public void run() {
                showBannerAds();
            }
        });
    }

    /**
     * Called when a banner ad has loaded; screens with a banner container show it here.
     */
    public void showBannerAds() {
    }

    public static ConsentInformationMR getConsentInformation(Activity activity) {
        return ConsentInformationMR.getInstance(activity);
    }

    /**
     * A request that is personalized only if the user allowed it.
     */
    public static AdRequestMR getNewAdRequest(Context context) {
        return new AdRequestMR(Constants.isPersonalizedAdsAllowed(context));
    }
}
