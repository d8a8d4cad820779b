// Stand-in for Firebase Remote Config (FirebaseRemoteConfig; not served by any registry), under the
// shortened names config/RemoteConfig uses. There is no remote server: every value is the default the
// app set, and a fetch completes at once as failed.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.g;

import java.util.HashMap;
import java.util.Map;

public class a_2 {

    private volatile Map<String, Object> defaults = new HashMap<>();
    private volatile b_2 settings;

    /**
     * setDefaults: replaces the default values.
     */
    public void a(Map<String, Object> values) {
        defaults = values == null ? new HashMap<String, Object>() : new HashMap<>(values);
    }

    /**
     * setConfigSettings.
     */
    public void a(b_2 configSettings) {
        settings = configSettings;
    }

    /**
     * getString: the value as text, "" for an unknown key.
     */
    public String c(String key) {
        Object value = defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * getBoolean: true for true, or for the text "true", "1", "yes", "y" or "on"; false otherwise.
     */
    public boolean a(String key) {
        Object value = defaults.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value == null) {
            return false;
        }
        String s = String.valueOf(value).trim().toLowerCase();
        return s.equals("true") || s.equals("1") || s.equals("yes") || s.equals("y") || s.equals("on");
    }

    /**
     * getLong: a number's value, or the text parsed; 0 for an unknown key or unparsable text.
     */
    public long b(String key) {
        Object value = defaults.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * fetch(cacheSeconds): there is no server to fetch from, so the task is complete and failed.
     */
    public g<Void> a(long cacheSeconds) {
        return new g<>(false);
    }

    /**
     * activateFetched: nothing was ever fetched, so nothing is activated.
     */
    public boolean a() {
        return false;
    }
}
