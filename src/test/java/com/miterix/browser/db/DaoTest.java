/*
 * Exercises the bookmark, history, shortcut and recent-input DAOs, starting each test from
 * TestEnv.freshDatabase(). The builders stamp bookmarks and visits with FeatureFlags.accountName
 * when they are built, which is how the account test ends up with rows under two accounts.
 * tearDown puts the account back to the default so the next test starts from it.
 */
package com.miterix.browser.db;

import com.anka.browset.TestEnv;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.bean.InputRecentItem;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.config.FeatureFlags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Before
    public void setUp() {
        TestEnv.freshDatabase();
    }

    @After
    public void tearDown() {
        FeatureFlags.accountName = "admin";
    }

    /**
     * The user name is read when the item is built, so switch the account before calling this.
     */
    private static BookmarkItem link(String title, String url) {
        BookmarkItem item = new BookmarkItem();
        item.setTitle(title);
        item.setUrl(url);
        item.setCreateAt(System.currentTimeMillis());
        item.setUserName(FeatureFlags.accountName);
        return item;
    }

    @Test
    public void bookmarkIsAddedUnderRootOnceAndCanBeRenamed() {
        BookmarkDao dao = BookmarkDao.getInstance();
        // A second insert with the same URL returns -2 and adds nothing, whatever its title.
        assertEquals(1, dao.insert(link("Example", "http://example.com/")));
        assertEquals(-2, dao.insert(link("Again", "http://example.com/")));

        List<BookmarkItem> links = dao.queryLinks();
        assertEquals(1, links.size());
        BookmarkItem saved = links.get(0);
        // The link was placed under the account's root folder even though no parent was set.
        assertEquals(dao.getRootFolder().getUuid(), saved.getParent_uuid());

        saved.setTitle("Renamed");
        dao.update(saved);
        assertEquals("Renamed", dao.queryChildren(saved.getParent_uuid()).get(0).getTitle());
    }

    @Test
    public void eachAccountHasOneRootAndItsOwnBookmarks() {
        BookmarkDao dao = BookmarkDao.getInstance();
        dao.insert(link("Admin's", "http://admin.example/"));

        FeatureFlags.accountName = "secret";
        BookmarkItem root = dao.getRootFolder();
        // Asking twice yields the same root, so a root is created once per account and then
        // reused.
        assertEquals(root.getId(), dao.getRootFolder().getId());
        assertEquals("secret", root.getUserName());
        assertTrue(dao.queryLinks().isEmpty());

        BookmarkItem folder = link("Folder", null);
        folder.setFolder(1);
        folder.setUuid(42L);
        dao.insert(folder);
        // Two folders: the account's root plus the one just added.
        assertEquals(2, dao.queryFolders().size());

        FeatureFlags.accountName = "admin";
        assertEquals(1, dao.queryLinks().size());
        // The default account kept its own link and its own, different root.
        assertNotEquals(root.getId(), dao.getRootFolder().getId());
    }

    private static HistoryItem visit(String url, long at) {
        HistoryItem item = new HistoryItem();
        item.setUrl(url);
        item.setTitle(url);
        item.setCreateAt(at);
        item.setUserName(FeatureFlags.accountName);
        return item;
    }

    /**
     * Worked trace: 2 visits to one URL plus 41 distinct URLs give 42 rows, with the repeated URL
     * merged into one row that counts 2. Pages hold 40 rows, newest first, so page 1 starts with
     * the visit at time 50 and page 2 holds 42 - 40 = 2 rows; deleting the merged row leaves 41.
     */
    @Test
    public void historyCountsVisitsPagesByFortyAndDeletes() {
        HistoryDao dao = HistoryDao.getInstance();
        dao.recordVisit(visit("http://a.example/", 1));
        dao.recordVisit(visit("http://a.example/", 2));
        for (int i = 0; i < 41; i++) dao.recordVisit(visit("http://p" + i + ".example/", 10 + i));

        HistoryItem top = dao.queryTopVisited().get(0);
        assertEquals("http://a.example/", top.getUrl());
        assertEquals(2, top.getVisitedTimes());

        List<HistoryItem> first = dao.queryPage(1);
        assertEquals(40, first.size());
        assertEquals("http://p40.example/", first.get(0).getUrl());
        assertEquals(2, dao.queryPage(2).size());

        dao.deleteById(top.getId());
        assertEquals(41, dao.getAll().size());
        dao.deleteAll();
        assertTrue(dao.getAll().isEmpty());
    }

    private static ShortCutItem shortcut(String url) {
        ShortCutItem item = new ShortCutItem();
        item.setTitle(url);
        item.setUrl(url);
        return item;
    }

    /**
     * A bare host and the same host with a scheme and a trailing slash count as duplicates (-2),
     * and the stored form gains the http scheme and has no trailing slash. After twenty entries
     * the next add returns -1, and the list comes back in the order the entries were added.
     */
    @Test
    public void shortcutsRefuseDuplicatesAndStopAtTwenty() {
        ShortCutDao dao = ShortCutDao.getInstance();
        assertEquals(1, dao.addShortCut(shortcut("site0.example")));
        assertEquals(-2, dao.addShortCut(shortcut("http://site0.example/")));
        for (int i = 1; i < 20; i++) assertEquals(1, dao.addShortCut(shortcut("site" + i + ".example")));
        assertEquals(-1, dao.addShortCut(shortcut("site20.example")));

        List<ShortCutItem> all = dao.getTopShortCuts();
        assertEquals(20, all.size());
        assertEquals("http://site0.example", all.get(0).getUrl());
        assertEquals("http://site19.example", all.get(19).getUrl());
    }

    private static InputRecentItem input(String text, long time) {
        InputRecentItem item = new InputRecentItem();
        item.setContent(text);
        item.setUpdateTime(time);
        return item;
    }

    /**
     * Seventeen distinct inputs are saved, then word3 again with an older time. word3 still comes
     * first, so saving text that already exists moves it to the front instead of using the given
     * time. Both the query and getAll return 15, so the surplus rows are removed from storage, not
     * only left out of the query.
     */
    @Test
    public void recentInputsKeepFifteenNewestFirst() {
        InputRecentDao dao = InputRecentDao.getInstance();
        for (int i = 0; i < 17; i++) dao.saveRecent(input("word" + i, 100 + i));
        dao.saveRecent(input("word3", 0));

        List<InputRecentItem> recent = dao.queryRecent();
        assertEquals(15, recent.size());
        assertEquals("word3", recent.get(0).getContent());
        assertEquals("word16", recent.get(1).getContent());
        assertEquals(15, dao.getAll().size());

        dao.deleteAll();
        assertTrue(dao.queryRecent().isEmpty());
    }
}
