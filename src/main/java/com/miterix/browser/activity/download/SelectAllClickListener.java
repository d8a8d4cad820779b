/*
 * Handles the select-all button of the download list activity. In edit mode every bean's finished
 * flag is set to the opposite of the icon's state and the icon flips; otherwise the activity
 * closes.
 */
package com.miterix.browser.activity.download;

import android.view.View;

import com.miterix.downloader.DownloadBean;

import java.util.Iterator;

class SelectAllClickListener implements View.OnClickListener {
    final DownloadListFileActivity activity;

    SelectAllClickListener(DownloadListFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(this.activity.editMode) {
            Iterator iterator = this.activity.downloadBeans.iterator();

            while(iterator.hasNext()) {
                DownloadBean bean = (DownloadBean)iterator.next();
                // The icon is read before it flips below, so all beans end up matching the icon's
                // new state.
                bean.setFinished(!this.activity.iv_tool_bar_left.isSelected());
            }

            this.activity.iv_tool_bar_left.setSelected(!this.activity.iv_tool_bar_left.isSelected());
            this.activity.adapter.notifyDataSetChanged();
            this.activity.updateDeleteConfirm();
        } else {
            this.activity.finish();
        }

    }
}
