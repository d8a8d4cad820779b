/*
 * Sends the same events as FirebaseTracker to Flurry, using identical event names and parameter
 * keys. Each method builds a fresh HashMap for its parameters and calls FlurryAgent.logEvent.
 * Events with no data use the single-argument logEvent overload instead of an empty map. Only
 * enterInYoutubePlayer guards its call with a try/catch.
 */
package com.miterix.browser.analytics.flurry;

import android.support.design.a.b_2;

import com.flurry.android.FlurryAgent;
import com.miterix.browser.analytics.AnalyticsTracker;
import com.miterix.browser.utils.CommonUtils;
import com.plus.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FlurryTracker implements AnalyticsTracker {
    @Override
    public void savePageHostEvent(String host) {
        Map<String, String> data = new HashMap<>();
        data.put("save_page_host", host);
        FlurryAgent.logEvent("save_page", data);
    }

    @Override
    public void addBookmarkEvent(String host) {
        Map<String, String> data = new HashMap<>();
        data.put("bookmark_host", host);
        FlurryAgent.logEvent("add_bookmark", data);
    }

    @Override
    public void visitWebsiteEvent(String host) {
        Map<String, String> data = new HashMap<>();
        data.put("visit_website_host", host);
        FlurryAgent.logEvent("visit_website", data);
    }

    @Override
    public void receivedPushMessageEvent(String str) {
        Map<String, String> data = new HashMap<>();
        data.put("push_url", str);
        FlurryAgent.logEvent("push_message_received_v2", data);
    }

    @Override
    public void addShortCutEvent(String url) {
        Map<String, String> data = new HashMap<>();
        data.put("add_short_cut_url", url);
        FlurryAgent.logEvent("add_short_cut", data);
    }

    @Override
    public void enterIntoSecondScreenEvent() {
        FlurryAgent.logEvent("enter_into_second_screen");
    }

    @Override
    public void videoPlay(String path) {
        Map<String, String> data = new HashMap<>();
        data.put("play_video_type", path);
        FlurryAgent.logEvent("video_play", data);
    }

    @Override
    public void enterInYoutubePlayer() {
        // Any exception from Flurry is logged through LogUtil and not passed on to the caller.
        // This is the only method here that catches.
        try {
            FlurryAgent.logEvent("youtube_player");
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
    }

    @Override
    public void adBlockEvent(String host) {
        Map<String, String> data = new HashMap<>();
        data.put("ad_block_hostname", host);
        FlurryAgent.logEvent("ad_block", data);
    }

    @Override
    public void homeLogoClickEvent() {
        FlurryAgent.logEvent("home_logo_click");
    }

    @Override
    public void downloadType(String type) {
        Map<String, String> data = new HashMap<>();
        data.put("download_file_type", type);
        FlurryAgent.logEvent("download_file", data);
    }

    @Override
    public void userLanguageEvent() {
        Map<String, String> data = new HashMap<>();
        // The value comes from the same b_2.b() call the Firebase tracker uses for this event.
        data.put("user_language", b_2.b());
        FlurryAgent.logEvent("user_language", data);
    }

    @Override
    public void openReceivedPushMessageEvent(String url) {
        Map<String, String> data = new HashMap<>();
        data.put("push_url", url);
        FlurryAgent.logEvent("open_received_push_message_v2", data);
    }

    @Override
    public void setAsDefaultEvent() {
        FlurryAgent.logEvent("set_as_default_browser");
    }

    @Override
    public void clickedDownloadVideo(String host) {
        Map<String, String> data = new HashMap<>();
        data.put("download_video_host", host);
        FlurryAgent.logEvent("clicked_download_video_host", data);
    }

    @Override
    public void homeEnter() {
        FlurryAgent.logEvent("home_enter");
    }

    /**
     * The caller's key is the Flurry event name, and menu_status holds "ON" or "OFF".
     */
    @Override
    public void menuSwitchEvent(String key, boolean onOff) {
        Map<String, String> data = new HashMap<>();
        data.put("menu_status", onOff ? "ON" : "OFF");
        FlurryAgent.logEvent(key, data);
    }

    @Override
    public void checkDownloadFile(String downloadFileDir) {
        Map<String, String> data = new HashMap<>();
        data.put("download_file_dir", downloadFileDir);
        FlurryAgent.logEvent("check_download_file_dir", data);
    }

    @Override
    public void userNetWorkEvent() {
        Map<String, String> data = new HashMap<>();
        data.put("user_network_type", CommonUtils.getNetworkType());
        FlurryAgent.logEvent("user_network", data);
    }

    @Override
    public void closePushMessageEvent(boolean push) {
        Map<String, String> data = new HashMap<>();
        data.put("push_status", push ? "ON" : "OFF");
        FlurryAgent.logEvent("change_push_status", data);
    }

    @Override
    public void settingsSwitchEvent(String keyName, boolean onOff) {
        Map<String, String> data = new HashMap<>();
        data.put("settings_status", onOff ? "ON" : "OFF");
        FlurryAgent.logEvent(keyName, data);
    }

    /**
     * Parses entries the same way as the Firebase version, keeping only entries that split into
     * exactly two parts, such as "src,home". A null list logs the bare event name, while an empty
     * list still sends an empty map. The Firebase version instead passes a null Bundle for a null
     * list.
     */
    @Override
    public void hotUpdateEvent(String eventName, ArrayList<String> dataList) {
        if(dataList != null) {
            Map<String, String> data = new HashMap<>();
            for(String str : dataList) {
                if(str.contains(",")) {
                    String[] split = str.split(",");
                    if(split.length == 2) {
                        data.put(split[0], split[1]);
                    }
                }
            }
            FlurryAgent.logEvent(eventName, data);
        } else {
            FlurryAgent.logEvent(eventName);
        }
    }

    /**
     * A non-empty params map is handed to FlurryAgent as given, without copying. A null or empty
     * map logs only the event name.
     */
    @Override
    public void logEventMap(String eventName, Map<String, String> params) {
        if(params != null && params.size() != 0) {
            FlurryAgent.logEvent(eventName, params);
        } else {
            FlurryAgent.logEvent(eventName);
        }
    }

    /**
     * type is the event name, and openReason goes under dialog_event_type.
     */
    @Override
    public void showDialogEvent(String type, String openReason) {
        Map<String, String> data = new HashMap<>();
        data.put("dialog_event_type", openReason);
        FlurryAgent.logEvent(type, data);
    }

    @Override
    public void inputRecentClickEvent(String data) {
        Map<String, String> map = new HashMap<>();
        map.put("input_recent_url", data);
        FlurryAgent.logEvent("input_recent_click", map);
    }

    @Override
    public void showDownloadVideoEvent() {
        FlurryAgent.logEvent("show_download_video");
    }
}
