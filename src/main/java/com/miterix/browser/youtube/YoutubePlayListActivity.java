package com.miterix.browser.youtube;

import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.anka.browset.R;
import com.miterix.browser.bean.youtube.Articles;
import com.miterix.browser.bean.youtube.YouTubeBean;
import com.plus.utils.SPUtils;

import java.util.List;

/**
 * The video list of the home video card with a player on top. Started from the card with the
 * extras "videoId" (played at once) and "position" (its row in the list, shown selected), or with
 * none from "more". The list starts from the card's cached page and pages on from the feed.
 */
public class YoutubePlayListActivity extends YouTubeActivity {
    VideoListAdapter videoListAdapter;
    RecyclerView mYoutubeRecyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_youtube_play_list;
    }

    @Override
    public void initView(View containerView) {
        super.initView(containerView);
        mYoutubeRecyclerView = (RecyclerView) findViewById(R.id.youtube_play_list);
        videoListAdapter = new VideoListAdapter();
        videoListAdapter.setVideoClickListener(new VideoListAdapter.VideoClickListener() {
            @Override
            public void onVideoClicked(String videoId) {
                playVideo(videoId);
            }
        });
        videoListAdapter.setLoadMoreListener(new VideoListAdapter.LoadMoreListener() {
            @Override
            public void onLoadClick() {
                loadMore();
            }
        });
        applyOrientation(getResources().getConfiguration().orientation);
        mYoutubeRecyclerView.setAdapter(videoListAdapter);
        mYoutubeRecyclerView.addOnScrollListener(new PlayListScrollListener(this));

        List<Articles> cached = readCachedArticles();
        if (cached != null && cached.size() > 0) {
            videoListAdapter.setArticles(cached);
            int position = getIntent().getIntExtra("position", -1);
            if (position >= 0 && position < cached.size()) {
                videoListAdapter.setSelectedPosition(position);
                mYoutubeRecyclerView.scrollToPosition(position);
            }
        } else {
            loadMore();
        }
        String videoId = getIntent().getStringExtra("videoId");
        if (!TextUtils.isEmpty(videoId)) {
            playVideo(videoId);
        }
    }

    /**
     * The page the home video card keeps in "home_youtube_data_cache", or null.
     */
    private List<Articles> readCachedArticles() {
        try {
            String json = SPUtils.getString("home_youtube_data_cache");
            if (!TextUtils.isEmpty(json)) {
                YouTubeBean bean = JSON.parseObject(json, YouTubeBean.class);
                if (bean != null && bean.getResultMap() != null) {
                    return bean.getResultMap().getArticles();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requests the page after the last video shown (the first page when the list is empty).
     * An empty page ends paging; a failed one leaves the footer for another try.
     */
    void loadMore() {
        if (videoListAdapter.isLoading()) {
            return;
        }
        videoListAdapter.setLoadingState(mYoutubeRecyclerView, true);
        VideoListManager.getInstance().loadVideos(new VideoListManager.LoadCallback() {
            @Override
            public void onResult(boolean isSuccess, YouTubeBean youTubeBean) {
                if (videoListAdapter == null) {
                    return;
                }
                videoListAdapter.setLoadingState(mYoutubeRecyclerView, false);
                if (!isSuccess) {
                    return;
                }
                List<Articles> articles = youTubeBean.getResultMap() == null ? null : youTubeBean.getResultMap().getArticles();
                if (articles == null || articles.size() == 0) {
                    videoListAdapter.setHasMore(false);
                } else {
                    videoListAdapter.appendArticles(articles);
                }
            }
        }, videoListAdapter.getLastNewsId());
    }

    /**
     * Portrait shows a vertical list with titles, landscape a compact horizontal strip.
     */
    private void applyOrientation(int orientation) {
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        mYoutubeRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                landscape ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));
        videoListAdapter.setShowDetail(!landscape);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mYoutubeRecyclerView != null) {
            applyOrientation(newConfig.orientation);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoListAdapter = null;
    }
}
