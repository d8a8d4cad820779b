/*
 * Permission callback that, once storage access is granted, builds a VideoInfo from the intent and
 * hands it to the activity's video view. With a data URI, the title comes from the resolved file's
 * name, or else from the last path segment, and the URI string becomes videoUri. Without data, the
 * serialized "info" extra is used as is. Any exception is printed and finishes the activity.
 */
package com.miterix.browser.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.utils.PermissionUtils;
import com.miterix.videoplayer.bean.VideoInfo;

import java.io.File;

class VideoIntentListener implements PermissionUtils.PermissionListener {

    final VideoPlayActivity activity;
    final Intent intent;

    VideoIntentListener(VideoPlayActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onGranted() {
        try {
            VideoInfo videoInfo;
            if (null != intent && intent.getData() != null) {
                Uri uri = intent.getData();
                File file = android.support.design.a.b_2.a(activity, uri);

                videoInfo = new VideoInfo();
                if (file != null && file.exists()) {
                    String mp4Name = file.getName();
                    videoInfo.title = mp4Name;
                } else {
                    String path = uri.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        // Takes the text after the last slash, so /sdcard/Movies/a.mp4 gives
                        // a.mp4; a path with no slash gives the whole path, because lastIndexOf
                        // returns -1 and the substring starts at 0.
                        String mp4Name = path.substring(path.lastIndexOf("/") + 1, path.length());
                        videoInfo.title = mp4Name;
                    }
                }
                videoInfo.videoUri = uri.toString();

            } else {
                // With a null intent this dereference throws, and the catch below then finishes
                // the activity.
                videoInfo = (VideoInfo) intent.getSerializableExtra("info");
            }

            if (videoInfo != null) {
                activity.videoView.play(videoInfo);
                if (!TextUtils.isEmpty(videoInfo.title)
                        && videoInfo.title.contains("")
                        && videoInfo.title.indexOf(".") != -1) {
                    String[] split = videoInfo.title.split("[.]");
                    // The last part is the extension: "my.clip.mp4" gives "mp4".
                    AnalyticsUtil.videoPlay(split[split.length - 1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.finish();
        }
    }

    @Override
    public void onDenied() {

    }
}
