// Stand-in for Google Mobile Ads (not served): the AdMob adapter class that keys an ad request's
// network extras ("npa" = non-personalized ads).
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
