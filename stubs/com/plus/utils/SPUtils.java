// Stand-in for the outside utility library com.plus.utils (not served by any registry): the global
// preferences store, backed by ContextHolder.getApiPreferences() (the app's one prefs file).
package com.plus.utils;

import android.content.SharedPreferences;

import app.context.ContextHolder;

/**
 * Static key/value access to the app's single SharedPreferences file ("<package>_api").
 */
public class SPUtils {

    private static SharedPreferences prefs() {
        return ContextHolder.getInstance().getApiPreferences();
    }

    /**
     * Stores String, Boolean, Integer, Long and Float under their own types; any other value as
     * its string form. A null value removes the key.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    /**
     * Removes the key.
     */
    public static void clear(String key) {
        prefs().edit().remove(key).apply();
    }
}
