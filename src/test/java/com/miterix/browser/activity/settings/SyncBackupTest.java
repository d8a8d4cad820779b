package com.miterix.browser.activity.settings;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.db.SyncCacheDbHelper;
import com.miterix.browser.view.dialog.CustomDialog;
import com.plus.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Account/sync backup on the sign-in stand-in: a saved account copies the tables into sync_cache.db. */
@RunWith(RobolectricTestRunner.class)
public class SyncBackupTest {

    @Before
    public void setUp() {
        TestEnv.freshDatabase();
        SyncCacheDbHelper.getInstance().close();
    }

    @After
    public void tearDown() {
        SyncCacheDbHelper.getInstance().close();
    }

    private static long cached(Class<?> table) throws Exception {
        return SyncCacheDbHelper.getInstance().getDao(table).countOf();
    }

    /**
     * Opens the screen with the saved account, taps Backup and OK, and waits for the toast that
     * ends the sync. The sign-in stand-in reports "unavailable" on the next turn of the main loop,
     * which closes the screen, so the taps come before that turn (and go straight to the click
     * handler: ButterKnife re-enables clicks only on a turn of the loop).
     */
    private static void backUp(String account, int expectedToast) throws Exception {
        SPUtils.put("sync_saved_email", account);
        ActivityController<SyncActivity> c = Robolectric.buildActivity(SyncActivity.class).create().start().resume();
        SyncActivity screen = c.get();
        final String expected = screen.getString(expectedToast);
        ShadowToast.reset();
        screen.onClick(screen.findViewById(R.id.l5));
        screen.getSupportFragmentManager().executePendingTransactions();
        CustomDialog confirm = (CustomDialog) screen.getSupportFragmentManager().findFragmentByTag(SyncActivity.class.getName());
        confirm.getDialog().findViewById(R.id.s6).performClick();
        TestEnv.idleUntil(() -> expected.equals(Ui.lastToast()));
        c.pause().stop().destroy();
    }

    @Test
    public void backupCopiesTheTablesEachTimeWithoutDuplicates() throws Exception {
        Ui.addBookmark("http://bookmark.example/");
        ShortCutItem dial = new ShortCutItem();
        dial.setUrl("http://dial.example/");
        dial.setTitle("d");
        dial.setUserName(FeatureFlags.accountName);
        ShortCutDao.getInstance().addShortCut(dial);
        long bookmarks = BookmarkDao.getInstance().getAll().size();
        long dials = ShortCutDao.getInstance().getAll().size();

        // An account that is no e-mail address is refused, and the next backup still runs.
        backUp("not an address", R.string.sync_backup_failed);
        assertEquals(0, cached(BookmarkItem.class));
        backUp("someone@example.com", R.string.sync_backup_finished);
        assertEquals(bookmarks, cached(BookmarkItem.class));
        assertEquals(dials, cached(ShortCutItem.class));
        backUp("someone@example.com", R.string.sync_backup_finished);
        assertEquals(bookmarks, cached(BookmarkItem.class));
        assertEquals(dials, cached(ShortCutItem.class));
    }
}
