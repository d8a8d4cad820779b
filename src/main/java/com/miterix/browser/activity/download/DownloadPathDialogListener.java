/*
 * Confirms a removable volume as the download location. The activity moves to the app's own
 * download folder under Android/data on that volume and creates it if absent. It then relists that
 * folder's subdirectories and shows its name as the title.
 */
package com.miterix.browser.activity.download;

import com.miterix.browser.view.dialog.CustomDialog;

import java.io.File;

class DownloadPathDialogListener implements CustomDialog.OnDialogClickListener {
    final SelectFileActivity activity;
    final String path;

    DownloadPathDialogListener(SelectFileActivity selectFileActivity, String path) {
        this.activity = selectFileActivity;
        this.path = path;
    }

    @Override
    public void onClick(CustomDialog customDialog) {
        // For path "/storage/X" and package p this is "/storage/X/Android/data/p/files/download".
        this.activity.currentPath = path + "/Android/data/" + this.activity.getPackageName() + "/files/download";
        File file = new File(this.activity.currentPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        customDialog.dismiss();
        this.activity.currentFiles = this.activity.listDirectories(this.activity.currentPath);
        this.activity.fileAdapter.setFiles(this.activity.currentFiles);
        this.activity.tv_title_settings.setText(file.getName());
    }
}
