/*
 * Handles a tap on a video row. It takes the video id from the article's video URL and hands it to
 * the adapter's click listener. It then marks the row as selected, restyles it and logs analytics
 * events.
 */
package com.miterix.browser.youtube;

import android.view.View;

import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.youtube.Articles;
import com.plus.utils.SPUtils;

class VideoItemClickListener implements View.OnClickListener {

    final VideoListAdapter adapter;
    final Articles articles;
    final int position;
    final VideoListAdapter.VideoViewHolder holder;

    VideoItemClickListener(VideoListAdapter adapter, Articles articles, int position, VideoListAdapter.VideoViewHolder holder) {
        this.adapter = adapter;
        this.articles = articles;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Any exception, such as a missing content object, is printed and the tap does nothing
        // more.
        try {
            if (adapter.videoClickListener != null) {
                String videoUrl = articles.getContent().getVideo();

                // The id is the text after the last '='; for "watch?v=abc" that is "abc". A URL
                // with no '=', or one ending in '=', splits into a single piece and the tap is
                // ignored.
                String[] stringArray = videoUrl.split("=");
                if (stringArray.length >= 2) {
                    String videoId = stringArray[stringArray.length - 1];
                    adapter.videoClickListener.onVideoClicked(videoId);
                    //修改选中的样式
                    adapter.selectedPosition = position;
                    adapter.updateItemStyle(position, holder);
                    adapter.notifyDataSetChanged();

                    // The stored flag makes the unique-user event fire only once until that flag
                    // is cleared, while the page-view event below fires on every tap.
                    boolean click = SPUtils.getBoolean("video_list_click", false);
                    if (!click) {
                        //统计一下uv
                        AnalyticsUtil.logEvent("video_playlist", "video_click_uv");
                        SPUtils.put("video_list_click", true);
                    }
                    AnalyticsUtil.logEvent("video_playlist", "video_click_pv");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
