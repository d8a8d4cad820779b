package com.miterix.browser.youtube;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.anka.browset.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;

/**
 * Plays one YouTube video, given by the extra "youtube_video_id" (WebJsBridge.onYoutubeVideoPlay
 * starts it for m.youtube.com watch pages), in the site's embedded player.
 */
public class YouTubeActivity extends BaseActivity {
    public static final String EXTRA_VIDEO_ID = "youtube_video_id";

    WebView playerView;
    String videoId;

    /**
     * The embedded-player page for a video id.
     */
    public static String getPlayUrl(String videoId) {
        return "https://www.youtube.com/embed/" + videoId + "?autoplay=1";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_youtube;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView(View containerView) {
        playerView = (WebView) findViewById(R.id.youtube_player);
        WebSettings settings = playerView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        playerView.setWebViewClient(new WebViewClient());
        AnalyticsUtil.enterInYoutubePlayer();
        String id = getIntent().getStringExtra(EXTRA_VIDEO_ID);
        if (!TextUtils.isEmpty(id)) {
            playVideo(id);
        }
    }

    /**
     * Loads the player for that video id.
     */
    public void playVideo(String id) {
        videoId = id;
        playerView.loadUrl(getPlayUrl(id));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerView != null) {
            playerView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            playerView.destroy();
            playerView = null;
        }
    }

    @Override
    public void onNightMode() {
    }

    @Override
    public void onEvent(EventInfo info) {
    }
}
