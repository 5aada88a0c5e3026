package com.ixvadex.remoteconfig.firebase;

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

/**
 * Remote config with no config server: a fetch fails as it does offline, so the values are the
 * defaults read from the app's defaults xml (entry/key/value elements).
 */
public class FirebaseRemoteConfigMR {
    private static final Pattern TRUE_PATTERN = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfigMR instance;

    private final Map<String, String> defaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfigMR getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfigMR();
            // Like the config service, defaults set in an earlier run are kept on disk.
            for (Map.Entry<String, ?> entry : getPreferences().getAll().entrySet()) {
                instance.defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return instance;
    }

    /**
     * The settings only tune fetching, and no fetch can reach a server, so they change nothing.
     */
    public void setConfigSettingsAsync(FirebaseRemoteConfigSettingsMR configSettings) {
    }

    /**
     * Reads the defaults at once; a value missing from the file keeps its earlier default.
     */
    public void setDefaultsAsync(int xmlResId) {
        XmlResourceParser parser = getApplication().getResources().getXml(xmlResId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null && value != null) {
                        defaults.put(key, value);
                        getPreferences().edit().putString(key, value).apply();
                    }
                    if ("entry".equals(parser.getName())) {
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad remote config defaults xml", e);
        } finally {
            parser.close();
        }
    }

    /**
     * There is no config server to reach, so the fetch fails and the defaults stay active.
     */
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
     * Like the config service, this needs no Context from its callers: it reads the resources of
     * the running application.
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
