/*
 * Puts the app's own type in front of Firebase Remote Config. Each instance holds
 * FirebaseRemoteConfig.getInstance(), and each method forwards its argument and returns the
 * Firebase result as it is.
 */
package com.ixvadex.remoteconfig.firebase;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class FirebaseRemoteConfigMR {
    private final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    public static FirebaseRemoteConfigMR getInstance() {
        // Each call makes a new wrapper, but all wrappers forward to the default Firebase
        // instance, so settings and defaults set through one are seen through all of them.
        return new FirebaseRemoteConfigMR();
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettingsMR configSettings) {
        // This reads the package-private settings field, so only a FirebaseRemoteConfigSettingsMR
        // can supply settings here.
        remoteConfig.setConfigSettingsAsync(configSettings.settings);
    }

    public void setDefaultsAsync(int xmlResId) {
        remoteConfig.setDefaultsAsync(xmlResId);
    }

    public Task<Boolean> fetchAndActivate() {
        return remoteConfig.fetchAndActivate();
    }

    public String getString(String key) {
        return remoteConfig.getString(key);
    }

    public boolean getBoolean(String key) {
        return remoteConfig.getBoolean(key);
    }

    public long getLong(String key) {
        return remoteConfig.getLong(key);
    }
}
