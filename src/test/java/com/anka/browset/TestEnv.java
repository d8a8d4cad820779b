package com.anka.browset;

import android.os.Looper;

import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.db.AdBlockDao;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.db.BrowserDbHelper;
import com.miterix.browser.db.BrowserUserDao;
import com.miterix.browser.db.HistoryDao;
import com.miterix.browser.db.InputRecentDao;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.db.YoutubePlayDao;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: a fresh database and account for each test, and waiting on the main looper. */
public final class TestEnv {
    private TestEnv() {
    }

    /** The app's singletons outlive a test; this points them at the new test's database. */
    public static void freshDatabase() {
        FeatureFlags.accountName = "admin";
        BrowserDbHelper.getInstance().close();
        AdBlockDao.resetInstance();
        BookmarkDao.resetInstance();
        BrowserUserDao.resetInstance();
        HistoryDao.resetInstance();
        InputRecentDao.resetInstance();
        ShortCutDao.resetInstance();
        YoutubePlayDao.resetInstance();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
