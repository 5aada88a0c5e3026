// Stand-in for the ad-consent SDK (not served), whose service can't be reached: whether a request
// comes from the EEA is the setting KEY_IN_EEA in the preferences PREFS_NAME (default false), and
// the user's answer is kept in the same preferences.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public static final String PREFS_NAME = "consent_information";
    public static final String KEY_IN_EEA = "isRequestLocationInEea";
    private static final String KEY_STATUS = "consentStatus";

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * All state is in preferences, so every instance answers alike.
     */
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * Answers with the stored status later on the main looper, as the service would.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(ConsentStatus.valueOf(
                        preferences.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name())));
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return preferences.getBoolean(KEY_IN_EEA, false);
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        preferences.edit().putString(KEY_STATUS, consentStatus.name()).apply();
    }
}
