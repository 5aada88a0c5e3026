package com.ixvadex.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

/**
 * An ad request; a non-personalized one carries the "npa" extra for the AdMob adapter.
 */
public class AdRequestMR {
    private final AdRequest adRequest;

    public AdRequestMR(boolean personalized) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!personalized) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        adRequest = builder.build();
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }
}
