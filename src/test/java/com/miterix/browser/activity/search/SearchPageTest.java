/*
 * Drives the search page end to end. setUp starts a local HTTP server whose /complete handler
 * records each raw query in asked and answers with suggestion JSON, then starts the main screen.
 * Each test opens the page from the home search bar, types, presses Go or taps a row, and reads
 * the URL the current tab last loaded. Every activity goes through keep, so tearDown can destroy
 * them newest first before it resets remote config and stops the server. Recent inputs, matching
 * history, a fast-link row, served keywords and the engine chooser are each checked against the
 * database and the loaded URL.
 */
package com.miterix.browser.activity.search;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.bean.InputRecentItem;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.db.HistoryDao;
import com.miterix.browser.db.InputRecentDao;
import com.sun.net.httpserver.HttpServer;
import com.plus.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search page as a user reaches it: the home search bar opens it, what is typed opens in the
 * current tab of the main screen. Suggestions come from a server on 127.0.0.1 (the remote-config
 * search_suggest_url points at it).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {
    /**
     * Every controller made through keep, in the order it was created.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Raw query strings in the order they arrived. The server's handler thread adds to it while
     * the test thread reads it, hence the copy-on-write list.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private BrowserActivity browser;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        TestEnv.freshDatabase();
        // Port 0 lets the system choose a free port, and the chosen port is read back when the
        // suggest URL is built. A backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/complete", exchange -> {
            String raw = exchange.getRequestURI().getRawQuery();
            asked.add(raw);
            // Takes everything after the first "q=" and decodes it. For example,
            // "q=exam%20%26%20co" becomes "exam & co".
            String q = URLDecoder.decode(raw.substring(raw.indexOf("q=") + 2), "UTF-8");
            // For "exam" the body is ["exam",["exam one","exam two"]]: the query, then two
            // keywords built from it.
            byte[] body = ("[\"" + q + "\",[\"" + q + " one\",\"" + q + " two\"]]").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // The body length is known in advance, so the response is sent with a fixed length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The page replaces %s with the encoded query.
        TestEnv.setRemote("search_suggest_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/complete?q=%s");
        // Built after the suggest URL is set, so the main screen and every search page opened from
        // it use the local server.
        browser = keep(Robolectric.buildActivity(BrowserActivity.class)).get();
    }

    @After
    public void tearDown() {
        // Going backwards destroys pages that were opened on top of the main screen before the
        // main screen itself. Controllers that a test already destroyed are skipped.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        TestEnv.setRemote();
        server.stop(0);
    }

    private <T extends android.app.Activity> ActivityController<T> keep(ActivityController<T> c) {
        controllers.add(c);
        c.setup();
        // Lets work posted during start-up run before the test touches the activity.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** Taps the home search bar and starts the page it asks for. */
    private SearchActivity openSearch() {
        browser.findViewById(R.id.home_search_bar).performClick();
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        return keep(Robolectric.buildActivity(SearchActivity.class, started)).get();
    }

    private static void type(SearchActivity page, String text) {
        // Setting the text fires the page's text listeners. Idling lets the suggestion or
        // recent-list switch that they post take place.
        page.et_search.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The IME "Go" key, then the page's 100 ms close (and past the search bar's double-tap guard). */
    private static void go(SearchActivity page) {
        page.et_search.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String loadedUrl() {
        WebView page = (WebView) TabManager.getInstance(browser).getCurrentProxy();
        return shadowOf(page).getLastLoadedUrl();
    }

    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // A test activity has no real window size, so the list is measured and laid out at
        // 480x2000 to create holders. A position that does not fit in 2000 pixels has no holder,
        // and the lookup returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static InputRecentFragment recentFragment(SearchActivity page) {
        // The recent list and the suggestion list share this container. The recent fragment is
        // there while the field is empty, and the suggestion fragment replaces it once text is
        // typed.
        return (InputRecentFragment) page.getSupportFragmentManager().findFragmentById(R.id.fz);
    }

    private static List<String> savedInputs() {
        List<String> out = new ArrayList<>();
        List<InputRecentItem> items = InputRecentDao.getInstance().queryRecent();
        for (InputRecentItem item : items) {
            out.add(item.getContent());
        }
        return out;
    }

    private static byte[] asset(SearchActivity page, String path) throws Exception {
        try (InputStream in = page.getAssets().open(path)) {
            // The whole file is read so that it can be compared byte for byte with what the image
            // view was given.
            return in.readAllBytes();
        }
    }

    /** The image bytes the view was last asked to show (Glide keeps its request in the view's tag). */
    private static byte[] shownIcon(ImageView view) throws Exception {
        Object request = view.getTag();
        // Reads the private field of the request through reflection. The cast holds only when the
        // icon was loaded from a byte array.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return (byte[]) model.get(request);
    }

    @Test
    public void anAddressOrWordsTypedOnTheSearchPageOpenInTheCurrentTab() throws Exception {
        String home = loadedUrl();
        SearchActivity page = openSearch();
        // Spaces alone count as empty input: a toast appears, the page stays open, and nothing is
        // loaded.
        type(page, "   ");
        go(page);
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(page.getString(R.string.input_cannot_null), text(toast, R.id.s1));
        assertFalse(page.isFinishing());
        assertEquals(home, loadedUrl());

        type(page, "example.org");
        go(page);
        assertEquals("http://example.org/", loadedUrl());
        assertTrue(page.isFinishing());

        page = openSearch();
        type(page, "cats & dogs?");
        go(page);
        // Words go to the default engine with the query percent-encoded: a space becomes %20, &
        // becomes %26, and ? becomes %3F.
        assertEquals("https://www.google.com/search?q=cats%20%26%20dogs%3F", loadedUrl());
    }

    @Test
    public void submittedInputsAreListedNewestFirstAndATapSearchesAgain() throws Exception {
        SearchActivity page = openSearch();
        type(page, "first words");
        go(page);
        TestEnv.idleUntil(() -> savedInputs().size() == 1);
        // Makes sure the second input gets a later timestamp, so the newest-first order is not a
        // tie.
        Thread.sleep(5);
        page = openSearch();
        type(page, "example.org");
        go(page);
        TestEnv.idleUntil(() -> savedInputs().size() == 2);
        AppSettings.setIncognito(true);
        page = openSearch();
        type(page, "secret words");
        go(page);
        assertEquals("https://www.google.com/search?q=secret%20words", loadedUrl());
        AppSettings.setIncognito(false);
        // Incognito searches are not recorded.

        page = openSearch();
        final InputRecentFragment recent = recentFragment(page);
        TestEnv.idleUntil(() -> recent.adapter.getMData().size() == 2);
        // Newest first: the address typed second is listed first.
        assertEquals("example.org", text(row(recent.rv_input_recent, 0), R.id.t9));
        assertEquals("first words", text(row(recent.rv_input_recent, 1), R.id.t9));

        row(recent.rv_input_recent, 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("https://www.google.com/search?q=first%20words", loadedUrl());
        // Searching a listed entry again does not add a second row for it.
        assertEquals(2, savedInputs().size());
    }

    @Test
    public void longPressDeleteRemovesOneInputAndClearEmptiesTheList() throws Exception {
        for (String words : new String[]{"old words", "new words"}) {
            InputRecentItem item = new InputRecentItem();
            item.setContent(words);
            item.setUserName(FeatureFlags.accountName);
            // The fixed times put "new words" (2000) above "old words" (1000), so row 1 is the old
            // one.
            item.setUpdateTime(words.startsWith("old") ? 1000L : 2000L);
            InputRecentDao.getInstance().saveRecent(item);
        }
        String home = loadedUrl();
        SearchActivity page = openSearch();
        final InputRecentFragment recent = recentFragment(page);
        TestEnv.idleUntil(() -> recent.adapter.getMData().size() == 2);

        // The menu opens at the last touch point, so the finger touches the list first.
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 60, 0));
        // Row 1 is "old words". A long press returns true when it is handled and opens the popup
        // menu.
        assertTrue(row(recent.rv_input_recent, 1).performLongClick());
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView();
        // Entry 0 of the menu is built only to check its label and to pass to the click.
        View delete = items.getAdapter().getView(0, null, items);
        assertEquals(page.getString(R.string.base_delete), text(delete, R.id.tx));
        items.performItemClick(delete, 0, 0);
        TestEnv.idleUntil(() -> recent.adapter.getMData().size() == 1);
        assertEquals(java.util.Collections.singletonList("new words"), savedInputs());
        // The long press and the delete did not load anything in the tab.
        assertEquals(home, loadedUrl());

        // The footer "clear search history" asks first, then empties the list.
        int footer = recent.adapter.getItemCount() - 1;
        row(recent.rv_input_recent, footer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // That button in the confirm dialog carries out the clear.
        ShadowDialog.getLatestDialog().findViewById(R.id.s6).performClick();
        TestEnv.idleUntil(() -> recent.adapter.getMData().isEmpty());
        assertTrue(savedInputs().isEmpty());
    }

    @Test
    public void typingShowsMatchingHistoryAndTheServedKeywordsAndATapSearchesOne() throws Exception {
        HistoryItem visited = new HistoryItem();
        visited.setTitle("Exam timetable");
        visited.setUrl("http://school.example/exams");
        visited.setUserName(FeatureFlags.accountName);
        visited.setCreateAt(1000L);
        // A saved page whose title matches the text typed below.
        HistoryDao.getInstance().insert(visited);

        SearchActivity page = openSearch();
        type(page, "exam");
        final InputSuggestionFragment suggestions =
                (InputSuggestionFragment) page.getSupportFragmentManager().findFragmentById(R.id.fz);
        final RecyclerView list = suggestions.rv_input_suggestion;
        // Three rows: the matching history page first, then the two keywords the server returned.
        TestEnv.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // The first request carries the typed text, encoded.
        assertEquals("q=exam", asked.get(0));
        assertEquals("Exam timetable", text(row(list, 0), R.id.tm));
        assertEquals("http://school.example/exams", text(row(list, 0), R.id.tl));
        assertEquals("exam one", text(row(list, 1), R.id.tm));
        assertEquals("exam two", text(row(list, 2), R.id.tm));

        type(page, "exam & co");
        // The longer text sends a second request. The history title no longer matches, which
        // leaves only the two served keywords.
        TestEnv.idleUntil(() -> asked.size() == 2 && list.getAdapter().getItemCount() == 2);
        assertEquals("q=exam%20%26%20co", asked.get(1));

        // Row 1 is "exam & co two", and its tap searches that keyword with the default engine.
        row(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("https://www.google.com/search?q=exam%20%26%20co%20two", loadedUrl());
    }

    @Test
    public void aFastLinkRowOffersAKnownSiteAndOpensIt() throws Exception {
        // The fast-link row is shown only when this preference is on.
        SPUtils.put("search_fastlink_enable", true);
        SearchActivity page = openSearch();
        type(page, "faceb");
        final RecyclerView list = ((InputSuggestionFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.fz)).rv_input_suggestion;
        // The fast-link row comes first, followed by the two served keywords.
        TestEnv.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        View link = row(list, 0);
        // The row shows the full address of the known site, and a tap loads it unchanged.
        assertEquals("https://m.facebook.com", text(link, R.id.ta));
        link.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("https://m.facebook.com", loadedUrl());
    }

    @Test
    public void choosingAnotherEngineChangesTheIconAndTheNextSearch() throws Exception {
        SearchActivity page = openSearch();
        // On a fresh start the page shows the icon of the first engine.
        assertTrue(Arrays.equals(asset(page, "search_engine_icon/google.png"), shownIcon(page.iv_search_engine)));
        page.findViewById(R.id.n9).performClick();
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = (ViewGroup) chooser.getContentView().findViewById(R.id.kq);
        // The chooser lists six engines. The mark on row 0 shows the current choice.
        assertEquals(6, rows.getChildCount());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ii).getVisibility());
        assertEquals("Bing", text(rows.getChildAt(1), R.id.tf));

        rows.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(chooser.isShowing());
        // The choice is stored as the index of the row in the list.
        assertEquals(1, AppSettings.getSearchEngines());
        final byte[] bing = asset(page, "search_engine_icon/bing.png");
        // Icons load asynchronously, so both waits poll until the search page and the main
        // screen's search bar show the new engine icon.
        TestEnv.idleUntil(() -> Arrays.equals(bing, shownIcon(page.iv_search_engine)));
        TestEnv.idleUntil(() -> Arrays.equals(bing, shownIcon(browser.findViewById(R.id.search_bar_engine))));

        type(page, "cats");
        go(page);
        // The next search uses the chosen engine.
        assertEquals("https://www.bing.com/search?q=cats", loadedUrl());
    }

    @Test
    public void aStoredEngineMissingFromTheListFallsBackToTheFirst() throws Exception {
        // Index 42 matches none of the six engines in the list.
        SPUtils.put("search_engines", 42);
        SearchActivity page = openSearch();
        type(page, "cats");
        go(page);
        assertEquals("https://www.google.com/search?q=cats", loadedUrl());
        // After the search the stored choice reads 0, the first engine.
        assertEquals(0, AppSettings.getSearchEngines());
    }
}
