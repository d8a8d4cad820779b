/*
 * Listener for the show animation: tabContainer2 becomes visible when it starts, and finishClose
 * runs when it ends or is canceled.
 */
package com.miterix.browser.activity.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class TabShowListener extends AnimatorListenerAdapter{

    final TabFragment fragment;

    TabShowListener(TabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        // Because a cancel is followed by onAnimationEnd, a canceled animation calls finishClose
        // twice.
        fragment.finishClose();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        fragment.finishClose();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        fragment.tabContainer2.setVisibility(View.VISIBLE);
    }
}
