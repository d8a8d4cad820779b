/*
 * Deferred setup for NewsLoadingProgress, posted from its constructors. It sizes the indicator,
 * adds a glow child and a dot child of equal size centred in the frame, and then starts the pulse.
 */
package com.miterix.browser.activity.home.common;

import android.view.Gravity;
import android.widget.FrameLayout;

class LoadingInitRunnable implements Runnable {
    final NewsLoadingProgress progress;

    LoadingInitRunnable(NewsLoadingProgress progress) {
        this.progress = progress;
    }

    @Override
    public void run() {
        // The diameter is set before the children are added, because their onDraw returns early
        // while it is zero.
        progress.diameter = progress.getDefaultWidth();
        progress.glowView = progress. new GlowView(progress.getContext());
        FrameLayout.LayoutParams glowParams = new FrameLayout.LayoutParams(
                progress.diameter, progress.diameter);
        glowParams.gravity = Gravity.CENTER;
        progress.addView(progress.glowView, glowParams);

        // This is added after the glow, so the FrameLayout draws it on top.
        progress.dotView = progress. new DotView(progress.getContext());
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(
                progress.diameter, progress.diameter);
        dotParams.gravity = Gravity.CENTER;
        progress.addView(progress.dotView, dotParams);

        progress.startAnimation();
    }
}
