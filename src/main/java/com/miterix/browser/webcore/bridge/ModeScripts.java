/*
 * Lazily loads the day-mode and night-mode JavaScript from app assets and caches each one in a
 * shared instance, so each asset is normally read once and then reused.
 */
package com.miterix.browser.webcore.bridge;

import android.text.TextUtils;

import com.plus.utils.FileUtils2;

public class ModeScripts {

    private String nightModeScript = "";
    private String dayModeScript = "";
    /**
     * Volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    public static volatile ModeScripts instance;

    public static ModeScripts getInstance() {
        if (instance == null) {
            synchronized (ModeScripts.class) {
                if (instance == null) {
                    instance = new ModeScripts();
                }
            }
        }
        return instance;
    }

    public String getDayModeScript() {
        // If the read gives null or an empty string, the next call reads the asset again.
        if (TextUtils.isEmpty(dayModeScript)) {
            dayModeScript = FileUtils2.readAssetText("js/day_mode.js");
        }
        return dayModeScript;
    }

    public String getNightModeScript() {
        if (TextUtils.isEmpty(nightModeScript)) {
            nightModeScript = FileUtils2.readAssetText("js/night_mode.js");
        }
        return nightModeScript + "";
    }
}
