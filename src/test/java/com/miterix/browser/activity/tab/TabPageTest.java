/*
 * Tests the tab page of BrowserActivity through its real views under Robolectric: cards in a list
 * pager or a grid, adding, picking, closing, close-all, switching incognito, and keeping tabs
 * across restarts. start builds the activity and fetches the TabManager, which the assertions read
 * for the tab list and the current tab; tearDown destroys the activity and undoes the
 * choreographer pause and touch mode that some tests set. Actions go through tap, openTabPage,
 * visit and drag, and each ends with settle so posted work and animations finish before the next
 * assertion. openTabPage also waits out the tab button's wall-clock window, so back-to-back
 * openings are not dropped.
 */
package com.miterix.browser.activity.tab;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.home.HomeScreen;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.db.HistoryDao;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.webcore.MixedWebView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tab page, opened from the bottom bar of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TabPageTest {
    /**
     * Set by start, or by HomeScreen.start in the bounce test; tearDown checks for null before
     * destroying it.
     */
    private ActivityController<BrowserActivity> controller;
    private BrowserActivity activity;
    private TabManager tabs;

    @Before
    public void setUp() throws Exception {
        TestEnv.freshDatabase();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Undone here because the bounce test pauses the choreographer and the home-page test
        // turns touch mode on.
        ShadowChoreographer.setPaused(false);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    private void start() {
        controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        activity = controller.get();
        settle();
        tabs = TabManager.getInstance(activity);
    }

    /** Lets posted work and animations run to their end. */
    private static void settle() {
        // idleFor advances the main looper's clock by two seconds and runs every task due in that
        // span, including delayed ones that a plain idle would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void tap(int id) {
        View v = activity.findViewById(id);
        // performClick fires even on a hidden or disabled view, so these asserts keep a test from
        // tapping something a user could not reach.
        assertTrue("shown", v.isShown());
        assertTrue("enabled", v.isEnabled());
        v.performClick();
        settle();
    }

    private long lastTabTap;

    /** The bottom bar's tab button; it drops a tap within 100 ms (wall clock) of the one before. */
    private void openTabPage() {
        // The target is 120 ms after the previous tap, 20 ms beyond the window; for example, a
        // call made 30 ms after the last tap sleeps 90 ms. The sleep is in real time because
        // settle advances only the looper clock.
        long wait = lastTabTap + 120 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException ignored) {
            }
        }
        tap(R.id.lg);
        // The stamp is taken after the tap and its settle, so the next wait counts from the end of
        // this opening.
        lastTabTap = System.currentTimeMillis();
    }

    private void visit(String url) {
        // Posts the url under event code 4003 and settles; the tests then see it as the current
        // tab's page through loadedUrl, card titles and getUrl.
        EventUtils.post(4003, url);
        settle();
    }

    private boolean pageShown() {
        View page = activity.findViewById(R.id.nd);
        // A view that findViewById does not find counts as not shown, and so does one with a
        // hidden ancestor.
        return page != null && page.isShown();
    }

    private String count() {
        return ((TextView) activity.findViewById(R.id.rs)).getText().toString();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.nv);
    }

    private RecyclerView grid() {
        return activity.findViewById(R.id.mz);
    }

    private View card(RecyclerView cards, int position) {
        // Scrolling first makes the list or grid bind a holder for that position;
        // findViewHolderForAdapterPosition returns null for an unbound position, and the next step
        // would then throw.
        cards.scrollToPosition(position);
        settle();
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title(View card) {
        return ((TextView) card.findViewById(R.id.tab_item_title)).getText().toString();
    }

    private String loadedUrl() {
        // The current proxy is cast to WebView so its shadow can report the last URL passed to
        // loadUrl.
        return shadowOf((WebView) tabs.getCurrentProxy()).getLastLoadedUrl();
    }

    /** The page the web part of the screen shows: the one web view in its container. */
    private MixedWebView shownPage() {
        ViewGroup container = activity.findViewById(R.id.web_container);
        // Exactly one child is required, so a switch that leaves the old page attached next to the
        // new one fails here; a hidden page gives null.
        assertEquals(1, container.getChildCount());
        View page = container.getChildAt(0);
        return page.isShown() ? (MixedWebView) page : null;
    }

    /** A finger on the view inside the list, moved by dx/dy in ten steps and lifted. */
    private static void drag(RecyclerView list, View grab, float dx, float dy) {
        Rect r = new Rect();
        grab.getDrawingRect(r);
        // The grab view's bounds are mapped into the list's coordinates because the events go to
        // the list, and the drag starts at the view's centre.
        list.offsetDescendantRectToMyCoords(grab, r);
        float x = r.exactCenterX();
        float y = r.exactCenterY();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, each after 10 ms of looper time, give the events advancing times over 100 ms;
        // for example, a dx of -400 moves the finger 40 px per step.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / 10, y + dy * i / 10, 0));
        }
        // The lift happens at the full offset, and settle then lets any pager snap or card removal
        // finish.
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle();
    }

    @Test
    public void tabButtonShowsCardsAndCardDoneAndBackSwitch() {
        start();
        visit("https://example.org/a");
        openTabPage();
        assertTrue(pageShown());
        tap(R.id.n_);
        visit("https://example.org/b");
        assertEquals("2", count());
        // Index order in TabManager puts a first and b second at this point.
        WebTab a = tabs.getTabs().get(0);
        WebTab b = tabs.getTabs().get(1);

        openTabPage();
        assertTrue(pageShown());
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("https://example.org/a", title(card(list(), 0)));
        View current = card(list(), 1);
        assertEquals("https://example.org/b", title(current));
        // The card shows the page as it was when the tab page opened.
        assertNotNull(b.getThumbnail());
        assertNotNull(((ImageView) current.findViewById(R.id.tab_item_thumbnail)).getDrawable());

        // Tapping card 0's thumbnail picks tab a: the tab page closes and a's own web view becomes
        // the one in the container.
        card(list(), 0).findViewById(R.id.tab_item_thumbnail).performClick();
        settle();
        assertFalse(pageShown());
        assertSame(a, tabs.getCurrentTab());
        assertSame(a.webView, shownPage());
        assertEquals("https://example.org/a", loadedUrl());

        // "Done" takes the card the pager was moved to, and works again after that.
        openTabPage();
        // Dragging left by half the list's width moves the pager from card 0 to card 1, which the
        // position check confirms.
        drag(list(), card(list(), 0), -list().getWidth() / 2f, 0);
        assertEquals(1, ((com.viewpagerindicator.as.library.pageview.RecyclerViewPager) list()).getCurrentPosition());
        tap(R.id.na);
        assertFalse(pageShown());
        assertSame(b.webView, shownPage());
        openTabPage();
        tap(R.id.na);
        assertFalse(pageShown());
        // Tapping na again with no drag keeps b current.
        assertSame(b, tabs.getCurrentTab());

        openTabPage();
        // A full back press, down and then up, closes the tab page without finishing the activity,
        // and b's page stays shown.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        assertFalse(pageShown());
        assertFalse(activity.isFinishing());
        assertSame(b.webView, shownPage());
    }

    private String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.s1)).getText().toString();
    }

    @Test
    public void plusOpensHomeTabUntilTheLimit() {
        start();
        visit("https://example.org/a");
        openTabPage();
        tap(R.id.n_);
        assertFalse(pageShown());
        assertEquals(2, tabs.getTabCount());
        assertEquals(1, tabs.getCurrentIndex());
        assertTrue(tabs.getCurrentTab().isHome());
        assertTrue(activity.findViewById(R.id.browser_home_container).isShown());
        assertEquals("2", count());
        openTabPage();
        // A new home tab's card shows the default title string instead of a URL.
        assertEquals(activity.getString(R.string.tab_item_default_title), title(card(list(), 1)));
        tap(R.id.na);

        // openInBackground returns false once no more tabs may be opened, so the loop fills the
        // tabs up to that limit, and the count is then read as the limit.
        while (tabs.openInBackground("https://example.org/more")) {
        }
        int limit = tabs.getTabCount();
        openTabPage();
        tap(R.id.n_);
        // At the limit, the tap only shows the limit toast: no tab is added and the tab page stays
        // open.
        assertEquals(activity.getString(R.string.tab_max_window_limit), toast());
        assertEquals(limit, tabs.getTabCount());
        assertTrue(pageShown());
    }

    @Test
    public void newTabAndHomeButtonShowTheHomePageAtItsTop() {
        // As on a phone once it has been touched: then views focusable in touch mode take focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        start();
        visit("https://example.org/a");
        openTabPage();
        tap(R.id.n_);
        // A scroll offset of zero means the home list is at its top after the new tab opens.
        assertEquals(0, HomeScreen.list(activity).computeVerticalScrollOffset());
        visit("https://example.org/b");
        // le is tapped while page b shows, and the home container must then be visible and at its
        // top as well.
        tap(R.id.le);
        assertTrue(activity.findViewById(R.id.browser_home_container).isShown());
        assertEquals(0, HomeScreen.list(activity).computeVerticalScrollOffset());
    }

    @Test
    public void closingCardsByButtonAndSwipeAndTheLastLeavesAHomeTab() {
        start();
        visit("https://example.org/a");
        tabs.openInBackground("https://example.org/b");
        tabs.openInBackground("https://example.org/c");
        settle();
        WebTab a = tabs.getTabs().get(0);
        // pageA is kept because a.webView becomes null on close; the later check that it has no
        // parent shows the view was detached.
        MixedWebView pageA = a.webView;
        // A tab opened in the background goes right after the current one: a, c, b.
        WebTab b = tabs.getTabs().get(1);
        assertEquals("https://example.org/c", b.webView.getUrl());
        openTabPage();
        assertEquals("3", count());

        // The current card's close button: its tab and page go, the next tab's page is shown.
        card(list(), 0).findViewById(R.id.tab_item_close).performClick();
        // "Done" tapped while the card still flies off is dropped, but does not stay dead.
        activity.findViewById(R.id.na).performClick();
        settle();
        assertTrue(pageShown());
        assertTrue(activity.findViewById(R.id.na).isEnabled());
        assertEquals(2, tabs.getTabCount());
        assertEquals(2, list().getAdapter().getItemCount());
        assertFalse(tabs.getTabs().contains(a));
        assertNull(a.webView);
        assertNull(pageA.getParent());
        assertSame(b, tabs.getCurrentTab());
        assertEquals("https://example.org/c", title(card(list(), 0)));

        // A card swiped up goes the same way.
        drag(list(), card(list(), 1), 0, -list().getHeight() / 2f);
        assertEquals(1, tabs.getTabCount());
        assertEquals(1, list().getAdapter().getItemCount());
        assertSame(b, tabs.getCurrentTab());
        tap(R.id.na);
        assertSame(b.webView, shownPage());
        assertEquals("1", count());

        // Closing the last one leaves one new home tab.
        openTabPage();
        // Swiping away the only card leaves one tab, a new home tab; b's web view is released and
        // the tab page closes.
        drag(list(), card(list(), 0), 0, -list().getHeight() / 2f);
        assertFalse(pageShown());
        assertEquals(1, tabs.getTabCount());
        assertTrue(tabs.getCurrentTab().isHome());
        assertNull(b.webView);
        assertTrue(activity.findViewById(R.id.browser_home_container).isShown());
        assertEquals("1", count());
    }

    @Test
    public void closeAllInListAndGridFormLeavesOneHomeTab() {
        start();
        visit("https://example.org/a");
        tabs.openInBackground("https://example.org/b");
        tabs.openInBackground("https://example.org/c");
        settle();
        WebTab a = tabs.getTabs().get(0);
        openTabPage();
        // After tapping nb in list form, only one home tab remains and a's web view is null.
        tap(R.id.nb);
        assertFalse(pageShown());
        assertEquals(1, tabs.getTabCount());
        assertTrue(tabs.getCurrentTab().isHome());
        assertNull(a.webView);
        assertTrue(activity.findViewById(R.id.browser_home_container).isShown());
        assertEquals("1", count());

        visit("https://example.org/d");
        tabs.openInBackground("https://example.org/e");
        settle();
        openTabPage();
        // After j2, the second nb tap checks the same result from the grid.
        tap(R.id.j2);
        tap(R.id.nb);
        assertFalse(pageShown());
        assertEquals(1, tabs.getTabCount());
        assertTrue(tabs.getCurrentTab().isHome());
        assertEquals("1", count());
        // The button works again.
        openTabPage();
        // nb is enabled again on the next opening, so a finished close-all does not leave it
        // disabled.
        assertTrue(activity.findViewById(R.id.nb).isEnabled());
    }

    @Test
    public void gridFormIsKeptAndItsCardsSelectAndClose() {
        start();
        visit("https://example.org/a");
        tabs.openInBackground("https://example.org/b");
        settle();
        openTabPage();
        tap(R.id.j2);
        assertTrue(grid().isShown());
        assertFalse(list().isShown());
        // j2 stays selected while the grid is shown.
        assertTrue(activity.findViewById(R.id.j2).isSelected());
        assertEquals(2, grid().getAdapter().getItemCount());

        // In the grid, a click on the whole card picks the tab, while in the list the test taps
        // the thumbnail.
        card(grid(), 1).performClick();
        settle();
        assertFalse(pageShown());
        assertEquals(1, tabs.getCurrentIndex());
        assertSame(tabs.getCurrentTab().webView, shownPage());
        assertEquals("https://example.org/b", loadedUrl());

        // The next start opens the tab page in grid form.
        controller.pause().stop().destroy();
        start();
        assertEquals(2, tabs.getTabCount());
        openTabPage();
        assertTrue(grid().isShown());
        assertFalse(list().isShown());
        // A tab brought back from the last run gets its page when it is picked.
        assertEquals("https://example.org/a", title(card(grid(), 0)));
        card(grid(), 0).performClick();
        settle();
        assertEquals(0, tabs.getCurrentIndex());
        assertSame(tabs.getCurrentTab().webView, shownPage());
        // getUrl on the shown page gives a, so the restored tab got its page when it was picked.
        assertEquals("https://example.org/a", shownPage().getUrl());

        openTabPage();
        card(grid(), 1).findViewById(R.id.tab_item_close).performClick();
        settle();
        assertEquals(1, tabs.getTabCount());
        assertEquals("https://example.org/a", title(card(grid(), 0)));

        // j5 brings the list back, and that choice also survives the restart below.
        tap(R.id.j5);
        assertTrue(list().isShown());
        assertFalse(grid().isShown());
        controller.pause().stop().destroy();
        start();
        openTabPage();
        assertTrue(list().isShown());
    }

    private static int imageOf(View image) {
        // Icons are compared by the resource id their drawable was created from, read through its
        // shadow.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static boolean recorded(String url) {
        // Only the first history page, queryPage(0), is searched; the tests here record few
        // visits.
        for (HistoryItem item : HistoryDao.getInstance().queryPage(0)) {
            if (url.equals(item.getUrl())) {
                return true;
            }
        }
        return false;
    }

    /** The current page finishes loading url, as the WebView reports it. */
    private void finish(String url) {
        visit(url);
        WebView page = (WebView) tabs.getCurrentProxy();
        // onPageFinished is called by hand on the installed WebViewClient because the Robolectric
        // WebView loads nothing and would never call it.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
    }

    @Test
    public void incognitoToggleSwitchesModeColoursAndHistory() throws Exception {
        start();
        visit("https://example.org/kept");
        openTabPage();
        // After nc, the mode, the toast, the scale of bk and two icons all change, and tapping nc
        // again reverses each of them.
        tap(R.id.nc);
        assertTrue(AppSettings.isIncognito());
        assertEquals(activity.getString(R.string.settings_incognito_mode_open), toast());
        assertEquals(1f, activity.findViewById(R.id.bk).getScaleX(), 0f);
        assertEquals(R.drawable.tab_add_incognito_icon, imageOf(activity.findViewById(R.id.iy)));
        assertEquals(R.drawable.menu_bar_tab_incognito, imageOf(activity.findViewById(R.id.h2)));
        tap(R.id.n_);
        finish("https://example.org/secret");

        openTabPage();
        tap(R.id.nc);
        assertFalse(AppSettings.isIncognito());
        assertEquals(activity.getString(R.string.settings_incognito_mode_close), toast());
        assertEquals(0f, activity.findViewById(R.id.bk).getScaleX(), 0f);
        assertEquals(R.drawable.tab_add_icon, imageOf(activity.findViewById(R.id.iy)));
        assertEquals(R.drawable.menubar_count, imageOf(activity.findViewById(R.id.h2)));
        tap(R.id.na);
        // The tab opened in incognito keeps its pages out of history after the switch.
        finish("https://example.org/secret-2");
        openTabPage();
        tap(R.id.n_);
        finish("https://example.org/open");
        // Waiting until the open page is recorded shows that history writes have run, so the
        // missing secret pages are not just writes still pending.
        TestEnv.idleUntil(() -> recorded("https://example.org/open"));
        assertFalse(recorded("https://example.org/secret"));
        assertFalse(recorded("https://example.org/secret-2"));

        // The tab opened in incognito is not brought back at the next start.
        controller.pause().stop().destroy();
        start();
        // Three tabs existed before the restart (kept, the incognito one and open); two come back,
        // with open current.
        assertEquals(2, tabs.getTabCount());
        assertEquals("https://example.org/open", tabs.getCurrentWebView().getUrl());
    }

    @Test
    public void tabOpenedInBackgroundBouncesTheTabButton() throws Exception {
        HistoryItem visit = new HistoryItem();
        visit.setTitle("Visited page");
        visit.setUrl("https://visited.example/page");
        // recordVisit gives the home page's most-visited row one entry, which the wait below
        // depends on.
        HistoryDao.getInstance().recordVisit(visit);
        controller = HomeScreen.start();
        activity = controller.get();
        tabs = TabManager.getInstance(activity);

        RecyclerView mostVisited = HomeScreen.row(activity, 2).itemView.findViewById(R.id.nr);
        TestEnv.idleUntil(() -> mostVisited.getChildCount() == 1);
        // A 1000 ms hold with no movement on that entry opens a popup, which is fetched as the
        // latest popup window.
        HomeScreen.drag(mostVisited, mostVisited.getChildAt(0), 0, 0, 1000);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Animation frames follow the test clock from here on.
        ShadowChoreographer.setPaused(true);
        // Menu item 0 opens the page in a background tab, as the toast and the tab list checks
        // confirm.
        menu.performItemClick(null, 0, 0);
        // Ten frames of 16 ms, 160 ms in all, catch the button while it is moved up, with a
        // negative translationY; settle then lets it return to 0.
        for (int frame = 0; frame < 10; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        View tabButton = activity.findViewById(R.id.lg);
        assertTrue(tabButton.getTranslationY() < 0);
        settle();
        assertEquals(0f, tabButton.getTranslationY(), 0.01f);
        assertEquals("2", count());
        assertEquals(activity.getString(R.string.bh_bookmark_open_in_background), toast());
        assertEquals(0, tabs.getCurrentIndex());
        assertTrue(tabs.getCurrentTab().isHome());
        assertEquals("https://visited.example/page", tabs.getTabs().get(1).webView.getUrl());
    }

    @Test
    public void closingOtherCardsKeepsTheCurrentTabAndClosingTheLastCardShowsTheOneBefore() {
        start();
        visit("https://example.org/a");
        openTabPage();
        tap(R.id.j2);
        tap(R.id.n_);
        visit("https://example.org/b");
        openTabPage();
        tap(R.id.n_);
        visit("https://example.org/c");
        WebTab a = tabs.getTabs().get(0);
        WebTab b = tabs.getTabs().get(1);
        WebTab c = tabs.getTabs().get(2);

        // In grid form "done" goes back to the current tab.
        openTabPage();
        card(grid(), 1).performClick();
        settle();
        openTabPage();
        card(grid(), 0).findViewById(R.id.tab_item_close).performClick();
        settle();
        assertEquals(2, tabs.getTabCount());
        assertNull(a.webView);
        assertSame(b, tabs.getCurrentTab());
        tap(R.id.na);
        assertSame(b.webView, shownPage());
        assertEquals("2", count());

        openTabPage();
        card(grid(), 1).performClick();
        settle();
        assertSame(c.webView, shownPage());
        openTabPage();
        // Closing the last card while it is current makes the tab before it, b, current.
        card(grid(), 1).findViewById(R.id.tab_item_close).performClick();
        settle();
        assertSame(b, tabs.getCurrentTab());
        tap(R.id.na);
        assertSame(b.webView, shownPage());
        assertEquals("https://example.org/b", loadedUrl());
    }
}
