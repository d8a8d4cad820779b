package com.miterix.downloader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.miterix.browser.activity.VideoPlayActivity;
import com.miterix.browser.activity.gallery.GalleryActivity;
import com.miterix.music.activity.MusicPlayerActivity;

import java.io.File;

/**
 * Opens a finished download. Images, videos and audio open in the app's own viewers; an APK goes
 * to the installer; anything else is offered to other apps through the FileProvider.
 */
public class DownloadItemHandler {

    public static void handle(Context context, DownloadBean bean) {
        if (context == null || bean == null || TextUtils.isEmpty(bean.getFilePath())) {
            return;
        }
        // local_uri is a file:// URI; a bean built from a request holds a plain path.
        String path = bean.getFilePath();
        File file = new File(path.startsWith("file:") ? Uri.parse(path).getPath() : path);
        if (file.getName().endsWith(".apk")) {
            DownloadUtils2.installApk(context, bean);
            return;
        }
        String type = bean.getTag();
        if (TextUtils.isEmpty(type) || DownloadUtils2.UNKNOWN_MIME_TYPE.equals(type)) {
            type = DownloadUtils2.guessMimeType(file.getPath());
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The own viewers read the file directly; they are named explicitly, so the file URI
        // stays inside the app.
        if (type.startsWith("image")) {
            intent.setClass(context, GalleryActivity.class);
            intent.setDataAndType(Uri.fromFile(file), type);
        } else if (type.startsWith("video")) {
            intent.setClass(context, VideoPlayActivity.class);
            intent.setDataAndType(Uri.fromFile(file), type);
        } else if (type.startsWith("audio")) {
            intent.setClass(context, MusicPlayerActivity.class);
            intent.setDataAndType(Uri.fromFile(file), type);
        } else {
            try {
                intent.setDataAndType(DownloadUtils2.getProviderUri(context, file), type);
            } catch (Exception e) {
                Log.e("DownloadItemHandler", "no content uri for " + file, e);
                return;
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The context may be a receiver or the application, which need a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.download_no_application_title, Toast.LENGTH_SHORT).show();
        }
    }
}
