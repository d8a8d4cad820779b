/*
 * Forwards each AnalyticsTracker hook to Firebase Analytics, with each call building its own
 * Bundle and keeping no state between calls. Most events go through LogMessageBuilder.logEvent,
 * while user_language, user_network, change_push_status, the menu and settings switches and
 * logEventMap call FirebaseAnalytics directly with the application context from BrowserApp. Events
 * that carry no data pass a null Bundle rather than an empty one. The event names and parameter
 * keys match the ones FlurryTracker sends, so both backends receive the same event vocabulary.
 */
package com.miterix.browser.analytics.firebase;

import android.os.Bundle;
import android.support.design.a.b_2;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.analytics.AnalyticsTracker;
import com.miterix.browser.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Map;

import app.analytics.event.log.LogMessageBuilder;

public class FirebaseTracker implements AnalyticsTracker {
    @Override
    public void savePageHostEvent(String host) {
        Bundle bundle = new Bundle();
        bundle.putString("save_page_host", host);
        LogMessageBuilder.logEvent("save_page", bundle);
    }

    @Override
    public void addBookmarkEvent(String host) {
        Bundle bundle = new Bundle();
        bundle.putString("bookmark_host", host);
        LogMessageBuilder.logEvent("add_bookmark", bundle);
    }

    @Override
    public void visitWebsiteEvent(String host) {
        Bundle bundle = new Bundle();
        bundle.putString("visit_website_host", host);
        LogMessageBuilder.logEvent("visit_website", bundle);
    }

    @Override
    public void receivedPushMessageEvent(String str) {
        Bundle bundle = new Bundle();
        bundle.putString("push_url", str);
        LogMessageBuilder.logEvent("push_message_received_v2", bundle);
    }

    @Override
    public void addShortCutEvent(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("add_short_cut_url", url);
        LogMessageBuilder.logEvent("add_short_cut", bundle);
    }

    @Override
    public void enterIntoSecondScreenEvent() {
        LogMessageBuilder.logEvent("enter_into_second_screen", (Bundle) null);
    }

    @Override
    public void videoPlay(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("play_video_type", path);
        LogMessageBuilder.logEvent("video_play", bundle);
    }

    @Override
    public void enterInYoutubePlayer() {
        LogMessageBuilder.logEvent("youtube_player", (Bundle) null);
    }

    @Override
    public void adBlockEvent(String host) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_block_hostname", host);
        LogMessageBuilder.logEvent("ad_block", bundle);
    }

    @Override
    public void homeLogoClickEvent() {
        LogMessageBuilder.logEvent("home_logo_click", (Bundle) null);
    }

    @Override
    public void downloadType(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("download_file_type", type);
        LogMessageBuilder.logEvent("download_file", bundle);
    }

    @Override
    public void userLanguageEvent() {
        Bundle bundle = new Bundle();
        // The value comes from b_2.b(). This event skips LogMessageBuilder and goes straight to
        // FirebaseAnalytics, like the other direct calls below.
        bundle.putString("user_language", b_2.b());
        FirebaseAnalytics.getInstance(BrowserApp.getAppContext()).logEvent("user_language", bundle);
    }

    @Override
    public void openReceivedPushMessageEvent(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("push_url", url);
        LogMessageBuilder.logEvent("open_received_push_message_v2", bundle);
    }

    @Override
    public void setAsDefaultEvent() {
        LogMessageBuilder.logEvent("set_as_default_browser", (Bundle) null);
    }

    @Override
    public void clickedDownloadVideo(String host) {
        Bundle bundle = new Bundle();
        bundle.putString("download_video_host", host);
        LogMessageBuilder.logEvent("clicked_download_video_host", bundle);
    }

    @Override
    public void homeEnter() {
        LogMessageBuilder.logEvent("home_enter", (Bundle) null);
    }

    /**
     * The caller's key becomes the event name itself, so each menu switch is logged as its own
     * event, and the only parameter is menu_status. For example, key "x" with onOff true logs
     * event "x" with menu_status=ON.
     */
    @Override
    public void menuSwitchEvent(String key, boolean onOff) {
        Bundle bundle = new Bundle();
        bundle.putString("menu_status", onOff ? "ON" : "OFF");
        FirebaseAnalytics.getInstance(BrowserApp.getAppContext()).logEvent(key, bundle);
    }

    @Override
    public void checkDownloadFile(String downloadFileDir) {
        Bundle bundle = new Bundle();
        bundle.putString("download_file_dir", downloadFileDir);
        LogMessageBuilder.logEvent("check_download_file_dir", bundle);
    }

    @Override
    public void userNetWorkEvent() {
        Bundle bundle = new Bundle();
        bundle.putString("user_network_type", CommonUtils.getNetworkType());
        FirebaseAnalytics.getInstance(BrowserApp.getAppContext()).logEvent("user_network", bundle);
    }

    @Override
    public void closePushMessageEvent(boolean push) {
        Bundle bundle = new Bundle();
        bundle.putString("push_status", push ? "ON" : "OFF");
        FirebaseAnalytics.getInstance(BrowserApp.getAppContext()).logEvent("change_push_status", bundle);
    }

    /**
     * Works like menuSwitchEvent: keyName is the event name and settings_status carries "ON" or
     * "OFF".
     */
    @Override
    public void settingsSwitchEvent(String keyName, boolean onOff) {
        Bundle bundle = new Bundle();
        bundle.putString("settings_status", onOff ? "ON" : "OFF");
        FirebaseAnalytics.getInstance(BrowserApp.getAppContext()).logEvent(keyName, bundle);
    }

    /**
     * Each list entry is read as "name,value" and becomes one Bundle parameter. Entries without a
     * comma, or whose split does not give exactly two parts, are dropped. For example, "src,home"
     * gives src=home, "a,b,c" splits into three parts and is skipped, and "a," gives a single part
     * because String.split drops trailing empty strings. A later entry with the same name
     * overwrites an earlier one. A null list logs with a null Bundle, and an empty list logs with
     * an empty Bundle.
     */
    @Override
    public void hotUpdateEvent(String eventName, ArrayList<String> dataList) {
        Bundle bundle = null;
        if (dataList != null) {
            bundle = new Bundle();
            for (String data:dataList) {
                if (data.contains(",")) {
                    String[] split = data.split(",");
                    if(split.length == 2) {
                        bundle.putString(split[0], split[1]);
                    }
                }
            }
        }
        LogMessageBuilder.logEvent(eventName, bundle);
    }

    /**
     * Both branches make the same direct Firebase call. A null or empty map leaves bundle null.
     * Otherwise every entry is copied into a new Bundle as a string parameter.
     */
    @Override
    public void logEventMap(String eventName, Map<String, String> params) {
        Bundle bundle = null;
        if(params != null && params.size() != 0) {
            bundle = new Bundle();
            for(Map.Entry<String, String> entry:params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            FirebaseAnalytics.getInstance(BrowserApp.getAppContext()).logEvent(eventName, bundle);
        } else {
            FirebaseAnalytics.getInstance(BrowserApp.getAppContext()).logEvent(eventName, bundle);
        }
    }

    /**
     * The type argument is used as the event name, and openReason is sent under dialog_event_type.
     */
    @Override
    public void showDialogEvent(String type, String openReason) {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_event_type", openReason);
        LogMessageBuilder.logEvent(type, bundle);
    }

    @Override
    public void inputRecentClickEvent(String data) {
        Bundle bundle = new Bundle();
        bundle.putString("input_recent_url", data);
        LogMessageBuilder.logEvent("input_recent_click", bundle);
    }

    @Override
    public void showDownloadVideoEvent() {
        LogMessageBuilder.logEvent("show_download_video", (Bundle) null);
    }
}
