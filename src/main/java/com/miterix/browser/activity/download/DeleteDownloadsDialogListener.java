/*
 * Confirms a delete dialog for a download list fragment. Each bean in the fragment's list whose
 * isFinished() is true is removed from the download manager, and its file is also deleted from
 * disk when the given view is selected; other beans are kept. Half a second later the kept beans
 * replace the fragment's list and its views are updated. If the list is null nothing happens and
 * the dialog stays open.
 */
package com.miterix.browser.activity.download;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.miterix.browser.BrowserApp;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.downloader.DownloadBean;
import com.miterix.downloader.DownloadManager;
import com.plus.utils.FileUtils2;
import com.plus.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class DeleteDownloadsDialogListener implements CustomDialog.OnDialogClickListener {
    final DownloadListFragment fragment;
    final View view;

    @Override
    public void onClick(CustomDialog customDialog) {
        if (this.fragment.downloadList != null) {
            // Collected here instead of removing from the live list, which the loop is still
            // iterating; the swap happens in the delayed task.
            final List<DownloadBean> remainingDownloads = new ArrayList<>();
            for (DownloadBean bean : this.fragment.downloadList) {
                if (bean.isFinished()) {
                    DownloadManager.getInstance().remove(new int[]{bean.getType()});
                    if (this.view.isSelected() && !TextUtils.isEmpty(bean.getFilePath())) {
                        try {
                            Uri parse = Uri.parse(bean.getFilePath());
                            if (parse != null) {
                                FileUtils2.deleteRecursively(new File(parse.getPath()));
                                MediaScannerConnection.scanFile(BrowserApp.getAppContext(), new String[]{parse.getPath()}, null, null);
                            }
                        } catch (Exception e) {
                            // The manager entry is already gone by this point, so a failure here
                            // only leaves the file on disk; the loop moves on to the next bean.
                            LogUtil.logThrowable(e);
                        }
                    }

                } else {
                    remainingDownloads.add(bean);
                }
            }
            customDialog.dismiss();
            this.fragment.getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeleteDownloadsDialogListener.this.fragment.downloadList = remainingDownloads;
                    if (android.support.design.a.b_2.a(DeleteDownloadsDialogListener.this.fragment.downloadList)) {
                        DeleteDownloadsDialogListener.this.fragment.v_download_empty.setVisibility(View.VISIBLE);
                    }
                    if (android.support.design.a.b_2.a(DeleteDownloadsDialogListener.this.fragment.downloadList)) {
                        DeleteDownloadsDialogListener.this.fragment.deleteButton.setEnabled(false);
                    }
                    // Back is pressed before the adapter refresh, and the refresh still runs
                    // afterwards.
                    if (DeleteDownloadsDialogListener.this.fragment.closeAfterDelete) {
                        DeleteDownloadsDialogListener.this.fragment.onBackPressed();
                    }
                    DeleteDownloadsDialogListener.this.fragment.adapter.notifyDataSetChanged();
                }
            }, 500L);
        }

    }

    DeleteDownloadsDialogListener(DownloadListFragment downloadListFragment, View view) {
        this.fragment = downloadListFragment;
        this.view = view;
    }
}
