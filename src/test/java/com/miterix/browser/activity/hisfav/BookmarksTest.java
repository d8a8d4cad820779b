/*
 * Robolectric tests of the bookmark screen. Each test seeds a fresh database with links and
 * folders through save, starts screens through one Screens helper, taps views, and then checks
 * both the rows the RecyclerView shows and the rows the DAO has stored. The helpers titles and row
 * poll the looper until the list has bound every adapter item, so a test reads rows through them
 * rather than straight after a tap. FeatureFlags.accountName is static shared state: tests switch
 * it to seed or view another account, and tearDown resets it to admin.
 */
package com.miterix.browser.activity.hisfav;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.db.ShortCutDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.miterix.browser.activity.hisfav.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
    /**
     * Each test instance gets its own helper, which records the controllers it starts so that
     * tearDown can destroy them.
     */
    private final Screens screens = new Screens();
    /**
     * Read in setUp after the reset. Seeded top-level items use its uuid as their parent.
     */
    private BookmarkItem root;

    @Before
    public void setUp() {
        // The reset comes first so that the root folder is fetched from the new database.
        TestEnv.freshDatabase();
        root = BookmarkDao.getInstance().getRootFolder();
    }

    @After
    public void tearDown() {
        screens.destroyAll();
        // accountName is static, so a value a test switched would otherwise carry into the next
        // test.
        FeatureFlags.accountName = "admin";
    }

    /** A link (uuid 0) or a folder in the given parent folder. */
    private static BookmarkItem save(String title, String url, long uuid, BookmarkItem parent, long createAt) throws Exception {
        // A nonzero uuid makes a folder (flag 1) that later items can name as their parent; uuid 0
        // makes a link (flag 0). The item is stamped with the current accountName. For example,
        // Work (createAt 1), Old (2) and New (3) are expected to show as Work, New, Old: the
        // folder above the links, and the links newest first.
        BookmarkItem b = new BookmarkItem();
        b.setTitle(title);
        b.setUrl(url);
        b.setUuid(uuid);
        b.setFolder(uuid == 0 ? 0 : 1);
        b.setParent_uuid(parent.getUuid());
        b.setCreateAt(createAt);
        b.setUserName(FeatureFlags.accountName);
        BookmarkDao.getInstance().getDao().create(b);
        return b;
    }

    private static RecyclerView list(Activity a) {
        // Advances the main looper clock by 400 ms after the lookup, so tasks delayed within that
        // window run before the caller reads the list.
        RecyclerView list = (RecyclerView) a.findViewById(R.id.nj);
        idleFor(400);
        return list;
    }

    /** The titles shown by the bookmark list of the screen, top to bottom, once it has loaded. */
    private static List<String> titles(Activity a) throws Exception {
        return titles(list(a));
    }

    private static List<String> titles(View root) throws Exception {
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.nj);
        // Waits until the adapter is set, its items have loaded and one child view exists per
        // item. Reading the children earlier could return an empty or partial list.
        TestEnv.idleUntil(() -> list.getAdapter() != null && ((BookmarkAdapter) list.getAdapter()).getItems() != null
                && list.getChildCount() == list.getAdapter().getItemCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The child index gives the top-to-bottom order. The title is taken from the rr text
            // of each bound row.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.rr)).getText().toString());
        }
        return titles;
    }

    private static View row(Activity a, int i) throws Exception {
        // Called only for its wait, so the rows are bound before child i is picked.
        titles(a);
        return list(a).getChildAt(i);
    }

    private static BookmarkItem stored(int id) throws Exception {
        // queryForId returns null once the row is gone, and the delete tests assert exactly that.
        return BookmarkDao.getInstance().getDao().queryForId(id);
    }

    @Test
    public void menuOpensTheRootFolderAndATappedLinkLoadsInTheCurrentTab() throws Exception {
        // Seeds a folder holding one link, two root links, and one link under another account. The
        // expected root list leaves out both the nested link and the other account's link.
        BookmarkItem work = save("Work", null, 222, root, 1);
        save("Old", "https://old.example/", 0, root, 2);
        save("New", "https://new.example/", 0, root, 3);
        save("Inside", "https://inside.example/", 0, work, 4);
        // The account is switched for this single save and then switched back, so the screen is
        // viewed as admin.
        FeatureFlags.accountName = "other";
        save("Other account", "https://other.example/", 0, root, 5);
        FeatureFlags.accountName = "admin";

        BrowserActivity browser = screens.start(BrowserActivity.class, null);
        // Menu cell 0 leads to the bookmark page.
        BookmarkHistoryActivity bh = screens.openFromMenu(browser, 0);
        assertEquals(Arrays.asList("Work", "New", "Old"), titles(bh));
        // The title-bar button follows the page: edit for bookmarks, delete (here: no history) for history.
        TextView button = (TextView) bh.findViewById(R.id.ct);
        ViewPager pager = (ViewPager) bh.findViewById(R.id.vi);
        // Page 1 has no history here, so its button reads delete and is disabled. Page 0 turns the
        // same view back into an enabled edit button.
        pager.setCurrentItem(1);
        idle();
        assertEquals(string(R.string.base_delete), button.getText().toString());
        assertFalse(button.isEnabled());
        pager.setCurrentItem(0);
        idle();
        assertEquals(string(R.string.base_edit), button.getText().toString());
        assertTrue(button.isEnabled());

        // Row 1 is New in Work, New, Old. Its URL must load in the existing tab without adding a
        // second tab, and the screen must close.
        tap(row(bh, 1));
        assertEquals("https://new.example/", shadowOf(page()).getLastLoadedUrl());
        assertEquals(1, TabManager.getInstance(browser).getTabCount());
        assertTrue(bh.isFinishing());
    }

    @Test
    public void newFolderRefusesAnEmptyNameAndStaysInThePrivacySpace() throws Exception {
        // Nothing is stored under this account, so the list starts empty.
        FeatureFlags.accountName = "secret";
        BookmarkHistoryActivity bh = screens.start(BookmarkHistoryActivity.class, null);
        assertEquals(0, titles(bh).size());
        assertTrue(bh.findViewById(R.id.uc).isShown());
        assertFalse(bh.findViewById(R.id.ct).isEnabled());

        // rn records an intent for the folder dialog. Robolectric does not launch it, so it is
        // built from that intent here.
        tap(bh.findViewById(R.id.rn));
        Activity add = screens.start(HandleBookmarkActivity.class, next(bh, HandleBookmarkActivity.class));
        // An empty name only shows the not-none toast and keeps the dialog open. After a name is
        // entered, the same tap saves the folder and finishes the dialog.
        tap(add.findViewById(R.id.au));
        assertEquals(string(R.string.menu_addbookmark_title_not_none), lastToast());
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.d3)).setText("Work");
        tap(add.findViewById(R.id.au));
        assertTrue(add.isFinishing());

        assertEquals(Arrays.asList("Work"), titles(bh));
        assertFalse(bh.findViewById(R.id.uc).isShown());
        assertTrue(bh.findViewById(R.id.ct).isEnabled());
        // Reopened, the folder is still listed under the same account.
        assertEquals(Arrays.asList("Work"), titles(screens.start(BookmarkHistoryActivity.class, null)));
    }

    @Test
    public void folderOpensInPlaceAndBackClosesIt() throws Exception {
        BookmarkItem work = save("Work", null, 222, root, 1);
        save("Inside", "https://inside.example/", 0, work, 2);
        BookmarkHistoryActivity bh = screens.start(BookmarkHistoryActivity.class, null);
        // Row 0 is the folder. The tap must show dl in place of vi, with the folder's title and
        // its own list.
        tap(row(bh, 0));

        View folderView = bh.findViewById(R.id.dl);
        assertTrue(folderView.isShown());
        assertFalse(bh.findViewById(R.id.vi).isShown());
        assertEquals("Work", ((TextView) bh.findViewById(R.id.to)).getText().toString());
        assertEquals(Arrays.asList("Inside"), titles(folderView));
        assertFalse(folderView.findViewById(R.id.n6).isShown());

        // The first back only closes the open folder. The second back finishes the activity.
        back(bh);
        assertFalse(folderView.isShown());
        assertTrue(bh.findViewById(R.id.vi).isShown());
        assertFalse(bh.isFinishing());
        back(bh);
        assertTrue(bh.isFinishing());
    }

    @Test
    public void selectAllThenDeleteRemovesAFolderWithItsChildren() throws Exception {
        BookmarkItem work = save("Work", null, 222, root, 1);
        BookmarkItem inside = save("Inside", "https://inside.example/", 0, work, 2);
        BookmarkItem a = save("A", "https://a.example/", 0, root, 3);
        BookmarkItem b = save("B", "https://b.example/", 0, root, 4);
        BookmarkHistoryActivity bh = screens.start(BookmarkHistoryActivity.class, null);
        titles(bh);
        // ct enters edit mode: ka appears, and mo stays disabled while nothing is selected.
        tap(bh.findViewById(R.id.ct));
        assertTrue(bh.findViewById(R.id.ka).isShown());
        assertFalse(bh.findViewById(R.id.mo).isEnabled());

        // After gx selects every row, the test expects mq disabled and mo enabled.
        tap(bh.findViewById(R.id.gx));
        assertFalse(bh.findViewById(R.id.mq).isEnabled());
        assertTrue(bh.findViewById(R.id.mo).isEnabled());
        // The order is Work, B, A (folder first, newest link first), so this deselects B and
        // leaves Work and A selected.
        tap(row(bh, 1)); // B is unchecked again
        tap(bh.findViewById(R.id.mo));
        confirm(bh);

        // Deleting the folder also removes its child Inside from storage. B survives, and the
        // screen leaves edit mode.
        assertEquals(Arrays.asList("B"), titles(bh));
        assertNull(stored(work.getId()));
        assertNull(stored(inside.getId()));
        assertNull(stored(a.getId()));
        assertEquals("B", stored(b.getId()).getTitle());
        assertFalse(bh.findViewById(R.id.ka).isShown());
        assertTrue(bh.findViewById(R.id.ct).isShown());
    }

    @Test
    public void selectAllInAnOpenFolderLeavesTheRootListUnselected() throws Exception {
        BookmarkItem work = save("Work", null, 222, root, 1);
        save("Inside", "https://inside.example/", 0, work, 2);
        BookmarkItem a = save("A", "https://a.example/", 0, root, 3);
        BookmarkHistoryActivity bh = screens.start(BookmarkHistoryActivity.class, null);
        // Opens Work and selects everything inside it, then taps mp in dl and backs out. The root
        // list's selection must not be affected.
        tap(row(bh, 0));
        titles(bh.findViewById(R.id.dl));
        tap(bh.findViewById(R.id.ct));
        tap(bh.findViewById(R.id.gx));
        tap(bh.findViewById(R.id.dl).findViewById(R.id.mp));
        back(bh);

        // Back at the root, only row 1 (A) is selected before deleting.
        tap(bh.findViewById(R.id.ct));
        tap(row(bh, 1));
        tap(bh.findViewById(R.id.mo));
        confirm(bh);
        assertNull(stored(a.getId()));
        assertEquals(Arrays.asList("Work"), titles(bh));
        // Inside is still a child of Work, so the select-all done inside the folder did not carry
        // over to the root delete.
        assertEquals(1, BookmarkDao.getInstance().queryChildren(work.getUuid()).size());
    }

    @Test
    public void modifyRefusesAnEmptyTitleAndMovesTheLinkToAnotherFolder() throws Exception {
        BookmarkItem work = save("Work", null, 222, root, 1);
        BookmarkItem a = save("A", "https://a.example/", 0, root, 2);
        BookmarkHistoryActivity bh = screens.start(BookmarkHistoryActivity.class, null);
        titles(bh);
        tap(bh.findViewById(R.id.ct));
        // Row 1 is A, below the folder. With that one link selected, mq opens the editor.
        tap(row(bh, 1));
        tap(bh.findViewById(R.id.mq));
        Activity edit = screens.start(EditBookmarkActivity.class, next(bh, EditBookmarkActivity.class));
        EditText title = (EditText) edit.findViewById(R.id.d9);
        EditText url = (EditText) edit.findViewById(R.id.d_);
        assertEquals("https://a.example/", url.getText().toString());
        View save = edit.findViewById(R.id.tv_title_bar_right);

        // An empty title shows a toast and leaves the stored row untouched.
        title.setText("");
        tap(save);
        assertEquals(string(R.string.shortcut_newTitle_check_tips), lastToast());
        assertEquals("A", stored(a.getId()).getTitle());

        title.setText("A2");
        url.setText("https://a2.example/");
        // n8 records the intent for the folder picker. The picker is built as its own activity,
        // and its result is handed back to the editor by hand through receiveResult.
        tap(edit.findViewById(R.id.n8));
        Intent pick = next(edit, HandleBookmarkActivity.class);
        Activity picker = screens.start(HandleBookmarkActivity.class, pick);
        final ListView folders = (ListView) picker.findViewById(R.id.kw);
        // Two folders are listed: the root at position 0 and Work at position 1.
        TestEnv.idleUntil(() -> folders.getAdapter().getCount() == 2);
        // The link's current folder (the root) carries the check mark.
        assertEquals(View.VISIBLE, folders.getAdapter().getView(0, null, folders).findViewById(R.id.ii).getVisibility());
        folders.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Work", ((TextView) edit.findViewById(R.id.rq)).getText().toString());
        // A single save writes the new title, the new URL and the new parent together.
        tap(save);
        assertTrue(edit.isFinishing());

        BookmarkItem moved = stored(a.getId());
        assertEquals("A2", moved.getTitle());
        assertEquals("https://a2.example/", moved.getUrl());
        assertEquals(work.getUuid(), moved.getParent_uuid());
        assertEquals(Arrays.asList("Work"), titles(bh));
        // After mp, tapping row 0 opens Work, and its list must hold the moved link.
        tap(bh.findViewById(R.id.mp));
        tap(row(bh, 0));
        assertEquals(Arrays.asList("A2"), titles(bh.findViewById(R.id.dl)));
    }

    /** Presses the drag handle of the row and moves the finger down by the given distance. */
    private static void drag(RecyclerView list, View row, float dy) {
        // x is the centre of the handle in list coordinates: the row's offset plus the handle's
        // offset, including its translationX so that a shifted handle is still hit. y is the
        // handle's vertical centre.
        View handle = row.findViewById(R.id.gy);
        float x = row.getLeft() + handle.getLeft() + handle.getTranslationX() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten MOVE events of dy/10 each, 20 ms apart, with the looper idled after each. For
        // example, dy = 150 moves the finger 15 px per step.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
            idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Lets the drop and any row animation finish before the rows are read.
        idleFor(500);
    }

    @Test
    public void dragReorderIsKeptAfterReopening() throws Exception {
        save("A", "https://a.example/", 0, root, 1);
        save("B", "https://b.example/", 0, root, 2);
        save("C", "https://c.example/", 0, root, 3);
        BookmarkHistoryActivity bh = screens.start(BookmarkHistoryActivity.class, null);
        // Links only, so newest first: C, B, A.
        assertEquals(Arrays.asList("C", "B", "A"), titles(bh));
        tap(bh.findViewById(R.id.ct));
        View top = row(bh, 0);
        // Moving the top row down by 2.2 row heights carries C past both B and A, giving B, A, C.
        drag(list(bh), top, top.getHeight() * 2.2f);
        assertEquals(Arrays.asList("B", "A", "C"), titles(bh));
        tap(bh.findViewById(R.id.mp));

        // A fresh screen shows the same order, so the new order was stored.
        assertEquals(Arrays.asList("B", "A", "C"), titles(screens.start(BookmarkHistoryActivity.class, null)));
    }

    @Test
    public void rowMenuAddsToSpeedDialHomeScreenAndBackgroundTab() throws Exception {
        save("Work", null, 222, root, 1);
        save("A", "https://a.example/", 0, root, 2);
        BrowserActivity browser = screens.start(BrowserActivity.class, null);
        BookmarkHistoryActivity bh = screens.start(BookmarkHistoryActivity.class, null);
        // Row 1 is link A, and h1 opens its drop-down menu, which pickMenu then drives.
        tap(row(bh, 1).findViewById(R.id.h1));

        pickMenu(R.string.short_cut_add_to_speed_dial);
        assertEquals(string(R.string.add_bookmark_success), lastToast());
        // The speed-dial lookup uses the URL without its trailing slash.
        assertTrue(ShortCutDao.getInstance().isShortCutExists("https://a.example"));
        tap(row(bh, 1).findViewById(R.id.h1));
        pickMenu(R.string.short_cut_add_to_speed_dial);
        // A second add of the same URL gives the already-exists toast.
        assertEquals(string(R.string.shortcut_has_existed), lastToast());

        tap(row(bh, 1).findViewById(R.id.h1));
        pickMenu(R.string.web_menu_open_in_background);
        // Opening in the background adds a second tab to the browser started above.
        assertEquals(2, TabManager.getInstance(browser).getTabCount());
        assertEquals(string(R.string.bh_bookmark_open_in_background), lastToast());

        tap(row(bh, 1).findViewById(R.id.h1));
        pickMenu(R.string.bookmark_send_to_home_screen);
        List<ShortcutInfo> pinned = bh.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("A", pinned.get(0).getShortLabel().toString());
        // The home-screen icon opens the page in the browser.
        screens.newIntent(browser, pinned.get(0).getIntent());
        assertEquals("https://a.example/", shadowOf(page()).getLastLoadedUrl());

        // A folder's menu offers only modify and delete.
        tap(row(bh, 0).findViewById(R.id.h1));
        // Row 0 is the folder.
        assertEquals(Arrays.asList(string(R.string.bh_bookmark_modify), string(R.string.base_delete)), menuLabels());
    }

    @Test
    public void rowMenuModifyOpensTheEditorAndDeleteRemovesTheRow() throws Exception {
        BookmarkItem work = save("Work", null, 222, root, 1);
        BookmarkItem inside = save("Inside", "https://inside.example/", 0, work, 2);
        BookmarkItem a = save("A", "https://a.example/", 0, root, 3);
        BookmarkHistoryActivity bh = screens.start(BookmarkHistoryActivity.class, null);

        tap(row(bh, 1).findViewById(R.id.h1));
        pickMenu(R.string.bh_bookmark_modify);
        // For a link, modify only records an intent carrying the item under bookmark. The test
        // checks the intent's id and does not launch the editor.
        Intent edit = next(bh, EditBookmarkActivity.class);
        assertEquals(a.getId(), ((BookmarkItem) edit.getSerializableExtra("bookmark")).getId());
        tap(row(bh, 0).findViewById(R.id.h1));
        pickMenu(R.string.bh_bookmark_modify);
        // For a folder, modify opens the name dialog filled in with the folder's title.
        Activity rename = screens.start(HandleBookmarkActivity.class, next(bh, HandleBookmarkActivity.class));
        EditText name = (EditText) rename.findViewById(R.id.d3);
        assertEquals("Work", name.getText().toString());
        name.setText("Projects");
        tap(rename.findViewById(R.id.au));
        assertEquals("Projects", stored(work.getId()).getTitle());
        assertEquals(Arrays.asList("Projects", "A"), titles(bh));

        tap(row(bh, 1).findViewById(R.id.h1));
        pickMenu(R.string.base_delete);
        confirm(bh);
        assertNull(stored(a.getId()));
        assertEquals(Arrays.asList("Projects"), titles(bh));
        tap(row(bh, 0).findViewById(R.id.h1));
        pickMenu(R.string.base_delete);
        // Deleting the now-only folder also removes its child. With nothing left, uc is shown.
        confirm(bh);
        assertNull(stored(work.getId()));
        assertNull(stored(inside.getId()));
        assertTrue(bh.findViewById(R.id.uc).isShown());
    }
}
