/*
 * Runnable that VideoHolder runs in the background to restore the last video list saved by
 * VideoDataCallback: it reads the cached JSON from preferences, then on the main thread parses it
 * into a YouTubeBean and passes it to the holder.
 */
package com.miterix.browser.activity.home.speeddial.video;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.youtube.YouTubeBean;
import com.plus.utils.SPUtils;

class CacheLoader implements Runnable {
    final VideoHolder holder;

    CacheLoader(VideoHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        try {
            final String s = SPUtils.getString("home_youtube_data_cache");
            BrowserApp.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(s)) {
                        return;
                    }
                    // Parsing runs inside the posted task, outside the surrounding try.
                    YouTubeBean videoInfo = JSON.parseObject(s, YouTubeBean.class);
                    holder.setData(videoInfo);
                }
            });
        } catch (Exception e) {
        }
    }
}
