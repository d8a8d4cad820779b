/*
 * Exercises the shortcut add page and the shortcut editor by driving them the way a user does:
 * each test starts the main screen on an empty database, opens the second screen from an intent
 * the main screen started, taps or drags on it, and then reads the result back both from the
 * shortcut table and from the titles in the home grid. The add page has three pager tabs
 * (recommended sites, bookmarks and a custom form), and the helpers find a page by its fragment
 * class rather than by its position. Every test destroys the second screen before the main screen.
 */
package com.miterix.browser.activity.home.shortcut;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.home.HomeScreen;
import com.miterix.browser.activity.home.shortcut.add.pager.ShortCutBookmarkFragment;
import com.miterix.browser.activity.home.shortcut.add.pager.ShortCutCustomFragment;
import com.miterix.browser.activity.home.shortcut.add.pager.ShortCutRecommendFragment;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.db.ShortCutDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShortCutTest {
    /**
     * The nine titles the home grid shows in order after a fresh start. Sites added later follow
     * them, and the add cell, which has an empty title, comes last.
     */
    private static final List<String> DEFAULTS = Arrays.asList("Facebook", "Youtube", "Twitter", "Gmail", "Amazon",
            "Instagram", "Yahoo", "Wikipedia", "Booking");

    @Before
    public void setUp() {
        TestEnv.freshDatabase();
    }

    @Test
    public void recommendedAndBookmarkedSitesAreAddedUpToTwenty() throws Exception {
        BookmarkItem bookmark = new BookmarkItem();
        bookmark.setTitle("My bookmark");
        bookmark.setUrl("https://bookmark.example/");
        BookmarkDao.getInstance().insert(bookmark);
        ActivityController<BrowserActivity> c = HomeScreen.start();
        // Starting the main screen seeds the nine defaults. These nine more bring the total to 18,
        // so two further additions reach the limit of 20.
        addShortCuts(9);
        ActivityController<ShortCutActivity> s = openAddPage(c.get());

        RecyclerView recommended = page(s, ShortCutRecommendFragment.class).findViewById(R.id.al);
        TestEnv.idleUntil(() -> recommended.getChildCount() > 0);
        View facebook = row(recommended, 0);
        assertEquals("Facebook", text(facebook, R.id.shortcut_list_name));
        // The first recommended site is already among the defaults, so its add button starts
        // disabled.
        assertFalse(facebook.findViewById(R.id.shortcut_list_add).isEnabled());
        View pinterest = row(recommended, 9);
        assertEquals("Pinterest", text(pinterest, R.id.shortcut_list_name));
        pinterest.performClick();
        // 9 defaults + 9 added sites + this one = 19.
        assertEquals(19, ShortCutDao.getInstance().getTopShortCuts().size());

        tab(s, 1);
        RecyclerView bookmarks = page(s, ShortCutBookmarkFragment.class).findViewById(R.id.al);
        TestEnv.idleUntil(() -> bookmarks.getChildCount() == 1);
        row(bookmarks, 0).performClick();
        // The single bookmark is the 20th shortcut.
        assertEquals(20, ShortCutDao.getInstance().getTopShortCuts().size());

        tab(s, 0);
        // With 20 stored, any further add is refused with a toast, and the count stays at 20.
        row(recommended, 10).performClick();
        assertEquals(s.get().getString(R.string.shortcut_max_count), toast());
        assertEquals(20, ShortCutDao.getInstance().getTopShortCuts().size());

        s.get().onBackPressed();
        assertTrue(s.get().isFinishing());
        // The expected grid has 20 titles and no empty one, so once the grid is full the add cell
        // is no longer shown.
        List<String> expected = new ArrayList<>(DEFAULTS);
        for (int i = 0; i < 9; i++) {
            expected.add("Site " + i);
        }
        expected.addAll(Arrays.asList("Pinterest", "My bookmark"));
        HomeScreen.awaitGrid(c.get(), expected);
        s.pause().stop().destroy();
        c.pause().stop().destroy();
    }

    @Test
    public void customPageRefusesEmptyAndDuplicateAndAddsANewSite() throws Exception {
        ActivityController<BrowserActivity> c = HomeScreen.start();
        ActivityController<ShortCutActivity> s = openAddPage(c.get());
        tab(s, 2);
        View custom = page(s, ShortCutCustomFragment.class);
        EditText title = custom.findViewById(R.id.oz);
        EditText website = custom.findViewById(R.id.p0);

        website.setText("example.org");
        // The title field is still empty, so the add is refused before the address is checked.
        custom.findViewById(R.id.oy).performClick();
        assertEquals(s.get().getString(R.string.menu_addbookmark_title_not_none), toast());

        // The title "FB" matches no default, so this refusal comes from the address alone.
        title.setText("FB");
        website.setText("https://m.facebook.com");
        custom.findViewById(R.id.oy).performClick();
        assertEquals(s.get().getString(R.string.shortcut_has_existed), toast());
        assertEquals(9, ShortCutDao.getInstance().getTopShortCuts().size());

        title.setText("Example");
        website.setText("example.org");
        custom.findViewById(R.id.oy).performClick();
        assertTrue(s.get().isFinishing());
        List<String> expected = new ArrayList<>(DEFAULTS);
        // The new site is tenth, and the add cell returns after it because the grid holds only 10
        // of 20.
        expected.addAll(Arrays.asList("Example", ""));
        HomeScreen.awaitGrid(c.get(), expected);
        assertEquals("http://example.org", ShortCutDao.getInstance().getTopShortCuts().get(9).getUrl());
        s.pause().stop().destroy();
        c.pause().stop().destroy();
    }

    @Test
    public void editorReordersAndDeletesAndTheOrderSurvivesARestart() throws Exception {
        ActivityController<BrowserActivity> c = HomeScreen.start();
        // A long press on a cell starts the editor and passes it the cell height, which must be
        // positive.
        HomeScreen.grid(c.get()).getChildAt(0).performLongClick();
        Intent intent = shadowOf(c.get()).getNextStartedActivity();
        assertTrue(intent.getIntExtra("shortcut_item_height", 0) > 0);
        ActivityController<ShortCutActivity> s = Robolectric.buildActivity(ShortCutActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = s.get().findViewById(R.id.shortcut_edit_grid);

        View facebook = grid.getChildAt(0);
        // A 1000 ms hold turns the touch into a drag. The expected order below shows that the
        // first cell ends up third, so child 1 is then the third default, which this tap on its
        // delete button removes.
        HomeScreen.drag(grid, facebook, facebook.getWidth() * 2.6f, 0, 1000);
        grid.getChildAt(1).findViewById(R.id.os).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        s.get().onBackPressed();
        // Finishing waits on delayed work, so each check moves the main looper clock on by 50 ms.
        TestEnv.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return s.get().isFinishing();
        });
        List<String> expected = Arrays.asList("Youtube", "Facebook", "Gmail", "Amazon", "Instagram", "Yahoo",
                "Wikipedia", "Booking", "");
        HomeScreen.awaitGrid(c.get(), expected);
        s.pause().stop().destroy();
        c.pause().stop().destroy();

        // A second start reads the grid from storage, which shows that both the new order and the
        // deletion were saved.
        c = HomeScreen.start();
        HomeScreen.awaitGrid(c.get(), expected);
        c.pause().stop().destroy();
    }

    /**
     * Writes straight to the table without going through the UI. The main screen only shows these
     * rows once it reloads.
     */
    private static void addShortCuts(int count) {
        for (int i = 0; i < count; i++) {
            ShortCutItem item = new ShortCutItem();
            item.setTitle("Site " + i);
            item.setUrl("https://site" + i + ".example");
            ShortCutDao.getInstance().addShortCut(item);
        }
    }

    /** Taps the add cell, the last one of the home grid, and opens the screen it starts. */
    private static ActivityController<ShortCutActivity> openAddPage(BrowserActivity a) {
        RecyclerView grid = HomeScreen.grid(a);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ShortCutActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ShortCutActivity> s = Robolectric.buildActivity(ShortCutActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    /**
     * The children of that strip are the pager tabs, in the same order as the pages: 0
     * recommended, 1 bookmarks, 2 custom.
     */
    private static void tab(ActivityController<ShortCutActivity> s, int index) {
        ((ViewGroup) s.get().findViewById(R.id.a7)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The pages are child fragments of the fragment in that container. A page the pager has not
     * created yet is missing from the list and ends in the AssertionError.
     */
    private static View page(ActivityController<ShortCutActivity> s, Class<? extends Fragment> type) {
        Fragment add = s.get().getSupportFragmentManager().findFragmentById(R.id.bq);
        for (Fragment f : add.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * The holder exists only after the scroll has been laid out, which the idle step does. Without
     * it the lookup returns null and the call fails.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The toast uses its own layout, so its text is read from that view. Idling first lets a toast
     * that was posted from a click actually appear.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.s1)).getText().toString();
    }
}
