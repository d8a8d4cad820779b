/*
 * Wraps posting EventInfo objects to the default greenrobot EventBus. Every overload fills in the
 * missing message, object or bundle with null and ends in the four-argument post. That method
 * first handles one case itself: type 4003 whose message is a Google Play app URL opens in the
 * Play Store app instead of being posted.
 */
package com.miterix.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.EventInfo;
import com.plus.utils.LogUtil;

public class EventUtils {

    public static void post(int type) {
        post(type, null, null);
    }

    public static void post(int type, String message) {
        post(type, message, null);
    }

    public static void post(int type, Object object) {
        post(type, null, object);
    }

    public static void post(int type, String message, Object object) {
        post(type, message, object, null);
    }

    /**
     * The null makes this call resolve to the (int, String, Bundle) overload, since Bundle is more
     * specific than Object, so the bundle is not passed as the object.
     */
    public static void post(int type, Bundle bundle) {
        post(type, null, bundle);
    }

    public static void post(int type, String message, Bundle bundle) {
        post(type, message, null, bundle);
    }

    public static void post(int type, String message, Object object, Bundle bundle) {
        // Open Play Store app links in the store app instead of the browser
        if (type == 4003 && message != null && message.startsWith("https://play.google.com/store/apps/")) {
            String marketUrl = message.replaceAll("https://play.google.com/store/apps/", "market://");
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
                // Setting the package makes the store app the only target; if it is missing or the
                // start fails, the error is logged and the event is posted as usual.
                intent.setPackage("com.android.vending");
                // NEW_TASK is required because the application context, not an activity, starts
                // it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Context context = BrowserApp.getAppContext();
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }
        }

        // Reached for every other event, and for the Play link when opening the store failed.
        de.greenrobot.event.EventBus.getDefault().post(new EventInfo(type, message, object, bundle));
    }

}
