/*
 * Animator listener that resets the adapter's animating flag when an animation ends, so the flag
 * drops back to false once each animation completes.
 */
package com.miterix.browser.activity.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.miterix.browser.activity.settings.AdBlockListActivity.SelectableListAdapter;

class SelectAnimatorListener extends AnimatorListenerAdapter {
    final SelectableListAdapter adapter;

    SelectAnimatorListener(AdBlockListActivity.SelectableListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // The write happens only while the flag is still set; an animation ending never turns it
        // on.
        if (adapter.animating) {
            adapter.animating = false;
        }
    }
}
