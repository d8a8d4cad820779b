/*
 * Applies a rename typed into a dialog to one download. The trimmed text becomes the new name; an
 * empty name or a null bean changes nothing. Paths containing a fixed app video-folder fragment
 * are renamed only in the download manager. Any other path must resolve to an existing file that
 * is renamed on disk first, otherwise nothing changes. After a rename, event 4031 is posted.
 */
package com.miterix.browser.activity.download;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.FileUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.downloader.DownloadBean;
import com.miterix.downloader.DownloadManager;

import java.io.File;

class RenameDownloadDialogListener implements CustomDialog.OnDialogClickListener {
    final EditText editText;
    final DownloadBean bean;

    @Override
    public void onClick(CustomDialog customDialog) {
        boolean fromFile;
        // Dismissed before any check, so every outcome closes the dialog.
        customDialog.dismiss();
        String newName = this.editText.getText().toString().trim();
        if (this.bean != null && !TextUtils.isEmpty(newName)) {
            if (this.bean.getFilePath().contains("Android/data/com.anka.browset/files/video")) {
                fromFile = false;
            } else {
                File file = android.support.design.a.b_2.a((Activity) this.editText.getContext(), Uri.parse(this.bean.getFilePath()));
                if (file == null || !file.exists() || !FileUtils.renameFileName(file.getAbsolutePath(), newName)) {
                    return;
                }
                fromFile = true;
            }
            DownloadManager.getInstance().rename(this.bean.getType(), newName, fromFile);
            EventUtils.post(4031);
        }

    }

    RenameDownloadDialogListener(DownloadListFragment downloadListFragment, EditText editText, DownloadBean bean) {
        this.editText = editText;
        this.bean = bean;
    }

}
