/*
 * A horizontal LinearLayoutManager whose smoothScrollToPosition builds its own
 * LinearSmoothScroller, so the speed comes from millisecondsPerInch. setSpeedSlow changes that
 * speed for every later smooth scroll.
 */
package com.miterix.browser.view.tab;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * Horizontal layout manager whose smooth scrolls run at an adjustable speed (milliseconds per
 * inch, 25 as in LinearSmoothScroller by default).
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    private static final float DEFAULT_MILLISECONDS_PER_INCH = 25f;
    private static final float SLOW_MILLISECONDS_PER_INCH = 100f;

    private float millisecondsPerInch = DEFAULT_MILLISECONDS_PER_INCH;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context, HORIZONTAL, false);
    }

    /**
     * Smooth scrolls take four times as long as by default.
     */
    public void setSpeedSlow() {
        millisecondsPerInch = SLOW_MILLISECONDS_PER_INCH;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The direction toward the target comes from this layout manager, which knows the
                // orientation and the laid-out positions.
                return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Time per pixel: at 480 dpi, 25 / 480 is about 0.052 ms, so 1000 px take about 52
                // ms; after setSpeedSlow, 100 / 480 is about 0.21 ms, so the same 1000 px take
                // about 208 ms.
                return millisecondsPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
