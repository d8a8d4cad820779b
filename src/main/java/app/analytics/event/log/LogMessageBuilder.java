package app.analytics.event.log;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miterix.browser.BrowserApp;

/**
 * Logs one Firebase Analytics event with the application context.
 */
public class LogMessageBuilder {

    public static void logEvent(String name, Bundle params) {
        FirebaseAnalytics.getInstance(BrowserApp.getAppContext()).logEvent(name, params);
    }
}
