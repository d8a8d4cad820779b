/*
 * Runnable that triggers the given text view's click handling when run; the fragment argument is
 * not kept.
 */
package com.miterix.browser.activity.download;

import android.widget.TextView;

class PerformClickRunnable implements Runnable {
    final TextView textView;

    PerformClickRunnable(DownloadListFragment downloadListFragment, TextView textView) {
        this.textView = textView;
    }

    @Override
    public void run() {
        this.textView.performClick();
    }
}
