package com.miterix.browser.analytics;

import java.util.Map;

/**
 * Entry point for code that reaches analytics by reflection (the downloader and music player look
 * it up by name), so it needs no compile-time link to this package.
 */
public class TAnalytics {

    public static void logCommonEvent(String eventKey) {
        AnalyticsUtil.logEvent(eventKey);
    }

    @SuppressWarnings("unchecked")
    public static void logCommonEvent(String eventKey, Map params) {
        AnalyticsUtil.logEventMap(eventKey, (Map<String, String>) params);
    }
}
