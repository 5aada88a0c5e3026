/*
 * Callbacks for one showing of a full-screen ad, fed by AppOpenAdMR.show from the SDK events of
 * the same names.
 */
package com.ixvadex.ads;

import com.google.android.gms.ads.AdError;

public abstract class FullScreenContentCallbackMR {
    public abstract void onAdFailedToShowFullScreenContent(AdError adError);

    public abstract void onAdDismissedFullScreenContent();

    public abstract void onAdShowedFullScreenContent();
}
