package com.anka.browset;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.db.AdBlockDao;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.db.BrowserDbHelper;
import com.miterix.browser.db.BrowserUserDao;
import com.miterix.browser.db.HistoryDao;
import com.miterix.browser.db.InputRecentDao;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.db.YoutubePlayDao;

import com.google.firebase.FirebaseApp;
import com.miterix.browser.config.RemoteConfig;
import com.miterix.browser.utils.CommonUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: a fresh database and account for each test, and waiting on the main looper. */
public final class TestEnv {
    private TestEnv() {
    }

    /**
     * The app's singletons outlive a test; this points them at the new test's database and forgets
     * what earlier tests left behind: the account, the tap guards and remote config values.
     */
    public static void freshDatabase() {
        resetTapGuards();
        setRemote();
        forgetFileProviderRoots();
        forgetEventSubscribers();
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

    /**
     * Taps ignored by the double-tap guards (CommonUtils.canClick, ButterKnife's debouncing) are
     * remembered across tests, while the test clock starts over in each one.
     */
    public static void resetTapGuards() {
        try {
            Field last = CommonUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Remote config answers with the app's defaults overridden by these key, value pairs. */
    @SuppressWarnings("unchecked")
    public static void setRemote(Object... keyValues) {
        try {
            Field f = RemoteConfig.class.getDeclaredField("DEFAULTS");
            f.setAccessible(true);
            Map<String, Object> values = new HashMap<>((Map<String, Object>) f.get(null));
            for (int i = 0; i < keyValues.length; i += 2) {
                values.put((String) keyValues[i], keyValues[i + 1]);
            }
            RemoteConfig.getInstance();
            FirebaseApp.getInstance().a(com.google.firebase.remoteconfig.c.class).a("firebase").a(values);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * FileProvider keeps the roots it read in a static map, which outlives a test's directories:
     * clear it before and after a test that shares a file.
     */
    public static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Screens that an earlier test left alive (a failed test skips its clean-up) would still take
     * the events of this one.
     */
    public static void forgetEventSubscribers() {
        try {
            Field field = EventBus.class.getDeclaredField("typesBySubscriber");
            field.setAccessible(true);
            for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(EventBus.getDefault())).keySet())) {
                EventBus.getDefault().unregister(subscriber);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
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
