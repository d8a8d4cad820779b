/*
 * Handles the edit button of the offline page list. A click while edit mode is on goes to
 * onBackPressed. Otherwise every page item is unselected, edit mode is set and the select-all icon
 * is reset. The bottom bar is then shown with an animation that adds bottom padding to the list
 * when it ends, and updateDeleteConfirm runs last.
 */
package com.miterix.browser.activity.download;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.anka.browset.R;

class OfflinePageEditClickListener implements View.OnClickListener {
    final OfflinePageActivity activity;

    OfflinePageEditClickListener(OfflinePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Clicks less than 500 ms after the last accepted one are ignored; the timestamp is only
        // updated for accepted clicks.
        if (System.currentTimeMillis() - this.activity.timestamp < 500) {
            return;
        }

        this.activity.timestamp = System.currentTimeMillis();
        if (this.activity.editMode) {
            this.activity.onBackPressed();
        } else {
            for (OfflinePageActivity.OfflinePageItem item : this.activity.pageItems) {
                item.selected = false;
            }
            this.activity.editMode = true;
            this.activity.adapter.notifyDataSetChanged();
            this.activity.selectAllIcon.setImageDrawable(android.support.design.a.b_2.f(R.drawable.download_list_checkbox_large_bg));
            // The select-all listener reads this icon's state to decide the new value, so it must
            // start unselected.
            this.activity.selectAllIcon.setSelected(false);
            this.activity.ly_download_bottom_bar.clearAnimation();
            this.activity.ly_download_bottom_bar.setVisibility(View.VISIBLE);
            Animation loadAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.m);
            loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    OfflinePageEditClickListener.this.activity.lv_download_list.setPadding(0, 0, 0, (int) android.support.design.a.b_2.d(R.dimen.c4));
                }
            });
            this.activity.ly_download_bottom_bar.startAnimation(loadAnimation);
            this.activity.updateDeleteConfirm();
        }

    }
}
