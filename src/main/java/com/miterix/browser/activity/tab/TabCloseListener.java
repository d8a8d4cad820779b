/*
 * Resets the tab fragment when the close-all animation stops: thumbnails are cleared, every tab is
 * removed, saved state is restored and the delete button is re-enabled, then one new tab is added
 * in a later message on tabContainer2.
 */
package com.miterix.browser.activity.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TabCloseListener extends AnimatorListenerAdapter {

    final TabFragment fragment;

    private boolean canceled;

    TabCloseListener(TabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        canceled = true;
        fragment.clearThumbnails();
        fragment.tabManager.removeAllTabs();
        fragment.restoreState();
        fragment.delTabButton.setEnabled(true);
        // Posting runs addTab after this callback returns; unlike the normal end, this path does
        // not call updateTabs.
        fragment.tabContainer2.post(new Runnable() {
            @Override
            public void run() {
                fragment.addTab();
            }
        });
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (canceled) {
            // The cancel callback has already reset the fragment and added a tab.
            canceled = false;
            return;
        }
        fragment.clearThumbnails();
        fragment.tabManager.removeAllTabs();
        fragment.restoreState();
        fragment.delTabButton.setEnabled(true);

        // Only the normal end refreshes the tab list after adding the new tab.
        fragment.tabContainer2.post(new Runnable() {
            @Override
            public void run() {
                fragment.addTab();
                fragment.tabManager.updateTabs();
            }
        });
    }
}
