/*
 * Starts an endless spin on the footer's loading icon when run, so it is posted to the icon view
 * rather than called directly.
 */
package com.miterix.browser.youtube;

import android.support.design.a.b_2;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.anka.browset.R;

class LoadingIconRotation implements Runnable {
    final VideoListAdapter.LoadMoreViewHolder holder;

    LoadingIconRotation(VideoListAdapter.LoadMoreViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        float iconWidth = b_2.d(R.dimen.gz);
        float pivotX = iconWidth / 2;
        float pivotY = iconWidth / 2;
        // The pivot is half the b_2.d(R.dimen.gz) value on both axes. One turn takes 500 ms and is
        // linear so the speed stays even. A repeat count of -1 keeps it going until clearAnimation
        // is called.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 359, pivotX, pivotY);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setDuration(500);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(-1);
        holder.loadingIcon.startAnimation(rotateAnimation);
    }
}
