package com.ixvadex.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for the ad-consent service, which can't be reached: whether a request comes from the
 * EEA is the setting KEY_IN_EEA (default false), and the user's answer is kept in preferences.
 */
public class ConsentInformationMR {
    public static final String PREFS_NAME = "consent_information_mr";
    public static final String KEY_IN_EEA = "isRequestLocationInEea";
    private static final String KEY_STATUS = "consentStatus";

    private final SharedPreferences preferences;

    private ConsentInformationMR(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * All state is in preferences, so every instance answers alike.
     */
    public static ConsentInformationMR getInstance(Context context) {
        return new ConsentInformationMR(context);
    }

    /**
     * Answers later on the main looper, as the service would.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListenerMR listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return preferences.getBoolean(KEY_IN_EEA, false);
    }

    public ConsentStatusMR getConsentStatus() {
        return ConsentStatusMR.valueOf(preferences.getString(KEY_STATUS, ConsentStatusMR.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatusMR consentStatus) {
        preferences.edit().putString(KEY_STATUS, consentStatus.name()).apply();
    }
}
