/*
 * Handles the edit button of the download list activity. A click while edit mode is on goes to
 * onBackPressed. Otherwise every bean's finished flag is cleared, edit mode is set and the
 * select-all icon is reset. The bottom bar is then shown with an animation, and the list gets
 * bottom padding when it ends. updateDeleteConfirm runs last, after the flags are cleared.
 */
package com.miterix.browser.activity.download;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.anka.browset.R;
import com.miterix.downloader.DownloadBean;

import java.util.Iterator;

class EditModeClickListener implements View.OnClickListener {
    final DownloadListFileActivity activity;

    EditModeClickListener(DownloadListFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Clicks within 500 ms of the last accepted one are dropped: with the last at 10000 ms, a
        // click at 10400 is ignored and one at 10500 passes.
        if(System.currentTimeMillis() - this.activity.lastClickTime < 500L) {
            return;
        }

        this.activity.lastClickTime = System.currentTimeMillis();
        if(this.activity.editMode) {
            this.activity.onBackPressed();
        } else {
            Iterator iterator = this.activity.downloadBeans.iterator();

            while(iterator.hasNext()) {
                DownloadBean bean = (DownloadBean)iterator.next();
                // The select-all listener sets this same flag, so clearing it starts edit mode
                // with nothing marked.
                bean.setFinished(false);
            }

            this.activity.editMode = true;
            this.activity.adapter.notifyDataSetChanged();
            this.activity.iv_tool_bar_left.setImageDrawable(android.support.design.a.b_2.f(R.drawable.download_list_checkbox_large_bg));
            this.activity.iv_tool_bar_left.setSelected(false);
            this.activity.ly_download_bottom_bar.clearAnimation();
            this.activity.ly_download_bottom_bar.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this.activity, R.anim.m);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation anim) {
                }

                @Override
                public void onAnimationEnd(Animation anim) {
                    EditModeClickListener.this.activity.lv_download_list.setPadding(0, 0, 0, (int)android.support.design.a.b_2.d(R.dimen.c4));
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }
            });
            this.activity.ly_download_bottom_bar.startAnimation(animation);
            this.activity.updateDeleteConfirm();
        }

    }
}
