/*
 * Reacts to the video drawer opening and closing inside WebFragment. On open it disables gestures
 * and hides the bottom bar. It then shows either the video list or a loading view, and the loading
 * view is swapped for an empty view after one second. On close it hides all three panels, restores
 * the bar and gestures, and logs how long the drawer stayed open as a bucketed duration. openTime
 * and showEmptyRunnable carry state from the open callback to the close callback.
 */
package com.miterix.browser.activity.web;

import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.utils.EventUtils;

class VideoDrawerListener extends DrawerLayout.SimpleDrawerListener {

    final WebFragment fragment;

    VideoDrawerListener(WebFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Wall-clock millis of the most recent open; 0 until the drawer first opens.
     */
    long openTime;

    /**
     * Pending task that swaps the loading view for the empty view; null until the drawer first
     * opens with no items.
     */
    private Runnable showEmptyRunnable;

    /**
     * Sets the global open flag and the start time that onDrawerClosed reads, and turns gestures
     * off until onDrawerClosed turns them back on.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        FeatureFlags.videoDrawerOpen = true;
        openTime = System.currentTimeMillis();
        if(fragment.gestureView != null){
            fragment.gestureView.setGestureEnable(false);
        }
        // Cancels any empty-view task left over from an earlier open, so it cannot hide the list
        // shown below.
        fragment.drawer_layout.removeCallbacks(showEmptyRunnable);
        if(fragment.hasVideoItems()){
            fragment.videoListLayout.setVisibility(View.VISIBLE);
            fragment.loadingView.setVisibility(View.GONE);
            fragment.emptyView.setVisibility(View.GONE);

        }else {
            fragment.videoListLayout.setVisibility(View.GONE);
            fragment.loadingView.setVisibility(View.VISIBLE);
            showEmptyRunnable = new Runnable() {
                @Override
                public void run() {
                    // The delayed task can run after the fragment is detached, so it checks before
                    // touching the views.
                    if (!fragment.isDetached()){
                        fragment.emptyView.setVisibility(View.VISIBLE);
                        fragment.loadingView.setVisibility(View.GONE);
                    }
                }
            };
            // Posted on drawer_layout, the same view onDrawerClosed and the next onDrawerOpened
            // cancel it from.
            fragment.drawer_layout.postDelayed(showEmptyRunnable, 1000);
            AnalyticsUtil.logEvent("show_download_video", "show_download_video");
        }
        if (AppSettings.isFullScreen()){
            EventUtils.post(4027);
        }

        LinearLayout bottomBarLayout = fragment.bottomBarLayout;
        if (bottomBarLayout != null){
            bottomBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes everything onDrawerOpened changed. If it never ran, openTime is 0 and the duration lands in
     * "20+".
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        FeatureFlags.videoDrawerOpen = false;
        fragment.drawer_layout.removeCallbacks(showEmptyRunnable);
        if(fragment.gestureView != null){
            fragment.gestureView.setGestureEnable(true);
        }
        fragment.videoListLayout.setVisibility(View.GONE);
        fragment.loadingView.setVisibility(View.GONE);
        fragment.emptyView.setVisibility(View.GONE);
        // Whole seconds, truncated. Each label names the upper end of its one-second bucket. For
        // example, 2500 ms gives 2, fails time < 2, passes time < 3 and logs "3s".
        long time = ( System.currentTimeMillis() - openTime)/1000;
        String value = "";
        if (time < 1){
            value = "0-1s";
        }else if(time < 2){
            value = "2s";
        }else if(time < 3){
            value = "3s";
        }else if(time < 4){
            value = "4s";
        }else if(time < 5){
            value = "5s";
        }else if(time < 10){
            value = "5-10s";
        }else if(time < 15){
            value = "10-15s";
        }else if(time < 20){
            value = "15-20s";
        }else {
            value = "20+";
        }
        if (!TextUtils.isEmpty(value))
            AnalyticsUtil.logEvent("video_list_time", value);

        LinearLayout bottomBarLayout = fragment.bottomBarLayout;
        if (bottomBarLayout != null){
            bottomBarLayout.setVisibility(View.VISIBLE);
        }
    }
}
