/*
 * Full-screen player activity that paints the system bars black, goes immersive on screens without
 * a notch, and uses a VideoView as its whole content. Each launch, from onCreate or onNewIntent,
 * resets the view and requests write storage permission. A VideoIntentListener does the playback
 * once permission is granted. Permission results are forwarded to PermissionRequestManager, and
 * pause, resume and destroy are passed on to the view.
 */
package com.miterix.browser.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.PermissionUtils;
import com.miterix.videoplayer.VideoView;
import com.miterix.videoplayer.listener.OnVideoControlListener;
import com.plus.utils.LogUtil;

import lib.permission.request.PermissionRequestManager;

public class VideoPlayActivity extends Activity {
    /**
     * Package-visible so VideoIntentListener can call play on it; it is created in onCreate before
     * any other lifecycle method uses it.
     */
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar color setters exist only from Lollipop (API 21), hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
            getWindow().setStatusBarColor(Color.BLACK);
        }
        if (!CommonUtils.isNotchScreen()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        videoView = new VideoView(this);
        setContentView(videoView);

        videoView.setOnVideoControlListener(new OnVideoControlListener() {
            @Override
            public void onVisibilityChanged(int visible) {

            }

            @Override
            public void onSwitchOrientation() {
                // Requests landscape when b_2.f returns true and portrait otherwise, then passes
                // the newly requested orientation to the view so its controls can follow it.
                setRequestedOrientation(android.support.design.a.b_2.f(VideoPlayActivity.this) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                videoView.onOrientationChanged(getRequestedOrientation());

                AnalyticsUtil.logEvent("video_switch_direction");

                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    AnalyticsUtil.logEvent("video_direction_portrait");
                }

            }

            @Override
            public void onBack() {
                onBackPressed();
            }
        });
        final Intent intent = getIntent();
        // Clears the view before the listener plays the video from this intent.
        videoView.reset();
        PermissionUtils.requestPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new VideoIntentListener(VideoPlayActivity.this, intent));

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent does not replace what getIntent returns, so the new intent is passed to the
        // listener directly.
        final Intent finalIntent = intent;
        videoView.reset();
        PermissionUtils.requestPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new VideoIntentListener(VideoPlayActivity.this, finalIntent));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both calls share one try, so an exception is logged rather than thrown out of onDestroy.
        // If videoView.release throws, the manager is not released.
        try {
            videoView.release();
            PermissionRequestManager.getInstance().release();
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing with the activity stops playback while it is in the background; onResume resumes
        // it.
        videoView.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The manager receives the results before the framework handler, and it is not given the
        // request code.
        PermissionRequestManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
