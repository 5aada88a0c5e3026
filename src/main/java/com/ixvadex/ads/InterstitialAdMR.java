package com.ixvadex.ads;

/**
 * An interstitial ad; isIntersitialShowing is true while it covers the screen.
 */
public class InterstitialAdMR {
    public boolean isIntersitialShowing;
}
