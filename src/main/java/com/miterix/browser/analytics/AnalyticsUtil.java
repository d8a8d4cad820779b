/*
 * Static facade that sends analytics events to two backends, a Firebase tracker and a Flurry
 * tracker, each created lazily on first use. Each named method calls the same method on both
 * trackers, Firebase first. The logEvent overloads wrap at most one value into a one-entry map and
 * end in logEventMap. logEventMap also prints the event to logcat when the stored force_log_mode
 * flag is on. release drops both trackers, and the next getter call builds new ones.
 */
package com.miterix.browser.analytics;

import android.text.TextUtils;
import android.util.Log;

import com.miterix.browser.analytics.firebase.FirebaseTracker;
import com.miterix.browser.analytics.flurry.FlurryTracker;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.utils.DateUtils;
import com.plus.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtil {

    public static final boolean USE_FIRE_BASE = true;
    public static final boolean USE_FLURRY = true;
    public static final String FLURRY_KEY = "YOUR_FLURRY_KEY";
    public static final String FLURRY_ANKA_KEY = "YOUR_SECOND_FLURRY_KEY";

    /**
     * volatile, so the double-checked creation in the getters gives other threads a fully built
     * tracker.
     */
    private static volatile AnalyticsTracker fireBaseTracker;
    private static volatile AnalyticsTracker flurryTracker;

    /**
     * After this, the next getter call builds a new tracker; code that already holds the old one
     * keeps using it.
     */
    public static void release() {
        fireBaseTracker = null;
        flurryTracker = null;
    }

    public static AnalyticsTracker getFireBaseInstance() {

        // Reads the field once into a local, so an existing tracker costs a single volatile read.
        // The second check inside the lock stops two threads from both creating a tracker.
        AnalyticsTracker tracker = fireBaseTracker;
        if (tracker == null) {
            synchronized (AnalyticsUtil.class) {
                tracker = fireBaseTracker;
                if (tracker == null) {
                    tracker = new FirebaseTracker();
                    fireBaseTracker = tracker;
                }
            }
        }
        return tracker;
    }

    public static AnalyticsTracker getFlurryInstance() {

        // Same double-checked pattern as getFireBaseInstance, on its own field but under the same
        // class lock.
        AnalyticsTracker tracker = flurryTracker;
        if (tracker == null) {
            synchronized (AnalyticsUtil.class) {
                tracker = flurryTracker;
                if (tracker == null) {
                    tracker = new FlurryTracker();
                    flurryTracker = tracker;
                }
            }
        }
        return tracker;
    }

    /**
     * Firebase always gets the event before Flurry, so an exception thrown by the first call keeps
     * the second from running.
     */
    public static void addBookmarkEvent(String host) {
        getFireBaseInstance().addBookmarkEvent(host);
        getFlurryInstance().addBookmarkEvent(host);
    }

    public static void addShortCutEvent(String host) {
        getFireBaseInstance().addShortCutEvent(host);
        getFlurryInstance().addShortCutEvent(host);
    }


    public static void menuSwitchEvent(String pattern, boolean isChange) {
        getFireBaseInstance().menuSwitchEvent(pattern, isChange);
        getFlurryInstance().menuSwitchEvent(pattern, isChange);
    }

    public static void downloadType(String type) {
        getFireBaseInstance().downloadType(type);
        getFlurryInstance().downloadType(type);
    }

    public static void savePageHostEvent(String type) {
        getFireBaseInstance().savePageHostEvent(type);
        getFlurryInstance().savePageHostEvent(type);
    }

    public static void settingsSwitchEvent(String pattern, boolean isChange) {
        getFireBaseInstance().settingsSwitchEvent(pattern, isChange);
        getFlurryInstance().settingsSwitchEvent(pattern, isChange);
    }

    public static void openReceivedPushMessageEvent(String pattern) {
        getFireBaseInstance().openReceivedPushMessageEvent(pattern);
        getFlurryInstance().openReceivedPushMessageEvent(pattern);
    }

    public static void receivedPushMessageEvent(String pattern) {
        getFireBaseInstance().receivedPushMessageEvent(pattern);
        getFlurryInstance().receivedPushMessageEvent(pattern);
    }

    public static void checkDownloadFile(String type) {
        getFireBaseInstance().checkDownloadFile(type);
        getFlurryInstance().checkDownloadFile(type);
    }

    public static void clickedDownloadVideo(String type) {
        getFireBaseInstance().clickedDownloadVideo(type);
        getFlurryInstance().clickedDownloadVideo(type);
    }

    public static void adBlockEvent(String key) {
        getFireBaseInstance().adBlockEvent(key);
        getFlurryInstance().adBlockEvent(key);
    }

    public static void closePushMessageEvent(boolean key) {
        getFireBaseInstance().closePushMessageEvent(key);
        getFlurryInstance().closePushMessageEvent(key);
    }

    public static void visitWebsiteEvent(String key) {
        // Drops empty values and exactly "home.html"; for example, "example.com" goes to both
        // trackers while "home.html" goes to neither.
        if (!TextUtils.isEmpty(key) && !key.equals( "home.html")) {
            getFireBaseInstance().visitWebsiteEvent(key);
            getFlurryInstance().visitWebsiteEvent(key);
        }
    }

    public static void setAsDefaultEvent() {
        getFireBaseInstance().setAsDefaultEvent();
        getFlurryInstance().setAsDefaultEvent();
    }

    public static void userLanguageEvent() {
        getFireBaseInstance().userLanguageEvent();
        getFlurryInstance().userLanguageEvent();
    }

    public static void userNetWorkEvent() {
        getFireBaseInstance().userNetWorkEvent();
        getFlurryInstance().userNetWorkEvent();
    }

    public static void showDialogEvent(String tag, String item) {
        getFireBaseInstance().showDialogEvent(tag, item);
        getFlurryInstance().showDialogEvent(tag, item);
    }

    public static void hotUpdateEvent(String type, ArrayList<String> hosts) {
        getFireBaseInstance().hotUpdateEvent(type, hosts);
        getFlurryInstance().hotUpdateEvent(type, hosts);
    }

    public static void homeLogoClickEvent() {
        getFireBaseInstance().homeLogoClickEvent();
        getFlurryInstance().homeLogoClickEvent();
    }

    public static void inputRecentClickEvent(String host) {
        getFireBaseInstance().inputRecentClickEvent(host);
        getFlurryInstance().inputRecentClickEvent(host);
    }

    public static void homeEnter() {
        getFireBaseInstance().homeEnter();
        getFlurryInstance().homeEnter();
    }

    public static void enterInYoutubePlayer() {
        getFireBaseInstance().enterInYoutubePlayer();
        getFlurryInstance().enterInYoutubePlayer();
    }

    public static void videoPlay(String host) {
        getFireBaseInstance().videoPlay(host);
        getFlurryInstance().videoPlay(host);
    }

    /**
     * The tracker method it calls is named showDownloadVideoEvent.
     */
    public static void showDownloadVideo() {
        getFireBaseInstance().showDownloadVideoEvent();
        getFlurryInstance().showDownloadVideoEvent();
    }

    public static void enterIntoSecondScreenEvent() {
        getFireBaseInstance().enterIntoSecondScreenEvent();
        getFlurryInstance().enterIntoSecondScreenEvent();
    }

    /**
     * With no value, the trackers receive a null map.
     */
    public static void logEvent(final String eventKey) {
        logEventMap(eventKey, null);
    }

    public static void logEvent(final String eventKey, final String value) {
        // Uses eventKey both as the event name and as the only parameter key. For example,
        // logEvent("video_list_time", "3s") sends video_list_time with {video_list_time=3s}. The
        // double-brace form creates an anonymous HashMap subclass on each call.
        logEventMap(eventKey, new HashMap<String, String>() {{
            put(eventKey, value);
        }});
    }

    public static void logEvent(final String eventKey, final String firstKey, final String value) {
        // Lets the parameter key differ from the event name; the map still holds exactly one
        // entry.
        logEventMap(eventKey, new HashMap<String, String>() {{
            put(firstKey, value);
        }});
    }

    public static void logEventMap(final String eventKey, Map<String, String> data) {
        // The flag only controls printing; the event reaches both trackers either way.
        if (SPUtils.getBoolean("force_log_mode")) {
            Log.i("AnalyticsUtil", "\n┌────────────────┬───────────────────────────────────────────────────────────────────────────┐\n"
                    + "|  Event Name    |  " + eventKey + "\n"
                    + "├────────────────┼───────────────────────────────────────────────────────────────────────────┤\n"
                    + "|  Event Params  |  " + (data == null ? "null" : data.toString()) + "\n"
                    + "└────────────────┴───────────────────────────────────────────────────────────────────────────┘\n");
        }
        getFireBaseInstance().logEventMap(eventKey, data);
        getFlurryInstance().logEventMap(eventKey, data);
    }

    public static void logHomePagePVEvent(String url) {
        // A null firstKey makes the parameter key default to the event name.
        logHomePagePVEvent(null, url);
    }
    public static void logHomePagePVEvent(String firstKey, String url) {
        // Event name depends on RSA mode. For example, in normal mode with firstKey null and url
        // u, this sends homepage_pv with {homepage_pv=u}.
        final String eventKey = AppSettings.isRsaMode() ? "homepage_pv_rsa" : "homepage_pv";
        logEvent(eventKey, TextUtils.isEmpty(firstKey) ? eventKey : firstKey, url);
    }

    public static void logRSAEvent(long lastTime) {
        // lastTime 0 logs devices_all. Both events can fire in one call if RSA mode is on and
        // DateUtils.isANewday also returns true for 0.
        if(lastTime == 0) {
            logEvent("rsa_devices", "devices_all");
        }
        // Logs devices_dau only in RSA mode and only when DateUtils.isANewday(lastTime) holds;
        // this method stores no new time itself.
        if(AppSettings.isRsaMode() && DateUtils.isANewday(lastTime)) {
            logEvent("rsa_devices", "devices_dau");
        }
    }

}
