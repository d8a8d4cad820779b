/*
 * Checks the home page of the main screen: which sections it lists, what taps on the shortcut grid
 * and the most-visited list load in the current tab, the long-press delete on a most-visited row,
 * and the page that switches sections off and reorders them. Each test starts on an empty
 * database. The HomeScreen helpers start the activity, scroll rows into view and read the section
 * holder class names. Remote config set by a test is reset afterwards.
 */
package com.miterix.browser.activity.home.speeddial;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.home.HomeScreen;
import com.miterix.browser.activity.home.speeddial.mostvisited.MostVisitedHolder;
import com.miterix.browser.activity.search.SearchActivity;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.db.HistoryDao;
import com.miterix.browser.db.ShortCutDao;
import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Before
    public void setUp() {
        TestEnv.freshDatabase();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the remote values the manage test sets, so later tests see the default section
        // list again.
        TestEnv.setRemote();
    }

    @Test
    public void firstStartShowsDefaultsAndMostVisitedAndTapsLoadInTheCurrentTab() throws Exception {
        HistoryItem visit = new HistoryItem();
        visit.setTitle("Visited page");
        visit.setUrl("https://visited.example/page");
        // Recorded before the start, so the most-visited section has exactly one row to load.
        HistoryDao.getInstance().recordVisit(visit);

        ActivityController<BrowserActivity> c = HomeScreen.start();
        BrowserActivity a = c.get();
        // The nine seeded defaults, then the add cell, which has an empty title.
        HomeScreen.awaitGrid(a, Arrays.asList("Facebook", "Youtube", "Twitter", "Gmail", "Amazon", "Instagram", "Yahoo",
                "Wikipedia", "Booking", ""));
        // Without the remote switch there is no CardViewHolder; compare with the manage test,
        // which turns it on.
        assertEquals(Arrays.asList("ShortCutHolder", "GuideViewHolder", "MostVisitedHolder", "ManageEntryHolder"),
                HomeScreen.sections(a));
        a.findViewById(R.id.home_search_bar).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        assertTrue(HomeScreen.row(a, 2) instanceof MostVisitedHolder);
        // The most-visited section is its own nested list, which fills asynchronously, hence the
        // wait below.
        final RecyclerView mostVisited = HomeScreen.row(a, 2).itemView.findViewById(R.id.nr);
        TestEnv.idleUntil(() -> mostVisited.getChildCount() == 1);
        View visitedRow = mostVisited.getChildAt(0);
        assertEquals("Visited page", ((TextView) visitedRow.findViewById(R.id.lo)).getText().toString());
        visitedRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://visited.example/page", HomeScreen.loadedUrl(a));

        // Grid child 1 is the second default, and its tap loads the stored address as it is.
        HomeScreen.grid(a).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://m.youtube.com", HomeScreen.loadedUrl(a));
        c.pause().stop().destroy();
    }

    @Test
    public void longPressOnAMostVisitedRowOffersDeleteWithoutOpeningIt() throws Exception {
        HistoryItem visit = new HistoryItem();
        visit.setTitle("Visited page");
        visit.setUrl("https://visited.example/page");
        HistoryDao.getInstance().recordVisit(visit);
        ActivityController<BrowserActivity> c = HomeScreen.start();
        BrowserActivity a = c.get();
        final RecyclerView mostVisited = HomeScreen.row(a, 2).itemView.findViewById(R.id.nr);
        TestEnv.idleUntil(() -> mostVisited.getChildCount() == 1);
        // Zero movement with a 1000 ms hold is a long press. The assertion after it shows that the
        // press does not open the row.
        HomeScreen.drag(mostVisited, mostVisited.getChildAt(0), 0, 0, 1000);
        assertNotEquals("https://visited.example/page", HomeScreen.loadedUrl(a));

        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position 1 of the popup menu is the delete entry.
        menu.performItemClick(null, 1, 1);
        // The wait ends when that view in the section shows. By then the nested list is empty and
        // the history query returns nothing.
        TestEnv.idleUntil(() -> HomeScreen.row(a, 2).itemView.findViewById(R.id.km).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) HomeScreen.row(a, 2).itemView.findViewById(R.id.nr)).getChildCount());
        assertEquals(0, HistoryDao.getInstance().queryTopVisited().size());
        c.pause().stop().destroy();
    }

    @Test
    public void defaultsAreSeededOnlyOnce() throws Exception {
        // Every default is deleted, so the table is empty on the next start.
        ActivityController<BrowserActivity> c = HomeScreen.start();
        for (ShortCutItem item : ShortCutDao.getInstance().getTopShortCuts()) {
            ShortCutDao.getInstance().deleteById(item.getId());
        }
        c.pause().stop().destroy();
        c = HomeScreen.start();
        // Only the add cell comes back, so an empty table does not cause the defaults to be seeded
        // again.
        HomeScreen.awaitGrid(c.get(), Collections.singletonList(""));
        c.pause().stop().destroy();
    }

    /**
     * Reads the switch of a manage row, which must already be laid out or the holder lookup
     * returns null.
     */
    private static boolean switchedOn(RecyclerView rows, int position) {
        return ((SwitchButton) rows.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.manage_home_item_switch)).isChecked();
    }

    @Test
    public void managePageSwitchesSectionsOffAndReordersThem() throws Exception {
        // Turns the games section on, which adds CardViewHolder as the third home row.
        TestEnv.setRemote("home_page_switch_games", true, "home_page_switch_games_default", true);
        ActivityController<BrowserActivity> c = HomeScreen.start();
        BrowserActivity a = c.get();
        assertEquals(Arrays.asList("ShortCutHolder", "GuideViewHolder", "CardViewHolder", "MostVisitedHolder",
                "ManageEntryHolder"), HomeScreen.sections(a));

        // Row 4 is the manage entry, and its tap starts the manage page.
        HomeScreen.row(a, 4).itemView.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ManageHomePageActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ManageHomePageActivity> m = Robolectric.buildActivity(ManageHomePageActivity.class, intent).setup();
        RecyclerView rows = m.get().findViewById(R.id.manage_home_list);
        shadowOf(Looper.getMainLooper()).idle();

        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        // The drag handle moves with no hold. Moving it 1.5 row heights down swaps the first two
        // rows, and the home list follows at once without a restart.
        HomeScreen.drag(rows, first.findViewById(R.id.manage_home_item_drag), 0, first.getHeight() * 1.5f, 0);
        assertEquals(Arrays.asList("ShortCutHolder", "GuideViewHolder", "MostVisitedHolder", "CardViewHolder",
                "ManageEntryHolder"), HomeScreen.sections(a));

        assertTrue(switchedOn(rows, 0) && switchedOn(rows, 1));
        // After the swap, row 0 is the most-visited section, so this tap switches it off and it
        // leaves the home list.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ShortCutHolder", "GuideViewHolder", "CardViewHolder", "ManageEntryHolder"),
                HomeScreen.sections(a));
        assertFalse(switchedOn(rows, 0));
        m.pause().stop().destroy();
        // A fresh manage page built from the same intent shows that the switch states were stored:
        // row 0 off, row 1 on.
        m = Robolectric.buildActivity(ManageHomePageActivity.class, intent).setup();
        rows = m.get().findViewById(R.id.manage_home_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!switchedOn(rows, 0) && switchedOn(rows, 1));
        m.pause().stop().destroy();
        c.pause().stop().destroy();
    }
}
