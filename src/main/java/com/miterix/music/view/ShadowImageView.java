/*
 * Round album cover whose oval outline and elevation cast a circular shadow, with one lazily built
 * rotation animator that the host drives while music plays. startRotateAnimation always starts
 * from 0°. Pause and resume keep the current angle, and cancel or detaching from the window stops
 * the animator.
 */
package com.miterix.music.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Round album cover that casts a round shadow and turns like a record while music plays.
 */
public class ShadowImageView extends ImageView {

    /** One full turn takes this long, in ms. */
    private static final long ROTATE_DURATION = 20000;
    private static final float SHADOW_ELEVATION_DP = 8;

    private ObjectAnimator rotateAnimator;

    public ShadowImageView(Context context) {
        super(context);
        init();
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Outline providers and elevation exist from API 21; below that, the view gets no shadow
        // from this code.
        if (Build.VERSION.SDK_INT >= 21) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Reads the view's size each time the outline is requested, so the oval
                    // matches the current bounds.
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
            // Converts 8 dp to pixels; at density 3.0 the elevation is 24 px.
            setElevation(SHADOW_ELEVATION_DP * getResources().getDisplayMetrics().density);
        }
    }

    /**
     * Starts turning from the upright position.
     */
    public void startRotateAnimation() {
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            rotateAnimator.setDuration(ROTATE_DURATION);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // Cancelling first makes each call begin a fresh turn at 0°, even while a turn is running.
        rotateAnimator.cancel();
        rotateAnimator.start();
    }

    /**
     * Stops turning where the cover is.
     */
    public void pauseRotateAnimation() {
        // Only a started animator is paused; a call before any start does nothing.
        if (rotateAnimator != null && rotateAnimator.isStarted()) {
            rotateAnimator.pause();
        }
    }

    /**
     * Turns on from where pauseRotateAnimation stopped; starts when it never turned.
     */
    public void resumeRotateAnimation() {
        // A never-started or cancelled animator is not started, so it begins at 0°; a paused one
        // continues.
        if (rotateAnimator == null || !rotateAnimator.isStarted()) {
            startRotateAnimation();
        } else {
            rotateAnimator.resume();
        }
    }

    /**
     * Stops turning and sets the cover upright.
     */
    public void cancelRotateAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        // cancel() leaves the last angle in place, so the rotation is reset by hand.
        setRotation(0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endlessly repeating animator once the view leaves the window.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
