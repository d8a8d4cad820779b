package com.miterix.browser.youtube;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miterix.browser.bean.youtube.YouTubeBean;

import app.http.HttpRequest;

/**
 * Answer of one video-list request: parses the feed, formats its counts and hands it to the
 * callback stored for that page ("0" for the first page, else the lastNewsId cursor).
 */
class NewsListCallback extends HttpRequest.RequestCallback {
    final VideoListManager manager;
    final String lastNewsId;

    NewsListCallback(VideoListManager manager, String lastNewsId) {
        this.manager = manager;
        this.lastNewsId = lastNewsId;
    }

    @Override
    public void onResult(boolean success, String result) {
        YouTubeBean bean = null;
        if (success && !TextUtils.isEmpty(result)) {
            try {
                bean = manager.formatCounts(JSON.parseObject(result, YouTubeBean.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The callback is taken out, so a page answers its caller once; after release() it is gone.
        VideoListManager.LoadCallback callback = manager.callbacks.remove(TextUtils.isEmpty(lastNewsId) ? "0" : lastNewsId);
        if (callback != null) {
            callback.onResult(success && bean != null, bean);
        }
    }
}
