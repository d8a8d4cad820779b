/*
 * Process-wide mutable static switches with built-in defaults. The fields are plain non-volatile
 * statics, so a write made on one thread has no visibility guarantee for readers on another.
 */
package com.miterix.browser.config;

public class FeatureFlags {

    public static boolean debugMode = false;
    public static boolean betaMode = false;
    public static boolean analyticsEnabled = true;
    public static boolean crashReporting = false;
    public static boolean stagingMode = false;
    public static boolean previewMode = false;
    public static boolean adsEnabled = true;
    public static boolean testerMode = false;
    public static boolean internalMode = false;
    public static String accountName = "admin";
    // True while the video drawer of the web page is open.
    public static boolean videoDrawerOpen = false;

    /**
     * True if either mode flag is set.
     */
    public static boolean isBetaOrDebug() {
        return betaMode || debugMode;
    }

}
