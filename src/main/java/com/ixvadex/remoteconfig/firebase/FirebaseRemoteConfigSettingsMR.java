/*
 * Holds Firebase Remote Config settings built with every builder default. BuilderMR.build takes no
 * options and returns a fresh holder.
 */
package com.ixvadex.remoteconfig.firebase;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class FirebaseRemoteConfigSettingsMR {
    final FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static class BuilderMR {
        public FirebaseRemoteConfigSettingsMR build() {
            return new FirebaseRemoteConfigSettingsMR();
        }
    }
}
