/*
 * Acts as a base activity that passes lifecycle events to an optional ad view and provides
 * Firebase Analytics reporting helpers. Nothing here assigns adViewGoogle, so each lifecycle hook
 * skips it while it is null. The reporting methods wrap every Firebase call in a catch-all, so an
 * analytics failure only prints a stack trace.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvadex.ads.AdViewMR;
import com.ixvadex.battery.widget.R;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

public class ActivityAbstractIxvadex extends AppCompatActivity {
    AdViewMR adViewGoogle;

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and destroyed before super.onDestroy, but resumed
        // only after super.onResume, so the ad is active only while the activity is.
        if (adViewGoogle != null) {
            adViewGoogle.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adViewGoogle != null) {
            adViewGoogle.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adViewGoogle != null) {
            adViewGoogle.destroy();
        }
        super.onDestroy();
    }

    /**
     * The static form serves callers that only have a Context. The screen string is used as the
     * event name and also as ITEM_NAME, with the category fixed to "screen".
     */
    public static void reportFirebaseEventScreen(Context context, String screen) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, screen);
            firebaseAnalytics.logEvent(screen, params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void reportFirebaseEventScreen(String screen) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, screen);
            firebaseAnalytics.logEvent(screen, params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void reportFirebaseUserProperties(Context context) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            // Each value is turned into a string by concatenating it with "", because user
            // properties take strings. For example, a density of 2.75 is stored as "2.75" and a
            // metric setting of true as "true".
            firebaseAnalytics.setUserProperty("isLocationEnabled", HelperWeatherLibrary.isLocationEnabled(context) + "");
            firebaseAnalytics.setUserProperty("isUseMetricEnabled", Constants.isUseMetricEnabled(context) + "");
            firebaseAnalytics.setUserProperty("is24HourFormat", DateFormat.is24HourFormat(context) + "");
            firebaseAnalytics.setUserProperty("isTablet", context.getResources().getBoolean(R.bool.isTablet) + "");
            firebaseAnalytics.setUserProperty("density", context.getResources().getDisplayMetrics().density + "");
            // The property named screenWidthDp actually holds smallestScreenWidthDp, the smaller
            // screen dimension in dp, not the current width.
            firebaseAnalytics.setUserProperty("screenWidthDp", context.getResources().getConfiguration().smallestScreenWidthDp + "");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
