// Stand-in for Firebase Remote Config (not served), with no config server: a fetch fails as it
// does offline, so the values are the defaults read from the app's defaults xml (entry/key/value
// elements), which are kept on disk across runs like the service's.
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final Pattern TRUE_PATTERN = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
            for (Map.Entry<String, ?> entry : getPreferences().getAll().entrySet()) {
                instance.defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return instance;
    }

    /**
     * No fetch can reach a server, so the settings change nothing.
     */
    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings configSettings) {
    }

    /**
     * Reads the defaults at once; a key missing from the file keeps its earlier default.
     */
    public void setDefaultsAsync(int xmlResId) {
        XmlResourceParser parser = getApplication().getResources().getXml(xmlResId);
        try {
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText().trim();
                } else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    String value = parser.nextText().trim();
                    defaults.put(key, value);
                    getPreferences().edit().putString(key, value).apply();
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad remote config defaults xml", e);
        } finally {
            parser.close();
        }
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forException(new IOException("The remote config server can't be reached."));
    }

    public String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return TRUE_PATTERN.matcher(getString(key)).matches();
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static SharedPreferences getPreferences() {
        return getApplication().getSharedPreferences("remote_config_defaults", 0);
    }

    /**
     * Callers pass no Context: the resources are those of the running application.
     */
    private static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }
}
