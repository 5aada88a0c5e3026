// Stand-in for Google Mobile Ads (not served): the status handed to the initialization callback.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
