/*
 * Animates a screenshot away once the view is added to a window, then reports the end to a
 * listener. onAttachedToWindow builds and starts an 800 ms accelerating animator from 0 to 1. Each
 * frame stores the value in progress and redraws, and onDraw scales the bitmap around the view
 * centre and lowers its alpha by the same factor. The end callback goes through notifyFinished,
 * whose finished flag limits the report to a single call, and detaching removes the listeners
 * before cancelling.
 */
package com.miterix.browser.view.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * Plays the "clear data" animation over a screenshot of the previous screen: the picture shrinks
 * towards the centre and fades out. When it has gone the listener's onClearFinished is called
 * once.
 */
public class ClearAnimView extends View {
    private static final long DURATION = 800;

    private final Bitmap screenshot;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect();
    private final RectF dst = new RectF();
    private ValueAnimator animator;
    private float progress = 0f;
    private boolean finished = false;
    private ClearAnimListener clearAnimListener;

    public ClearAnimView(Context context, Bitmap screenshot) {
        super(context);
        this.screenshot = screenshot;
    }

    public void setClearAnimListener(ClearAnimListener listener) {
        this.clearAnimListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A second attach does not start another animation, and neither does an attach after the
        // end has been reported.
        if (animator != null || finished) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        // With acceleration the picture shrinks slowly at first and fastest near the end.
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                notifyFinished();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Detached before the end (the screen was closed): nothing more is reported.
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            // Listeners are removed before cancel because cancelling an Animator also calls
            // onAnimationEnd, which would otherwise report the end.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void notifyFinished() {
        if (finished) {
            return;
        }
        finished = true;
        if (clearAnimListener != null) {
            clearAnimListener.onClearFinished();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At progress 1 the picture has zero size, so nothing is drawn; an absent or recycled
        // bitmap is skipped because drawing a recycled bitmap throws.
        if (screenshot == null || screenshot.isRecycled() || progress >= 1f) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        float scale = 1f - progress;
        float cx = w / 2f;
        float cy = h / 2f;
        // The whole bitmap is the source, so it is stretched to the view's proportions whatever
        // its own size.
        src.set(0, 0, screenshot.getWidth(), screenshot.getHeight());
        // Keeps the view's centre and shrinks with scale: a 1000 x 2000 view at progress 0.25
        // gives scale 0.75 and a rectangle from (125, 250) to (875, 1750).
        dst.set(cx - w * scale / 2f, cy - h * scale / 2f, cx + w * scale / 2f, cy + h * scale / 2f);
        // Alpha falls by the same factor: 255 at the start, 191 at scale 0.75 and 0 at the end.
        paint.setAlpha((int) (255 * scale));
        canvas.drawBitmap(screenshot, src, dst, paint);
    }

    public interface ClearAnimListener {
        void onClearFinished();
    }
}
