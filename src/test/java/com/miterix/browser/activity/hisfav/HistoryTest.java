/*
 * Robolectric tests of the history page. Visits are seeded through HistoryDao with times relative
 * to today's noon, the page is opened from the browser menu, and the HistoryAdapter is polled
 * until it holds the expected number of rows. The tests cover day grouping, loading 40 rows at a
 * time, the per-row menu, and delete-all. accountName is switched to check that another account's
 * history is neither shown nor deleted.
 */
package com.miterix.browser.activity.hisfav;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.db.HistoryDao;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.utils.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.miterix.browser.activity.hisfav.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Milliseconds in a day: 24 × 3,600,000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600_000L;
    private final Screens screens = new Screens();
    private long noon;

    @Before
    public void setUp() {
        TestEnv.freshDatabase();
        // Anchoring at noon keeps visits up to 44 seconds earlier within today, and noon - DAY
        // within yesterday, whatever time the test runs.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 12);
        today.set(Calendar.MINUTE, 0);
        noon = today.getTimeInMillis();
    }

    @After
    public void tearDown() {
        screens.destroyAll();
        FeatureFlags.accountName = "admin";
    }

    private static HistoryItem visit(String title, String url, long at) {
        HistoryItem h = new HistoryItem();
        h.setTitle(title);
        h.setUrl(url);
        h.setCreateAt(at);
        // Stamped with the current account, so switching accountName before a call files the visit
        // under that account.
        h.setUserName(FeatureFlags.accountName);
        HistoryDao.getInstance().insert(h);
        return h;
    }

    /** Opens the history page of the screen and waits for the given number of rows. */
    private BookmarkHistoryActivity open(BrowserActivity browser, int rows) throws Exception {
        // Menu cell 1 leads to the history page.
        BookmarkHistoryActivity bh = screens.openFromMenu(browser, 1);
        waitForRows(bh, rows);
        return bh;
    }

    private static HistoryAdapter waitForRows(BookmarkHistoryActivity bh, final int rows) throws Exception {
        // Takes the adapter field from the HistoryFragment that is already showing. rows is the
        // total the test expects, including any later pages.
        final HistoryAdapter adapter = fragment(bh, HistoryFragment.class).historyAdapter;
        TestEnv.idleUntil(() -> adapter.getCount() == rows);
        return adapter;
    }

    private static ListView list(BookmarkHistoryActivity bh) {
        // The unwrapped ListView, so getChildAt and setSelection act on the plain rows.
        return ((StickyListHeadersListView) bh.findViewById(R.id.kz)).getWrappedList();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyIsGroupedByDayNewestFirstAndLoadedFortyAtATime() throws Exception {
        // 46 visits: yesterday's plus Page 44 down to Page 0 today, one second apart, with Page 0
        // newest at noon. The first load is expected to show 40 of them.
        visit("Yesterday", "https://old.example/", noon - DAY);
        for (int i = 44; i >= 0; i--) {
            visit("Page " + i, "https://example.org/" + i, noon - i * 1000);
        }
        BrowserActivity browser = screens.start(BrowserActivity.class, null);
        BookmarkHistoryActivity bh = open(browser, 40);
        assertEquals(string(R.string.base_delete), text(bh.findViewById(R.id.ct), R.id.ct));

        ListView list = list(bh);
        assertEquals("Page 0", text(list.getChildAt(0), R.id.sp));
        assertEquals(string(R.string.bh_history_today), text(list.getChildAt(0), R.id.so));
        assertEquals("Page 1", text(list.getChildAt(1), R.id.sp));

        // Scrolling to the end of the first page fetches the next one.
        list.setSelection(39);
        idle();
        HistoryAdapter adapter = waitForRows(bh, 46);
        assertEquals("Yesterday", ((HistoryItem) adapter.getItem(45)).getTitle());
        // Rows 0 and 44 share today's header id. Row 45 gets a different id, and its header text
        // is the formatted date of yesterday.
        assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(44));
        assertFalse(adapter.getHeaderId(44) == adapter.getHeaderId(45));
        View header = adapter.getHeaderView(45, null, list);
        assertEquals(DateUtils.getCurrentDate(noon - DAY), text(header, R.id.so));

        list.setSelection(0);
        idle();
        // Row 1 is Page 1. Its URL must load in the current page, and the screen must close.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        assertEquals("https://example.org/1", shadowOf(page()).getLastLoadedUrl());
        assertTrue(bh.isFinishing());
    }

    @Test
    public void rowMenuAddsABookmarkOnceSpeedDialHomeScreenBackgroundAndDeletes() throws Exception {
        // Old is one second older than New, so it is row 1.
        HistoryItem old = visit("Old", "https://old.example/", noon - 1000);
        visit("New", "https://new.example/", noon);
        BrowserActivity browser = screens.start(BrowserActivity.class, null);
        BookmarkHistoryActivity bh = open(browser, 2);
        View more = list(bh).getChildAt(1).findViewById(R.id.hs);

        tap(more);
        pickMenu(R.string.menu_add_bookmarks);
        assertEquals(string(R.string.add_bookmark_success), lastToast());
        // The bookmark must be added to the root folder, and the bookmark page's adapter must pick
        // it up before the duplicate add is tried.
        List<BookmarkItem> links = BookmarkDao.getInstance().queryLinks();
        assertEquals(1, links.size());
        assertEquals("Old", links.get(0).getTitle());
        assertEquals(BookmarkDao.getInstance().getRootFolder().getUuid(), links.get(0).getParent_uuid());
        final BookmarkAdapter bookmarks = fragment(bh, BookmarkFragment.class).bookmarkAdapter;
        TestEnv.idleUntil(() -> bookmarks.getItemCount() == 1);
        tap(more);
        pickMenu(R.string.menu_add_bookmarks);
        // A second add is refused with the exists toast, and no second link is stored.
        assertEquals(string(R.string.shortcut_has_existed), lastToast());
        assertEquals(1, BookmarkDao.getInstance().queryLinks().size());

        tap(more);
        pickMenu(R.string.short_cut_add_to_speed_dial);
        assertTrue(ShortCutDao.getInstance().isShortCutExists("https://old.example"));

        tap(more);
        pickMenu(R.string.web_menu_open_in_background);
        assertEquals(2, TabManager.getInstance(browser).getTabCount());

        tap(more);
        pickMenu(R.string.bookmark_send_to_home_screen);
        List<ShortcutInfo> pinned = bh.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals("Old", pinned.get(0).getShortLabel().toString());
        assertEquals("https://old.example/", pinned.get(0).getIntent().getDataString());

        tap(more);
        pickMenu(R.string.bh_bookmark_delete);
        confirm(bh);
        assertNull(HistoryDao.getInstance().getDao().queryForId(old.getId()));
        // After the confirmed delete, the list reloads with only New.
        waitForRows(bh, 1);
        assertEquals("New", text(list(bh).getChildAt(0), R.id.sp));
    }

    @Test
    public void deleteAllEmptiesTheListOnlyAfterItsConfirm() throws Exception {
        visit("A", "https://a.example/", noon);
        visit("B", "https://b.example/", noon - 1000);
        // A visit under another account that the admin view must neither show nor delete.
        FeatureFlags.accountName = "secret";
        visit("Private", "https://private.example/", noon);
        FeatureFlags.accountName = "admin";
        BrowserActivity browser = screens.start(BrowserActivity.class, null);
        BookmarkHistoryActivity bh = open(browser, 2);
        View delete = bh.findViewById(R.id.ct);

        tap(delete);
        // Cancelling keeps both admin rows. queryPage(1) reads the first page for the current
        // account.
        Screens.cancel(bh);
        assertEquals(2, HistoryDao.getInstance().queryPage(1).size());
        tap(delete);
        confirm(bh);
        waitForRows(bh, 0);
        assertEquals(0, HistoryDao.getInstance().queryPage(1).size());
        assertTrue(bh.findViewById(R.id.ui).isShown());
        assertFalse(delete.isEnabled());
        // Switching to secret shows that its visit survived the delete.
        FeatureFlags.accountName = "secret";
        assertEquals(1, HistoryDao.getInstance().queryPage(1).size());
    }
}
