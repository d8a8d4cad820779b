/*
 * Handles the positive button of the gallery's delete dialog. It marks the entry finished and
 * removes it from the download manager. If the dialog's toggle view is selected, it also deletes
 * the file and rescans its path. It then posts event 9001 with the entry's type and dismisses the
 * dialog. After 500 ms it removes the entry from the activity's list, then either refreshes the
 * pager and title or leaves the screen.
 */
package com.miterix.browser.activity.gallery;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.miterix.browser.BrowserApp;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.downloader.DownloadBean;
import com.miterix.downloader.DownloadManager;
import com.plus.utils.FileUtils2;
import com.plus.utils.LogUtil;

import java.io.File;

class DeleteConfirmListener implements CustomDialog.OnDialogClickListener {
    final GalleryActivity activity;
    final DownloadBean imageInfo;
    final View view;

    DeleteConfirmListener(GalleryActivity activity, DownloadBean imageInfo, View view) {
        this.activity = activity;
        this.imageInfo = imageInfo;
        this.view = view;
    }

    @Override
    public void onClick(CustomDialog confirmDialog) {
        imageInfo.setFinished(true);
        // The entry's type is passed to remove() inside a one-element int array.
        DownloadManager.getInstance().remove(new int[]{imageInfo.getType()});
        // Makes GalleryActivity.onStop post event 6009.
        activity.hasDeletions = true;
        // An unselected toggle removes only the download record and leaves the file on disk; an
        // empty path skips deletion too.
        if (view.isSelected() && !TextUtils.isEmpty(imageInfo.getFilePath())) {
            try {
                // A plain path parses to a URI whose getPath() is that same path; a file URI
                // yields its path part. Any exception is logged, and the event, dismiss and list
                // update still run.
                Uri imageURI = Uri.parse(imageInfo.getFilePath());
                if (imageURI != null) {
                    FileUtils2.deleteRecursively(new File(imageURI.getPath()));
                    // The scan runs after deletion on the same path, so the media store sees the
                    // file gone.
                    MediaScannerConnection.scanFile(BrowserApp.getAppContext(), new String[] {
                            imageURI.getPath()
                    }, null, null);
                }
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }
        }
        EventUtils.post(9001, Integer.valueOf(imageInfo.getType()));
        confirmDialog.dismiss();
        // The list change is posted to the decor view's handler, so it runs on the UI thread once
        // the dialog has closed.
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.images.remove(imageInfo);
                // When android.support.design.a.b_2.a returns true for the shrunken list, the
                // screen is left instead of refreshed.
                if (android.support.design.a.b_2.a(activity.images)) {
                    activity.onBackPressed();
                    return;
                }
                // pagerAdapter is null until the permission callback in GalleryActivity.initView
                // has run.
                if (activity.pagerAdapter == null) {
                    return;
                }
                activity.pagerAdapter.setData(activity.images);
                activity.updateTitle(activity.mGalleryViewPager.getCurrentItem());
            }
        }, 500);
    }
}
