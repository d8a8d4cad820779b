/*
 * Keeps a playback progress value per video ID in the youtubeplay table, through a lazily built
 * shared DAO. saveProgress updates the first row for a video or inserts one, getProgress reads it
 * back, and deleteByVideoId removes every row for that video. Each method logs and swallows
 * failures.
 */
package com.miterix.browser.db;

import com.miterix.browser.bean.YoutubePlayItem;
import com.miterix.browser.db.dao.BaseDao;
import com.plus.utils.LogUtil;

public class YoutubePlayDao extends BaseDao<YoutubePlayItem> {

    private static volatile YoutubePlayDao instance;

    public YoutubePlayDao() {
        super(YoutubePlayItem.class);
    }

    public static YoutubePlayDao getInstance() {
        if (instance == null) {
            synchronized (YoutubePlayDao.class) {
                if (instance == null) {
                    instance = new YoutubePlayDao();
                }
            }
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    public void deleteByVideoId(String videoId) {
        try {
            // The video ID is bound as a query parameter, not joined into the SQL text.
            getDao().executeRaw("DELETE FROM youtubeplay WHERE videoId=?", videoId);
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
    }

    /**
     * Looks up the first row for the video and sets its progress, or inserts a new row when none
     * exists.
     */
    public void saveProgress(String videoId, int progress) {
        try {
            YoutubePlayItem youtubePlayItem = getDao().queryBuilder().where().eq("videoId", videoId).queryForFirst();
            if (youtubePlayItem != null) {
                youtubePlayItem.setProgress(progress);
                update(youtubePlayItem);
            } else {
                youtubePlayItem = new YoutubePlayItem();
                youtubePlayItem.setVideoId(videoId);
                youtubePlayItem.setProgress(progress);
                insert(youtubePlayItem);
            }
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
    }

    public int getProgress(String videoId) {
        try {
            YoutubePlayItem youtubePlayItem = getDao().queryBuilder().where().eq("videoId", videoId).queryForFirst();
            if (youtubePlayItem != null) {
                return youtubePlayItem.getProgress();
            }
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
        // Returns 0 both for an unknown video and for a failed query.
        return 0;
    }
}
