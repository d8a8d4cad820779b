/*
 * Handles a tap on a row of the video download list. It first asks for storage read and write
 * permission. Once permission is granted, it queues a download of that row's video through
 * DownloadUtils, logs the video host and a size bucket, and increments a stored counter. It reads
 * the adapter and the web view from the WebFragment passed in, so both must exist before a tap
 * arrives.
 */
package com.miterix.browser.activity.web;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.DownloadVideoItem;
import com.miterix.browser.utils.DownloadUtils;
import com.miterix.browser.utils.PermissionUtils;
import com.miterix.browser.utils.UrlUtils;
import com.plus.utils.SPUtils;

class DownloadItemClickListener implements AdapterView.OnItemClickListener {
    final WebFragment fragment;

    DownloadItemClickListener(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

        PermissionUtils.requestPermission((Activity) view.getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionUtils.PermissionListener() {
            @Override
            public void onGranted() {
                // The item is looked up only after permission is granted, so it comes from the
                // adapter as it stands then, at the tapped position.
                DownloadVideoItem item = fragment.videoAdapter.getItem(position);
                if (item.getUrl() != null) {
                    AnalyticsUtil.logEvent("clicked_download_video_host", "clicked_download_video_host", UrlUtils.getHost(item.getUrl()));
                    // Buckets the byte length. For example, 300*1024 = 307200 is not below
                    // 100*1024 but is below 500*1024, so it logs "101-500KB". A zero or negative
                    // length logs "1-100KB".
                    AnalyticsUtil.logEvent("video_download_size", item.getLength() < 100 * 1024 ? "1-100KB" : item.getLength() < 500 * 1024 ? "101-500KB" : item.getLength() < 1024 * 1024 ? "501KB-1MB" : item.getLength() < 10*1024 * 1024 ? "1MB-10MB" : item.getLength() >= 10 * 1024 * 1024 ? "10MB+" : "");
                    DownloadUtils.addRequest(view.getContext(), item.getUrl(),
                            item.getDisposition(), item.getType(), fragment.webView.getUrl());
                }
                // Logged, and the counter bumped, even when the item has no url; the host comes
                // from the page, not the video.
                AnalyticsUtil.clickedDownloadVideo(UrlUtils.getHost(fragment.webView.getUrl()));
                SPUtils.put("visit_offline_video_num", SPUtils.getInt("visit_offline_video_num", 0) + 1);
            }

            @Override
            public void onDenied() {

            }
        });
    }
}
