/*
 * Animation listener that keeps nothing from its animator argument; on animation end it only runs
 * the superclass's empty handler.
 */
package com.miterix.browser.activity.download;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DownloadAnimEndListenerE extends AnimatorListenerAdapter {
        DownloadAnimEndListenerE(DownloadListFileActivity.ListItemAnimator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
        }
    }
