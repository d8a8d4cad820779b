/*
 * Drives BrowserActivity through Robolectric with intents, events, taps and back key presses. It
 * checks the outcome through the current tab's WebView shadow and the visibility of the home and
 * web containers. setUp resets the app's shared singletons and database through TestEnv before
 * each test, and start keeps the controller and activity in fields that the helpers and tearDown
 * use. visit both loads a URL and pushes it into the shadow's history, so these tests have back
 * and forward state. Every helper idles the main looper after acting, so the assertions see posted
 * work already done.
 */
package com.miterix.browser.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.miterix.browser.activity.search.SearchActivity;
import com.miterix.browser.activity.settings.SettingsActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.activity.tab.WebTab;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.utils.EventUtils;
import com.zbar.lib.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    /**
     * The URL the home tab's WebView holds while the home screen shows; tests compare it with
     * getUrl, not with the last loaded URL.
     */
    private static final String HOME = "file:///android_asset/home.html";
    private ActivityController<BrowserActivity> controller;
    private BrowserActivity activity;

    @Before
    public void setUp() {
        TestEnv.freshDatabase();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Only the controller started last is torn down here; tests that restart the activity
            // destroy the earlier ones themselves.
            controller.pause().stop().destroy();
        }
    }

    private BrowserActivity start(Intent intent) {
        // setup runs create, start and resume and makes the window visible; the idle afterwards
        // runs whatever the activity posted while starting.
        controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        idle();
        // The field is replaced on each start, so shown, enabled and tap look at the newest
        // activity after a restart.
        activity = controller.get();
        return activity;
    }

    private BrowserActivity startFromLauncher() {
        Context c = RuntimeEnvironment.getApplication();
        // Uses the launch intent the manifest gives, the same one a launcher would send.
        return start(c.getPackageManager().getLaunchIntentForPackage(c.getPackageName()));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView page() {
        return (WebView) TabManager.getInstance(null).getCurrentProxy();
    }

    private static String loadedUrl() {
        // Returns the last URL handed to the WebView's load call, as the shadow recorded it.
        return shadowOf(page()).getLastLoadedUrl();
    }

    /** Loads the URL through 4003 and records it in the page's history, as the WebView would. */
    private static void visit(String url) {
        EventUtils.post(4003, url);
        // Loading alone gives the shadow no history entry here, so this push is what makes back
        // and forward possible in these tests.
        shadowOf(page()).pushEntryToHistory(url);
        idle();
    }

    private boolean shown(int id) {
        // isShown is false when the view or any ancestor is not visible, so a hidden container
        // makes its children count as hidden too.
        return activity.findViewById(id).isShown();
    }

    private boolean enabled(int id) {
        return activity.findViewById(id).isEnabled();
    }

    /** A tap: only an enabled button takes it. */
    private void tap(int id) {
        View v = activity.findViewById(id);
        // performClick runs the listener even on a disabled view, so this check stands in for the
        // real touch that a disabled button would ignore.
        assertTrue("enabled", v.isEnabled());
        v.performClick();
        idle();
    }

    private void pressBack() {
        // Both halves of a key press are sent, since the activity may act on either the down or
        // the up event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void startShowsHomeAndBottomBar() {
        startFromLauncher();
        assertTrue(shown(R.id.browser_home_container));
        assertFalse(shown(R.id.browser_web_container));
        assertTrue(shown(R.id.lc) && shown(R.id.ld) && shown(R.id.le) && shown(R.id.lg) && shown(R.id.lf));
        // After a launcher start there is exactly one tab, and its WebView holds the home URL
        // rather than a web page.
        assertEquals(1, TabManager.getInstance(activity).getTabCount());
        assertEquals(HOME, TabManager.getInstance(activity).getCurrentWebView().getUrl());
    }

    @Test
    public void viewIntentLoadsItsUrl() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/a"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Checks the manifest first: a BROWSABLE VIEW of an https URL must resolve to
        // BrowserActivity, so the test covers the intent filter as well as the handling.
        assertEquals(BrowserActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        start(view);
        assertEquals("https://example.org/a", loadedUrl());
        assertTrue(shown(R.id.browser_web_container));
        assertEquals(1, TabManager.getInstance(activity).getTabCount());

        // The running browser opens a later link in a tab of its own.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/b")));
        idle();
        // newIntent reaches the running activity; the test expects the second link to load in a
        // new tab, making two tabs in all.
        assertEquals(2, TabManager.getInstance(activity).getTabCount());
        assertEquals("https://example.org/b", loadedUrl());
    }

    @Test
    public void loadEventLoadsInCurrentTab() {
        startFromLauncher();
        // Event 4003 carries a URL; the test expects it to load in the existing tab, with the web
        // container replacing home and no tab added.
        EventUtils.post(4003, "https://example.org/");
        idle();
        assertEquals("https://example.org/", loadedUrl());
        assertEquals(1, TabManager.getInstance(activity).getTabCount());
        assertTrue(shown(R.id.browser_web_container));
        assertFalse(shown(R.id.browser_home_container));
    }

    @Test
    public void bottomBarBackForwardHome() {
        startFromLauncher();
        // Right after start there is no history, so the test expects none of lc, ld and le to be
        // enabled.
        assertFalse(enabled(R.id.lc) || enabled(R.id.ld) || enabled(R.id.le));

        visit("https://example.org/1");
        visit("https://example.org/2");
        // Two visits leave the history as [first, second] with the second current: an earlier
        // entry exists and a later one does not, which matches lc and le enabled and ld not.
        assertTrue(enabled(R.id.lc) && enabled(R.id.le));
        assertFalse(enabled(R.id.ld));

        // Tapping lc moves to the first entry; tapping ld then returns to the second, after which
        // no later entry remains and ld is disabled again.
        tap(R.id.lc);
        assertEquals("https://example.org/1", page().getUrl());
        tap(R.id.ld);
        assertEquals("https://example.org/2", page().getUrl());
        assertFalse(enabled(R.id.ld));

        // After tapping le the home screen shows and le itself is disabled. Tapping lc from home
        // then shows the web page again at the same entry, not the first one, and enables le
        // again.
        tap(R.id.le);
        assertTrue(shown(R.id.browser_home_container));
        assertFalse(enabled(R.id.le));
        tap(R.id.lc);
        assertTrue(shown(R.id.browser_web_container));
        assertEquals("https://example.org/2", page().getUrl());
        assertTrue(enabled(R.id.le));
    }

    @Test
    public void backKeyGoesBackInPageThenLeaves() {
        startFromLauncher();
        visit("https://example.org/1");
        visit("https://example.org/2");
        tap(R.id.le);
        // From home, the first back shows the web page at its current entry rather than moving in
        // the history.
        pressBack();
        assertTrue(shown(R.id.browser_web_container));
        assertEquals("https://example.org/2", page().getUrl());
        // The bars hear of it, as from the bottom bar's back button.
        assertEquals(TabManager.getInstance(activity).getCurrentTab().getDisplayTitle(),
                ((TextView) activity.findViewById(R.id.web_title)).getText().toString());
        assertTrue(enabled(R.id.le) && enabled(R.id.lc));
        // The next back steps to the first page; the third, with no earlier entry left, finishes
        // the activity.
        pressBack();
        assertEquals("https://example.org/1", page().getUrl());
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webSearchAndScannedTextLoad() {
        startFromLauncher();
        activity.startActivity(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "red cats"));
        // startActivity is only recorded by the shadow, so the test takes the intent back and
        // delivers it itself.
        Intent search = shadowOf(activity).getNextStartedActivity();
        // BaseActivity keeps web searches in this app; the browser must take them.
        assertEquals(activity.getPackageName(), search.getPackage());
        assertEquals(BrowserActivity.class.getName(), activity.getPackageManager().resolveActivity(search, 0).activityInfo.name);
        // The running activity receives the search as a new intent; the query's space is expected
        // to arrive percent-encoded at the end of the loaded URL, as red%20cats.
        controller.newIntent(search);
        idle();
        assertTrue(loadedUrl(), loadedUrl().endsWith("red%20cats"));

        Intent scan = new Intent(activity, CaptureActivity.class);
        activity.startActivityForResult(scan, 3);
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", " example.com/qr "));
        idle();
        assertTrue(loadedUrl(), loadedUrl().startsWith("http://example.com/qr"));
    }

    @Test
    public void quickSearchExtraOpensSearchInput() {
        // A MAIN intent carrying the quick_search extra is expected to open SearchActivity with
        // that text rather than load a page.
        start(new Intent(Intent.ACTION_MAIN).putExtra("quick_search", "news"));
        Intent input = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), input.getComponent().getClassName());
        assertEquals("news", input.getStringExtra(SearchActivity.INPUT_URL));
    }

    @Test
    public void settingsReachEveryOpenTab() {
        startFromLauncher();
        EventUtils.post(4003, "https://example.org/");
        // Opens a second tab in the background, so the checks below also cover a tab that is not
        // shown; the test needs the call to return true.
        assertTrue(TabManager.getInstance(activity).openInBackground("https://example.org/other"));
        idle();
        // Settings changed after both tabs exist must reach each tab's current window: the test
        // expects text zoom 150 and no automatic image loading on all of them.
        AppSettings.setFontSelected(4);
        AppSettings.setPicMode(1);
        for (WebTab tab : TabManager.getInstance(activity).getTabs()) {
            WebView window = (WebView) tab.webView.getCurrentWindow();
            assertEquals(150, window.getSettings().getTextZoom());
            assertFalse(window.getSettings().getLoadsImagesAutomatically());
        }
        boolean night = AppSettings.isNightMode();
        // The test expects event 5016 to flip night mode, whatever its starting value.
        EventUtils.post(5016);
        assertEquals(!night, AppSettings.isNightMode());
    }

    /** Taps a button of the bottom bar's menu. */
    private void tapMenu(int id) {
        tap(R.id.lf);
        // The menu is a fragment found by the tag MenuPopupDialog; its buttons live in that
        // fragment's view, not in the activity's.
        Fragment menu = activity.getSupportFragmentManager().findFragmentByTag("MenuPopupDialog");
        menu.getView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void openTabsComeBackOnNextStartUnlessExitedFromMenu() {
        startFromLauncher();
        visit("https://example.org/kept");
        // Opens a second tab on the home URL, which becomes current; the destroy below then ends
        // the activity without using the menu.
        TabManager.getInstance(activity).openTab(HOME);
        idle();
        controller.pause().stop().destroy();

        startFromLauncher();
        TabManager tabs = TabManager.getInstance(activity);
        // The restart restores both tabs with the second one, on home, still current, while the
        // first keeps the visited URL.
        assertEquals(2, tabs.getTabCount());
        assertEquals(1, tabs.getCurrentIndex());
        assertTrue(shown(R.id.browser_home_container));
        tabs.switchTo(0);
        assertEquals("https://example.org/kept", tabs.getCurrentWebView().getUrl());

        tapMenu(R.id.e1);
        // e1 is expected to start SettingsActivity, which the shadow only records, so the browser
        // stays in front for the next menu tap.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tapMenu(R.id.dp);
        // dp is expected to finish the activity; after this exit the next start shows a single tab
        // on home, unlike after the plain destroy above.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        startFromLauncher();
        assertEquals(1, TabManager.getInstance(activity).getTabCount());
        assertTrue(shown(R.id.browser_home_container));
    }
}
