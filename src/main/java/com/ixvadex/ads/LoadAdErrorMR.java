/*
 * Wraps an SDK load error so callers see only its text, through toString, which delegates to the
 * SDK object.
 */
package com.ixvadex.ads;

import com.google.android.gms.ads.LoadAdError;

public class LoadAdErrorMR {
    private final LoadAdError loadAdError;

    public LoadAdErrorMR(LoadAdError loadAdError) {
        this.loadAdError = loadAdError;
    }

    @Override
    public String toString() {
        return loadAdError.toString();
    }
}
