/*
 * A pulsing loading indicator built as a FrameLayout with two stacked circles. Construction posts
 * LoadingInitRunnable, which later fills in diameter, glowView and dotView and calls
 * startAnimation. Until then, the animation and visibility code return early because the children
 * are null. startAnimation keeps one AnimatorSet in pulseAnimator and cancels the previous set
 * before replacing it, so repeated calls never run two pulses at once. setVisibility stops the
 * pulse on GONE and restarts it for any other value.
 */
package com.miterix.browser.activity.home.common;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

public class NewsLoadingProgress extends FrameLayout {
    View glowView;
    View dotView;
    int diameter;
    /**
     * The running set, or null after being stopped by GONE. It is kept so a later start or stop
     * can cancel it.
     */
    AnimatorSet pulseAnimator;

    final void startAnimation() {
        if (null == dotView || null == glowView) {
            return;
        }

        // The keyframes are evenly spaced across each 1000 ms cycle, so the dot is at 0.75 scale
        // at about 333 ms and 0.5 at about 667 ms, then springs back to full size.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(dotView, "scaleX", 1f,
                0.75f, 0.5f, 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(dotView, "scaleY", 1f,
                0.75f, 0.5f, 1f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(dotView, "alpha", 1f,
                0.6f, 0.2f, 1f);

        // The glow grows to twice its size while fading to 0. Its final alpha keyframe stays 0, so
        // it is invisible when its scale snaps back to 1 at the cycle end.
        ObjectAnimator scaleXAnim2 = ObjectAnimator.ofFloat(glowView, "scaleX", 1f,
                1.5f, 2.0f, 1f);
        ObjectAnimator scaleYAnim2 = ObjectAnimator.ofFloat(glowView, "scaleY", 1f,
                1.5f, 2.0f, 1f);
        ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(glowView, "alpha", 1f,
                0.5f, 0.0f, 0.0f);

        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        pulseAnimator = animatorSet;

        scaleXAnim.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnim.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnim.setRepeatCount(ObjectAnimator.INFINITE);

        scaleXAnim2.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnim2.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnim2.setRepeatCount(ObjectAnimator.INFINITE);

        animatorSet.playTogether(scaleXAnim, scaleYAnim, alphaAnim, scaleXAnim2,
                scaleYAnim2, alphaAnim2);
        // The duration is applied to every child animator. With INFINITE repeat counts, the six
        // animations loop in step until they are cancelled.
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    final int getDefaultWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // The diameter is a sixth of the shorter screen side; for a 1080x1920 display, min(1080,
        // 1920) / 6 = 180 px.
        return Math.min(metrics.widthPixels, metrics.heightPixels) / 6;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (null == dotView || null == glowView) {
            return;
        }

        // INVISIBLE is not GONE, so it falls through and restarts the pulse.
        if (visibility == View.GONE) {
            dotView.clearAnimation();
            glowView.clearAnimation();
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
                pulseAnimator = null;
            }
        } else {
            startAnimation();
        }
    }

    public NewsLoadingProgress(Context context) {
        super(context);
        post(new LoadingInitRunnable(this));
    }

    public NewsLoadingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        post(new LoadingInitRunnable(this));
    }

    /**
     * Draws a filled circle of radius diameter / 2 at the view's centre. With the
     * diameter-by-diameter layout params, it touches the view edges.
     */
    class DotView extends View {
        Paint paint = new Paint();

        public DotView(Context context) {
            super(context);
            paint.setColor(0xFFFF9800);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (diameter <= 0) {
                return;
            }

            paint.setAntiAlias(true);
            canvas.drawCircle(this.getMeasuredWidth() / 2,
                    this.getMeasuredHeight() / 2, diameter / 2, paint);
            canvas.save();
        }

    }

    /**
     * Draws a translucent disc whose radial gradient runs from the first color at the centre to
     * the second at the rim.
     */
    class GlowView extends View {
        private int[] gradientColors = new int[]{0x88FF9800, 0xFFFF9800};
        Paint paint = new Paint();

        public GlowView(Context context) {
            super(context);
            paint.setColor(0xFFFF9800);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (diameter <= 0) {
                return;
            }

            // The gradient radius equals the circle radius, so the REPEAT tile mode never shows
            // inside the drawn disc.
            RadialGradient radialGradient = new RadialGradient(
                    this.getMeasuredWidth() / 2, this.getMeasuredHeight() / 2,
                    diameter / 2, gradientColors, null,
                    android.graphics.Shader.TileMode.REPEAT);

            paint.setShader(radialGradient);

            paint.setAntiAlias(true);
            // setAlpha applies on top of the gradient colors' own alpha and dims the whole disc.
            paint.setAlpha(0x66);
            canvas.drawCircle(this.getMeasuredWidth() / 2,
                    this.getMeasuredHeight() / 2, diameter / 2, paint);

            canvas.save();
        }

    }

}
