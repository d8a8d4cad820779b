package com.miterix.browser.youtube;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.anka.browset.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.db.YoutubePlayDao;

/**
 * Plays one YouTube video, given by the extra "youtube_video_id" (WebJsBridge.onYoutubeVideoPlay
 * starts it for m.youtube.com watch pages), in the site's embedded player.
 */
public class YouTubeActivity extends BaseActivity {
    public static final String EXTRA_VIDEO_ID = "youtube_video_id";

    WebView playerView;
    String videoId;

    /**
     * The page's video position in whole seconds, -1 once it played to its end, or null without a
     * video.
     */
    static final String POSITION_JS = "(function(){var v=document.querySelector('video');"
            + "return v?(v.ended?-1:Math.floor(v.currentTime)):null;})()";

    /**
     * The embedded-player page for a video id, starting at a saved position.
     */
    public static String getPlayUrl(String videoId) {
        int start = YoutubePlayDao.getInstance().getProgress(videoId);
        return "https://www.youtube.com/embed/" + videoId + "?autoplay=1" + (start > 0 ? "&start=" + start : "");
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
    public void playVideo(final String id) {
        // Loaded once the position of the video playing is stored, so that video, tapped again,
        // goes on from where it is.
        saveProgress(new Runnable() {
            @Override
            public void run() {
                videoId = id;
                playerView.loadUrl(getPlayUrl(id));
            }
        });
    }

    void saveProgress() {
        saveProgress(null);
    }

    /**
     * Keeps the position of the video playing, read from the page; one that played to its end
     * keeps none. Then runs next, if given.
     */
    void saveProgress(final Runnable next) {
        final String id = videoId;
        if (playerView == null || TextUtils.isEmpty(id)) {
            if (next != null && playerView != null) {
                next.run();
            }
            return;
        }
        playerView.evaluateJavascript(POSITION_JS, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                try {
                    int position = Integer.parseInt(value);
                    if (position < 0) {
                        YoutubePlayDao.getInstance().deleteByVideoId(id);
                    } else {
                        YoutubePlayDao.getInstance().saveProgress(id, position);
                    }
                } catch (NumberFormatException e) {
                    // No video on the page.
                }
                if (next != null && playerView != null) {
                    next.run();
                }
            }
        });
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
        saveProgress();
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
