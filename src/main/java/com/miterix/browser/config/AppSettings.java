/*
 * Wraps the app's persisted user preferences in static getters and setters. Values are read and
 * written through SPUtils, and many boolean reads go through PrefsReader with an explicit default.
 * Setters that affect live UI or browsing post a numeric event through EventUtils after storing;
 * plain setters only store. A few methods do more than store: getDownloadDir falls back to a
 * default folder and forgets a stored path that cannot be created, setNightMode rewrites the
 * uiMode of two resource configurations, and setFullScreen toggles window flags. The night mode
 * config is parsed from JSON once and cached in a static field.
 */
package com.miterix.browser.config;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.miterix.browser.bean.NightModeConfig;
import com.miterix.browser.utils.ChangeLanguageUtils;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.FileUtils;
import com.plus.utils.LogUtil;
import com.plus.utils.SPUtils;

import app.context.ContextHolder;
import app.core.storage.prefs.PrefsReader;

import java.io.File;
import java.util.Locale;

public class AppSettings {

    /**
     * Five zoom steps in ascending order, with 100 in the middle.
     */
    public static final int[] TEXT_ZOOM_LEVELS = {50, 75, 100, 125, 150};
    public static final String[] CLEAR_DATA_ITEMS = {
            "clear_browsing_history",
            "clear_input_history",
            "clear_cache",
            "clear_cookies_and_site_data",
            "clear_auto_fill_data",
            "clear_saved_password"
    };
    public static final String[] SIDE_KEY_OPTIONS = {
            "page_button",
            "volume_side_key"
    };

    /**
     * Filled lazily by getNightModeConfig and declared volatile so the double-checked lock hands
     * the parsed object to other threads. Nothing in this class resets it, so a later change to
     * the stored JSON is not seen once a non-null value is cached.
     */
    private static volatile NightModeConfig nightModeConfig = null;

    public static boolean isThirdPartyDownloader() {
        // PrefsReader takes the default first and the key second, the reverse of SPUtils; here a
        // missing key reads as false.
        return PrefsReader.getBoolean(false, "third_party_downloader");
    }

    public static boolean isDisabledFeature() {
        // Constant result: no preference is read, whatever is stored.
        return false;
    }

    public static void markShortCutInitialized() {
        SPUtils.put("short_cut_init", true);
    }

    /**
     * Returns the stored folder when it exists or can be created. If no path is stored, the folder
     * cannot be made, or any step throws, it returns FileUtils.getDownloadPath() instead. Example:
     * a stored path on removed storage fails mkdirs, so the key is cleared and the default folder
     * is returned.
     */
    public static File getDownloadDir() {
        String savePath = SPUtils.getString("download_path");
        File downloadDir;
        try {
            if (!TextUtils.isEmpty(savePath)) {
                downloadDir = new File(savePath);
                if (!downloadDir.exists() && !downloadDir.mkdirs()) {
                    // Clearing the key sends later calls straight to the default branch, and
                    // isDownloadPathValid then reports false.
                    SPUtils.clear("download_path");
                    downloadDir = new File(FileUtils.getDownloadPath());
                }
            } else {
                downloadDir = new File(FileUtils.getDownloadPath());
            }
        } catch (Exception e) {
            LogUtil.logThrowable(e);
            SPUtils.clear("download_path");
            downloadDir = new File(FileUtils.getDownloadPath());
        }
        return downloadDir;
    }

    public static void setDownloadTaskNum(int num) {
        SPUtils.put("download_task_num", num);
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        // The preference and event change on every device. Window flags change only when
        // CommonUtils does not report a notched screen, so on notched screens only the stored flag
        // and the event change.
        SPUtils.put("settings_full_screen", fullScreen);
        EventUtils.post(5019);
        if (!CommonUtils.isNotchScreen()) {
            Window window = activity.getWindow();
            if (fullScreen) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    // Applies the night mode flag to both the application and the given context
    public static void setNightMode(Context context, boolean nightMode) {
        DisplayMetrics displayMetrics = ContextHolder.getInstance().getContext().getResources().getDisplayMetrics();
        // A copy, so the resources see the change and drop drawables cached for the other mode.
        Configuration configuration = new Configuration(ContextHolder.getInstance().getContext().getResources().getConfiguration());
        // Clears both night bits before one is set, so other uiMode bits such as the type bits
        // keep their values. Example: NIGHT_NO with TYPE_NORMAL becomes NIGHT_YES with
        // TYPE_NORMAL.
        configuration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        configuration.uiMode |= nightMode ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        ContextHolder.getInstance().getContext().getResources().updateConfiguration(configuration, displayMetrics);
        // The flag is stored and announced only on a change, so calling with the current value
        // posts nothing.
        if (SPUtils.getBoolean("settings_night_mode") != nightMode) {
            SPUtils.put("settings_night_mode", nightMode);
            EventUtils.post(5015);
        }

        // Repeats the update for the passed context, whose Resources can differ from the
        // application's. Without this step a live Activity would keep drawing in the old mode.
        displayMetrics = context.getResources().getDisplayMetrics();
        configuration = new Configuration(context.getResources().getConfiguration());
        configuration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        configuration.uiMode |= nightMode ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        context.getResources().updateConfiguration(configuration, displayMetrics);
        // Same guard as above; after the first block has stored nightMode and it reads back the
        // same, this check finds them equal and posts nothing.
        if (SPUtils.getBoolean("settings_night_mode") != nightMode) {
            SPUtils.put("settings_night_mode", nightMode);
            EventUtils.post(5015);
        }
    }

    public static void setDownloadPath(String savePath) {
        SPUtils.put("download_path", savePath);
    }

    public static void setBooleanSetting(String key, boolean value) {
        SPUtils.put(key, value);
        EventUtils.post(5010);
    }

    public static void setAdBlock(boolean check) {
        SPUtils.put("settings_ad_block", check);
    }

    public static int getDownloadTaskNum() {
        // Two parallel tasks when nothing is stored.
        return SPUtils.getInt("download_task_num", 2);
    }

    public static void setFontSelected(int fontSelectPos) {
        SPUtils.put("settings_font_selected", fontSelectPos);
        EventUtils.post(5007);
    }

    public static void setLanguageName(String languageName) {
        SPUtils.put("language_name", languageName);
    }

    public static void setAdBlockTips(boolean check) {
        SPUtils.put("settings_ad_block_tips", check);
    }

    public static int getFontSelected() {
        // Position 2 is returned when nothing is stored.
        return SPUtils.getInt("settings_font_selected", 2);
    }

    public static void setPicMode(int imageEnableMode) {
        SPUtils.put("pic_mode", imageEnableMode);
        EventUtils.post(5017);
    }

    public static void setBrightness(boolean brightness) {
        SPUtils.put("settings_brightness", brightness);
        EventUtils.post(8003);
    }

    public static String getLanguageName() {
        // On the first read the key is seeded from the device locale, and later reads return that
        // name. The "English" default below applies only if the key is still absent after seeding;
        // a stored empty string is returned as is.
        if (TextUtils.isEmpty(SPUtils.getString("language_name", ""))) {
            SPUtils.put("language_name", ChangeLanguageUtils.getDefaultLanguageName(Locale.getDefault()));
        }
        return SPUtils.getString("language_name", "English");
    }

    public static void setSavePassword(int savePassword) {
        SPUtils.put("save_password", savePassword);
    }

    public static void setResourceSniffer(boolean sniffer) {
        SPUtils.put("download_resource_sniffer", sniffer);
    }

    public static NightModeConfig getNightModeConfig() {
        // Double-checked locking: the unlocked read keeps repeat calls cheap, and the locked
        // re-check stops two threads from both parsing. If parsing yields null, the field stays
        // null and every call parses again.
        if (nightModeConfig == null) {
            synchronized (AppSettings.class) {
                if (nightModeConfig == null) {
                    nightModeConfig = JSON.parseObject(SPUtils.getString("night_mode_content", (String) null),
                            NightModeConfig.class);
                }
            }
        }
        return nightModeConfig;
    }

    public static void setSearchEngines(int select) {
        SPUtils.put("search_engines", select);
        EventUtils.post(5012);
    }

    public static void setExitClearHistory(boolean check) {
        SPUtils.put("settings_exit_clear_history", check);
    }

    public static int getPicMode() {
        return SPUtils.getInt("pic_mode");
    }

    public static void setIncognito(boolean incognito) {
        SPUtils.put("settings_incognito", incognito);
        EventUtils.post(5018);
    }

    public static int getSavePassword() {
        return SPUtils.getInt("save_password", 0);
    }

    public static void setMsgNotification(boolean enabled) {
        SPUtils.put("msg_notification", enabled);
    }

    public static int getSearchEngines() {
        return SPUtils.getInt("search_engines", 0);
    }

    public static void setUaSelected(boolean select) {
        SPUtils.put("settings_ua_selected_v1", select);
        EventUtils.post(5011);
    }

    // Clamps the stored toolbar style to the supported range 0..1
    public static int getToolbarStyle() {
        int toolbarType = SPUtils.getInt("toolbar_style_index", 0);
        // Out-of-range stored values are folded into range without being rewritten. Example: a
        // stored 5 returns 1 and a stored -3 returns 0.
        if (toolbarType < 0) {
            toolbarType = 0;
        }
        if (toolbarType > 1) {
            toolbarType = 1;
        }
        return toolbarType;
    }

    public static void setQuickSearch(boolean quickSearch) {
        SPUtils.put("quick_search", quickSearch);
        EventUtils.post(5027);
    }

    public static void setRecoveryHistory(boolean recoveryHistory) {
        SPUtils.put("settings_recovery_history", recoveryHistory);
    }

    public static boolean isDefaultEnabled() {
        return true;
    }

    public static void setSlideEnable(boolean enable) {
        SPUtils.put("settings_slide_enable", enable);
        EventUtils.post(5022);
    }

    public static boolean isAdBlockEnabled() {
        // Ad blocking counts as on until the user stores false.
        return PrefsReader.getBoolean(true, "settings_ad_block");
    }

    public static void setThirdPartyDownloader(boolean thirdPartyDownloader) {
        SPUtils.put("third_party_downloader", thirdPartyDownloader);
    }

    public static boolean isAdBlockTipsEnabled() {
        return PrefsReader.getBoolean(true, "settings_ad_block_tips");
    }

    public static boolean isBrightnessSet() {
        return SPUtils.getBoolean("settings_brightness");
    }

    public static boolean isDownloadPathValid() {
        // False when no path is stored, even though getDownloadDir would still supply the default
        // folder. True only when the stored path already exists; this check never creates it.
        String downloadPath = SPUtils.getString("download_path");
        if (!TextUtils.isEmpty(downloadPath)) {
            return new File(downloadPath).exists();
        }
        return false;
    }

    public static boolean isResourceSnifferEnabled() {
        return PrefsReader.getBoolean(true, "download_resource_sniffer");
    }

    public static boolean isExitClearHistory() {
        return PrefsReader.getBoolean(false, "settings_exit_clear_history");
    }

    public static boolean isFullScreen() {
        return PrefsReader.getBoolean(false, "settings_full_screen");
    }

    public static boolean isFullVersion() {
        return PrefsReader.getBoolean(false, "settings_full_version");
    }

    public static boolean isIncognito() {
        return SPUtils.getBoolean("settings_incognito");
    }

    public static boolean isMsgNotificationEnabled() {
        return PrefsReader.getBoolean(true, "msg_notification");
    }

    public static boolean isNightMode() {
        return SPUtils.getBoolean("settings_night_mode");
    }

    public static boolean isUaSelected() {
        return PrefsReader.getBoolean(false, "settings_ua_selected_v1");
    }

    public static boolean isQuickSearch() {
        return PrefsReader.getBoolean(false, "quick_search");
    }

    public static boolean isRecoveryHistoryEnabled() {
        return PrefsReader.getBoolean(true, "settings_recovery_history");
    }

    public static boolean isShortCutInitialized() {
        // Reads the key that markShortCutInitialized writes.
        return SPUtils.getBoolean("short_cut_init");
    }

    public static boolean isSlideEnabled() {
        return PrefsReader.getBoolean(true, "settings_slide_enable");
    }

    /**
     * Revenue-share (pre-install partner) build mode; selects the "_rsa" analytics events.
     */
    public static boolean isRsaMode() {
        return PrefsReader.getBoolean(false, "rsa_mode");
    }

    /**
     * Records that the user turned the YouTube plugin off in the advanced settings.
     */
    public static void disableYoutubePlugin() {
        SPUtils.put("youtube_plugin_disabled", true);
    }

}
