// Stand-in for the Flurry analytics SDK (not served by any registry): events are only written to
// logcat, nothing is sent anywhere.
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static void logEvent(String eventName) {
        Log.d(TAG, "event " + eventName);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        Log.d(TAG, "event " + eventName + " " + parameters);
    }
}
