/*
 * Receives VideoListManager results for one VideoHolder; only a successful, non-null result is
 * shown and saved as JSON under the key CacheLoader reads, so a failed load keeps whatever the
 * holder already shows.
 */
package com.miterix.browser.activity.home.speeddial.video;

import com.alibaba.fastjson.JSON;
import com.miterix.browser.bean.youtube.YouTubeBean;
import com.miterix.browser.youtube.VideoListManager;
import com.plus.utils.SPUtils;

class VideoDataCallback implements VideoListManager.LoadCallback {
    final VideoHolder holder;

    VideoDataCallback(VideoHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResult(final boolean success, final YouTubeBean videoInfo) {
        if (success && videoInfo != null) {
            holder.setData(videoInfo);
            SPUtils.put("home_youtube_data_cache", JSON.toJSONString(videoInfo));
        }
    }
}
