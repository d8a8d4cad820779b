/*
 * Turns activity lifecycle callbacks into app-level foreground and background events. register
 * stores one listener and hooks an anonymous callback set into the Application, which counts
 * activities started but not yet stopped. When that count falls to zero the listener gets onBack,
 * and when it climbs back to one after a stop it gets onFront. Creating a BrowserActivity also
 * stores the current time under the start_app preference key.
 */
package com.miterix.browser.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.miterix.browser.activity.BrowserActivity;
import com.plus.utils.SPUtils;

public class AppFrontBackHelper {

    private OnAppStatusListener listener;

    private Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {

        // refCount is the number of started but not yet stopped activities; lastType is 1 just
        // after a stop and 0 otherwise.
        private int refCount = 0;
        private int lastType = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity != null && activity instanceof BrowserActivity) {
                // Resetting lastType here keeps the first start after a fresh BrowserActivity
                // creation from being reported as a return to the front.
                lastType = 0;
                SPUtils.put("start_app",System.currentTimeMillis());
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ++refCount;
            if (refCount == 1) {
                // Trace: on a cold launch, create sets lastType to 0 and start makes refCount 1,
                // so no onFront. A later stop brings refCount to 0, fires onBack and sets lastType
                // to 1, so the next start fires onFront.
                if (listener != null && lastType == 1) {
                    listener.onFront();
                }
            }
            lastType = 0;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            --refCount;
            if (refCount == 0) {
                if (listener != null) {
                    listener.onBack();
                }
            }
            lastType = 1;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public void register(Application application, OnAppStatusListener listener) {
        // A second register call replaces the stored listener; unRegister removes the callbacks
        // but leaves the listener field set.
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public void unRegister(Application application) {
        application.unregisterActivityLifecycleCallbacks(callbacks);
    }

    public interface OnAppStatusListener {

        void onFront();

        void onBack();
    }

}
