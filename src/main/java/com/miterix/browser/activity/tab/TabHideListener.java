/*
 * Calls finishOpen on the fragment when the hide animation ends or is canceled.
 */
package com.miterix.browser.activity.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TabHideListener extends AnimatorListenerAdapter {

    final TabFragment fragment;

    TabHideListener(TabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        // Animator.cancel() also triggers onAnimationEnd, so a canceled animation reaches
        // finishOpen twice.
        fragment.finishOpen();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        fragment.finishOpen();
    }
}
