package com.miterix.browser.service;

import android.view.View;

/**
 * Runs 3500 ms after the overlay is shown; canShow, shared with the click listener, makes removal
 * happen once. An overlay already tapped away is left alone, even when a newer one now shows.
 */
class ClipBoardDismissTask implements Runnable {
    final View val$clipLayout;
    final ClipBoardListenerService this$0;

    ClipBoardDismissTask(final ClipBoardListenerService this$0, final View val$clipLayout) {
        this.this$0 = this$0;
        this.val$clipLayout = val$clipLayout;
    }

    @Override
    public void run() {
        if (!this.this$0.canShow && this.val$clipLayout.isAttachedToWindow()) {
            this.this$0.windowManager.removeViewImmediate(this.val$clipLayout);
            this.this$0.canShow = true;
            this.this$0.setForegroundState(false);
        }
    }
}
