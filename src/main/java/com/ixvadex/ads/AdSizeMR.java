/*
 * Holds an AdMob AdSize unchanged so it can be handed to AdViewMR.
 */
package com.ixvadex.ads;

import com.google.android.gms.ads.AdSize;

public class AdSizeMR {
    private final AdSize adSize;

    public AdSizeMR(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }
}
