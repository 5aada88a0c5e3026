package com.ixvadex.remoteconfig.firebase;

/**
 * Remote config settings; the app sets none, so the defaults of the config service apply.
 */
public class FirebaseRemoteConfigSettingsMR {

    public static class BuilderMR {
        public FirebaseRemoteConfigSettingsMR build() {
            return new FirebaseRemoteConfigSettingsMR();
        }
    }
}
