/*
 * Moves a video view into and out of a full-screen overlay added to the activity's decor
 * container. onShowCustomView hides the given view, wraps the video view in a FullscreenHolder,
 * forces landscape and the full-screen flag, turns the app brightness setting on and posts event
 * 4032 with true. onHideCustomView reverses these steps, restores the saved brightness setting and
 * calls the callback's onCustomViewHidden by reflection. FullscreenHolder turns vertical drags
 * into brightness changes on the left half and music-volume changes on the right half, showing a
 * panel that hides 1.5 s after the finger lifts.
 */
package com.miterix.browser.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.utils.EventUtils;
import com.plus.utils.LogUtil;

public class CustomViewController {

    private Activity activity;

    private View videoView;
    private View customView;
    private FullscreenHolder fullscreenHolder;
    /**
     * Kept as Object and called by reflection, so any callback with a public no-argument
     * onCustomViewHidden works; if that method is missing, the exception is logged.
     */
    private Object customViewCallback;
    /**
     * Brightness setting as it was before the last show, written back on hide.
     */
    private boolean savedBrightnessSet = false;

    public CustomViewController(Activity activity) {
        this.activity = activity;
    }

    public void onHideCustomView() {
        try {
            // 恢复之前系统显示状态
            AppSettings.setBrightness(savedBrightnessSet);
            // videoView marks the shown state: it is non-null only between a show that completed
            // and the next hide.
            if (videoView == null) {
                return;
            }
            if (customView != null) {
                customView.setVisibility(View.VISIBLE);
                customView = null;
            }

            // Hide the custom view.
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView().findViewById(R.id.nh);
            decor.removeView(fullscreenHolder);
            fullscreenHolder = null;
            videoView = null;

            activity.invalidateOptionsMenu();

            // If this call throws, the orientation, flag and event steps below are skipped,
            // because one catch covers the whole method.
            customViewCallback.getClass().getMethod("onCustomViewHidden").invoke(customViewCallback);

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            EventUtils.post(4032, false);
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
    }

    public void onShowCustomView(View view, View videoView, Object callback) {
        try {
            // A second show while one is active is refused by telling the new callback at once
            // that its view was hidden.
            if (this.videoView != null) {
                try {
                    callback.getClass().getMethod("onCustomViewHidden").invoke(callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            customView = view;
            // Saved before forcing brightness on, so hide can restore the earlier choice.
            savedBrightnessSet = AppSettings.isBrightnessSet();
            AppSettings.setBrightness(true);

            // Add the custom view to its container.
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView().findViewById(R.id.nh);
            fullscreenHolder = new FullscreenHolder(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            decor.addView(fullscreenHolder, params);
            fullscreenHolder.addVideoView(videoView);

            // Assigned only after the holder is attached; if an earlier step throws, videoView
            // stays null and the controller still counts as not shown.
            this.videoView = videoView;
            customViewCallback = callback;

            // 重新绘制菜单，
            activity.invalidateOptionsMenu();
            // Hidden here and made visible again by onHideCustomView.
            view.setVisibility(View.GONE);

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            EventUtils.post(4032, true);
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
    }

    /**
     * Full-screen container inflated with a video slot and a controls panel; every touch passes
     * through a GestureDetector first, which drives the brightness and volume drags.
     */
    public class FullscreenHolder extends FrameLayout implements GestureDetector.OnGestureListener {

        public static final int FINGER_BEHAVIOR_PROGRESS = 1;
        public static final int FINGER_BEHAVIOR_VOLUME = 1 << 1;
        public static final int FINGER_BEHAVIOR_BRIGHTNESS = 3;
        LinearLayout controlsLayout;
        FrameLayout videoContainer;
        private GestureDetector gestureDetector;

        private TextView infoText;
        private ImageView hintIcon;
        private ProgressBar progressBar;


        /**
         * -1 until the first scroll of a touch picks a mode, which then holds until the next down.
         */
        private int gestureMode;
        // Touches starting within these edge margins are ignored by the scroll gestures
        private int edgeMarginMin;
        /**
         * edgeMarginMax guards top and bottom when the view is wider than tall and guards left and
         * right otherwise; edgeMarginMin guards the other axis.
         */
        private int edgeMarginMax;
        private int maxVolume;
        private int maxBrightness;
        /**
         * Kept as a float so changes smaller than one step add up across scroll events before
         * rounding.
         */
        private float startVolume;
        /**
         * -1 means not read yet; the system setting is read on the first down, and after that each
         * drag carries the last level it applied.
         */
        private int startBrightness = -1;
        protected AudioManager audioManager;
        /**
         * Fraction lost when the brightness level is truncated, added back on the next step.
         */
        private float brightnessFraction;
        /**
         * Posted when the finger lifts and removed on the next down, so the panel hides only after
         * 1.5 s with no new touch.
         */
        private final Runnable hideControlsRunnable = new Runnable() {
            @Override
            public void run() {
                if (android.support.design.a.b_2.c(controlsLayout)) {
                    controlsLayout.setVisibility(View.GONE);
                }
            }
        };

        public FullscreenHolder(Context ctx) {
            super(ctx);
            View.inflate(ctx, R.layout.e4, this);
            videoContainer = (FrameLayout) findViewById(R.id.e5);
            controlsLayout = (LinearLayout) findViewById(R.id.kv);
            infoText = (TextView) findViewById(R.id.qb);
            hintIcon = (ImageView) findViewById(R.id.q_);
            progressBar = (ProgressBar) findViewById(R.id.qa);

            gestureDetector = new GestureDetector(ctx, this);
            audioManager = (AudioManager) ctx.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Brightness uses the 0 to 255 scale of the system setting and is applied to the
            // window as level/255.
            maxBrightness = 255;
            edgeMarginMin = android.support.design.a.b_2.a(getContext(), 0f);
            edgeMarginMax = android.support.design.a.b_2.a(getContext(), 50f);
        }

       public void addVideoView(View view) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            videoContainer.addView(view, params);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // The detector runs before super dispatch, so it sees every event, including ones a
            // child then consumes.
            gestureDetector.onTouchEvent(ev);
            if (ev.getAction() == MotionEvent.ACTION_UP ||
                    ev.getAction() == MotionEvent.ACTION_CANCEL) {
                if (controlsLayout.getVisibility() == View.VISIBLE) {
                    controlsLayout.postDelayed(hideControlsRunnable, 1500);
                }
            }

            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            if (controlsLayout != null) {
                controlsLayout.removeCallbacks(hideControlsRunnable);
            }
            // Each touch resets the mode and rereads the system volume, so a volume drag starts
            // from the current level.
            gestureMode = -1;
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            try {
                // Brightness is read only once per holder; later touches continue from the level
                // the last drag set.
                if (startBrightness < 0) {
                    startBrightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // The return value only changes what the detector's onTouchEvent reports, and
            // dispatchTouchEvent ignores that.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            int w = getWidth();
            int h = getHeight();
            int leftMargin = w > h ? edgeMarginMin : edgeMarginMax;
            int topMargin = w > h ? edgeMarginMax : edgeMarginMin;
            // Checked before any division by h below.
            if (w <= 0 || h <= 0) {
                return false;
            }
            // Only the start point counts: a drag that began inside a margin is ignored for its
            // whole length.
            if (e1.getX() < leftMargin || e1.getX() > w - leftMargin || e1.getY() < topMargin) {
                return false;
            }
            if (e1.getY() > h - topMargin) {
                return false;
            }
            // Example: a first step from (1200,500) to (1210,440) on a 1920 wide view has |dx|=10
            // < |dy|=60 and starts past x=960, so volume is chosen.
            if (gestureMode < 0) {
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dx) >= Math.abs(dy)) {
                    gestureMode = FINGER_BEHAVIOR_PROGRESS;
                } else if (e1.getX() <= w / 2) {
                    gestureMode = FINGER_BEHAVIOR_BRIGHTNESS;
                } else {
                    gestureMode = FINGER_BEHAVIOR_VOLUME;
                }
            }
            switch (gestureMode) {
                case FINGER_BEHAVIOR_PROGRESS:
                    break;
                case FINGER_BEHAVIOR_BRIGHTNESS:
                    try {
                        // distanceY is previous Y minus current Y, so upward drags are positive.
                        // Example: with h=1080, a 108 px step up adds 25.5 to 100, which truncates
                        // to 125 and gives 125/255 ≈ 0.49. The 0.5 left over is added to the next
                        // step.
                        float level = startBrightness + brightnessFraction + distanceY / h * maxBrightness;
                        // Clamping before truncation keeps the carried fraction in [0,1) and the
                        // level within 0 to 255.
                        level = level > 0 ? level : 0;
                        level = level < maxBrightness ? level : maxBrightness;
                        int brightness = (int) level;
                        brightnessFraction = level - brightness;
                        Window window = activity.getWindow();
                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        layoutParams.screenBrightness = brightness / ((float) maxBrightness);
                        window.setAttributes(layoutParams);
                        updateControllerUI(maxBrightness, brightness);
                        // Becomes the base for the next step, because distanceY covers only the
                        // movement since the previous event.
                        startBrightness = brightness;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case FINGER_BEHAVIOR_VOLUME:
                    // Example: with maxVolume 15 and h=1080, a 72 px upward step adds 72/1080*15 =
                    // 1.0, so 7 becomes 8.
                    float volume = startVolume + distanceY / h * maxVolume;
                    volume = volume > 0 ? volume : 0;
                    volume = volume < maxVolume ? volume : maxVolume;
                    // Flag 0 changes the volume without showing the system volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume), 0);
                    updateControllerUI(maxVolume, Math.round(volume));
                    startVolume = volume;
                    break;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        /**
         * Sets the label and icon from the current mode, then shows the panel with the bar at
         * current out of max.
         */
        public void updateControllerUI(int max, int current) {
            switch (gestureMode) {
                case FINGER_BEHAVIOR_PROGRESS:
                    break;
                case FINGER_BEHAVIOR_BRIGHTNESS:
                    infoText.setText(R.string.video_brightness);
                    hintIcon.setImageResource(R.drawable.video_brightness_hint);
                    break;
                case FINGER_BEHAVIOR_VOLUME:
                    infoText.setText(R.string.video_volume);
                    hintIcon.setImageResource(R.drawable.video_sound_hint);
                    break;
            }

            progressBar.setMax(max);
            progressBar.setProgress(current);
            controlsLayout.setVisibility(View.VISIBLE);
        }
    }

}
