/*
 * A singleton builds the feed request for one page of videos and queues it on the shared
 * HttpClient. Each callback is stored under the page's cursor, "0" for the first page, and the
 * request hands that cursor to NewsListCallback. formatCounts rewrites article counts for display.
 * release drops all callbacks and cancels queued requests by their common tag.
 */
package com.miterix.browser.youtube;

import android.support.design.a.b_2;
import android.text.TextUtils;

import com.miterix.browser.bean.youtube.Articles;
import com.miterix.browser.bean.youtube.YouTubeBean;
import com.miterix.browser.utils.CommonUtils;
import app.http.HttpClient;
import app.http.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoListManager {
    /**
     * volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile VideoListManager instance;
    Map<String, LoadCallback> callbacks = new HashMap<>();
    /**
     * The feed server. The host is a placeholder; tests point it at a server of their own.
     */
    static String apiHost = "https://api.newsfeed.example";


    public static VideoListManager getInstance() {
        if (instance == null) {
            synchronized (VideoListManager.class) {
                if (instance == null) {
                    instance = new VideoListManager();
                }
            }
        }
        return instance;
    }

    public void loadVideos(LoadCallback callback, String lastNewId) {
        String urlStart = apiHost;
        String urlEnd = "/eagleX/news/list?packageName=com.phx.web&deviceId=" + CommonUtils.getAndroidID() + "&ignoreContent=false&countryCode=OTHER&language=" + b_2.b() + "&channelId=110&configId=119";
        // lastNewsId is appended only when a cursor is given, and contentStyleVersion always ends
        // the query.
        String url = urlStart + urlEnd + (TextUtils.isEmpty(lastNewId) ? "" : "&lastNewsId=" + lastNewId) + "&contentStyleVersion=all";

        // A second request for the same page replaces the earlier callback, since a HashMap keeps
        // one value per key.
        callbacks.put(TextUtils.isEmpty(lastNewId) ? "0" : lastNewId, callback);

        HttpClient requestManager = HttpClient.getInstance();
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setUrl(url);
        // release uses this class-name tag to cancel these requests.
        builder.setTag(VideoListManager.class.getName());
        builder.setCallback(new NewsListCallback(this, lastNewId));
        requestManager.enqueue(builder.build());
    }

    /**
     * Changes the articles in place and returns the same bean. On an exception, such as a null
     * result map, it stops at that point and returns the bean as it stands.
     */
    public YouTubeBean formatCounts(YouTubeBean youTubeBean) {
        try {
            List<Articles> articles = youTubeBean.getResultMap().getArticles();
            for (Articles article : articles) {
                article.setViewNum(CommonUtils.formatWithEn(article.getViewNum()));
                article.setCommentNum(CommonUtils.formatWithEn(article.getCommentNum()));
                article.setLikeNum(CommonUtils.formatWithEn(article.getLikeNum()));
                article.setDislikeNum(CommonUtils.formatWithEn(article.getDislikeNum()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return youTubeBean;
    }

    public void release() {
        callbacks.clear();
        HttpClient requestManager = HttpClient.getInstance();
        requestManager.cancel(VideoListManager.class.getName());
    }


    public interface LoadCallback {
        void onResult(boolean isSuccess, YouTubeBean youTubeBean);
    }
}
