/*
 * Drives BrowserActivity's bottom-bar menu and its tools menu the way a user would, then checks
 * the effect in settings, the database, the window, started intents and the current WebView. Page
 * shadows WebView so a page can report a title, record find-in-page calls and write a web archive;
 * visit and finish play the part of a page loading. Every activity is started through start, which
 * keeps its controller for tearDown, and dialogs are found by fragment tag after the main looper
 * idles. Menu cells are addressed by grid position, so the tests depend on the order of the cells.
 */
package com.miterix.browser.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.download.DownLoadActivity;
import com.miterix.browser.activity.hisfav.BookmarkHistoryActivity;
import com.miterix.browser.activity.hisfav.EditBookmarkActivity;
import com.miterix.browser.activity.settings.AdBlockActivity;
import com.miterix.browser.activity.settings.ClearDataAnimActivity;
import com.miterix.browser.activity.settings.PrivacySpaceActivity;
import com.miterix.browser.activity.settings.SettingsActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.base.BaseDialog;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.db.HistoryDao;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.FileUtils;
import com.miterix.browser.webcore.bridge.ModeScripts;
import com.miterix.browser.view.home.CirclePageIndicator;
import com.miterix.browser.webcore.bridge.WebJsBridge;
import com.zbar.lib.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bottom bar's menu and its tools menu, tapped as a user taps them on the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MenuTest.Page.class)
public class MenuTest {
    /**
     * Page address used by most tests; bookmarks and history are checked against it.
     */
    private static final String URL = "https://example.org/news";
    /**
     * Controllers of every activity started through start, torn down in order after each test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Set by startBrowser; the helpers that open menus or read started activities need it set
     * first.
     */
    private BrowserActivity browser;

    /**
     * The platform WebView as far as these jobs use it: the page's title, find in page and saving
     * the page as a web archive (Robolectric's WebView does none of these).
     */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        /**
         * Title the page reports; while it is null the usual shadow title is used.
         */
        String title;
        /**
         * Every query passed to findAllAsync, in call order.
         */
        final List<String> finds = new ArrayList<>();
        /**
         * Direction of each findNext call: true for forward, false for back.
         */
        final List<Boolean> nexts = new ArrayList<>();

        @Implementation
        protected String getTitle() {
            return title != null ? title : super.getTitle();
        }

        @Implementation
        protected void findAllAsync(String find) {
            finds.add(find);
        }

        @Implementation
        protected void findNext(boolean forward) {
            nexts.add(forward);
        }

        @Implementation
        protected void clearMatches() {
        }

        /**
         * Writes a minimal MHT header naming the page's URL, so a real file exists at the
         * requested path; an I/O failure fails the test as an AssertionError.
         */
        @Implementation
        protected void saveWebArchive(String filename) {
            try (FileWriter out = new FileWriter(filename)) {
                out.write("MIME-Version: 1.0\r\nSnapshot-Content-Location: " + getUrl() + "\r\n");
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Before
    public void setUp() {
        TestEnv.freshDatabase();
    }

    /**
     * Each activity is paused, stopped and destroyed; the account is reset because the
     * privacy-space test switches it.
     */
    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        FeatureFlags.accountName = "admin";
    }

    /**
     * setup takes the activity through create, start and resume; the controller is kept for
     * tearDown, and the looper is idled so posted work has run before the activity is returned.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        idle();
        return c.get();
    }

    private void startBrowser() {
        Context c = RuntimeEnvironment.getApplication();
        // Uses the launcher intent of the app's own package, so the browser starts the way it does
        // from the home screen.
        browser = start(BrowserActivity.class, c.getPackageManager().getLaunchIntentForPackage(c.getPackageName()));
    }

    private static void idle() {
        // Runs every task queued on the main looper, including dialog and fragment work posted by
        // taps.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView page() {
        // The current tab's view; every caller expects it to be a WebView.
        return (WebView) TabManager.getInstance(null).getCurrentProxy();
    }

    private static Page pageShadow() {
        return Shadow.extract(page());
    }

    /** Opens the URL in the current tab; the page reports its title. */
    private static void visit(String url, String title) {
        // The looper is idled after posting so that the tab handling the event is current before
        // the history entry and the title are set on it.
        EventUtils.post(4003, url);
        idle();
        shadowOf(page()).pushEntryToHistory(url);
        pageShadow().title = title;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String lastToast() {
        // The app's toasts use their own view, so the text is read from a TextView inside that
        // view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.s1)).getText().toString();
    }

    private BaseDialog shown(String tag) {
        // Idles first so a dialog shown by the last tap has been committed; a fragment that exists
        // but is not added counts as not shown.
        idle();
        Fragment f = browser.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() ? (BaseDialog) f : null;
    }

    /** The bottom bar's menu button. */
    private BaseDialog openMenu() {
        // Clicks the button, then looks the menu up by tag; returns null if the menu did not open.
        browser.findViewById(R.id.lf).performClick();
        return shown("MenuPopupDialog");
    }

    /** A tap on a cell of a menu grid; a cell that is disabled is tapped all the same. */
    private static View tapCell(BaseDialog menu, int position) {
        GridView grid = (GridView) menu.getDialog().findViewById(R.id.er);
        // Grid children exist only for visible rows, so the adapter position is shifted by the
        // first visible one; for example, position 5 with first visible 0 is child 5.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        assertNotNull("cell " + position + " shown", cell);
        grid.performItemClick(cell, position, 0);
        idle();
        return cell;
    }

    private BaseDialog openTools() {
        // Cell 4 of the main menu opens the tools menu.
        tapCell(openMenu(), 4);
        return shown("toolMenu");
    }

    @Test
    public void addBookmarkSavesThePageOnceAndNotHome() {
        startBrowser();
        BaseDialog menu = openMenu();
        // Home: the cell is disabled and a tap leaves the menu open.
        View cell = tapCell(menu, 5);
        assertFalse(cell.isEnabled());
        assertNotNull(shown("MenuPopupDialog"));
        assertTrue(BookmarkDao.getInstance().queryLinks().isEmpty());
        menu.dismiss();

        visit(URL, "Example news");
        // Once a page is current the same cell is enabled, and the tap closes the menu.
        assertTrue(tapCell(openMenu(), 5).isEnabled());
        assertNull(shown("MenuPopupDialog"));
        List<BookmarkItem> marks = BookmarkDao.getInstance().queryLinks();
        assertEquals(1, marks.size());
        assertEquals("Example news", marks.get(0).getTitle());
        assertEquals(URL, marks.get(0).getUrl());
        assertEquals(string(R.string.add_bookmark_success), lastToast());
        // The toast's "Edit" opens the new bookmark for editing.
        TextView edit = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.ap);
        assertEquals(string(R.string.base_edit), edit.getText().toString());
        edit.performClick();
        Intent editing = shadowOf(browser).getNextStartedActivity();
        assertEquals(EditBookmarkActivity.class.getName(), editing.getComponent().getClassName());
        assertEquals(URL, ((BookmarkItem) editing.getSerializableExtra("bookmark")).getUrl());

        // Same page again: the toast warns and the table still holds one link.
        tapCell(openMenu(), 5);
        assertEquals(string(R.string.shortcut_has_existed), lastToast());
        assertEquals(1, BookmarkDao.getInstance().queryLinks().size());

        // A page's own script adds it through the bridge.
        visit("https://example.org/other", "Other");
        ((WebJsBridge) shadowOf(page()).getJavascriptInterface("phoenix")).addToBookmarks();
        idle();
        assertEquals(2, BookmarkDao.getInstance().queryLinks().size());
        // The page saved through the bridge comes first in queryLinks.
        assertEquals("Other", BookmarkDao.getInstance().queryLinks().get(0).getTitle());
    }

    @Test
    public void nightAndImageModeReachTheOpenPages() {
        startBrowser();
        visit(URL, "News");
        WebView first = page();
        // A second tab is opened so the test can check that the mode also reaches a page that is
        // not current.
        TabManager.getInstance(browser).openTab("https://example.org/other");
        idle();
        shadowOf(page()).pushEntryToHistory("https://example.org/other");

        tapCell(openMenu(), 6);
        assertTrue(AppSettings.isNightMode());
        String night = ModeScripts.getInstance().getNightModeScript();
        // Both tabs received the night script, not only the current one.
        assertTrue(shadowOf(first).getLastEvaluatedJavascript().contains(night));
        assertTrue(shadowOf(page()).getLastEvaluatedJavascript().contains(night));
        tapCell(openMenu(), 6);
        assertFalse(AppSettings.isNightMode());
        assertTrue(shadowOf(first).getLastEvaluatedJavascript().contains(ModeScripts.getInstance().getDayModeScript()));

        // Image mode: the list offers the modes; "no images" reaches every open page.
        tapCell(openTools(), 4);
        // The chooser is a CustomDialog tagged with the activity's class name; the row at index 1
        // sets mode 1.
        CustomDialog modes = (CustomDialog) shown(BrowserActivity.class.getName());
        RecyclerView rows = (RecyclerView) modes.getDialog().findViewById(R.id.my);
        rows.getChildAt(1).performClick();
        idle();
        assertEquals(1, AppSettings.getPicMode());
        // Mode 1 turns off automatic image loading in every tab.
        assertFalse(first.getSettings().getLoadsImagesAutomatically());
        assertFalse(page().getSettings().getLoadsImagesAutomatically());
    }

    /**
     * A view counts as dark when its average channel is below 0x60, that is, when the sum is below
     * 288; for example, 0x303030 sums to 144 and counts as dark.
     */
    private static boolean dark(View view) {
        int c = ((ColorDrawable) view.getBackground()).getColor();
        return Color.red(c) + Color.green(c) + Color.blue(c) < 3 * 0x60;
    }

    private static View content(Activity a) {
        // The first child of the content frame is the root of the activity's own layout.
        return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Night mode has to reach the main screen, the menu dialog and the screens started afterwards;
     * a red channel above 0xC0 is taken as the sign of light text. The last start passes a null
     * intent to get a fresh settings screen after night mode is off.
     */
    @Test
    public void nightModeDarkensTheScreensWithLightText() {
        startBrowser();
        tapCell(openMenu(), 6);
        assertTrue(dark(browser.findViewById(R.id.nh)));
        int tabCount = ((TextView) browser.findViewById(R.id.rs)).getCurrentTextColor();
        assertTrue(Color.red(tabCount) > 0xC0);
        BaseDialog menu = openMenu();
        assertTrue(dark(menu.getDialog().findViewById(R.id.l2)));
        menu.getDialog().findViewById(R.id.e1).performClick();
        SettingsActivity settings = start(SettingsActivity.class, shadowOf(browser).getNextStartedActivity());
        assertTrue(dark(content(settings)));
        assertTrue(Color.red(((TextView) settings.findViewById(R.id.to)).getCurrentTextColor()) > 0xC0);
        tapCell(openMenu(), 0);
        assertTrue(dark(content(start(BookmarkHistoryActivity.class, shadowOf(browser).getNextStartedActivity()))));

        tapCell(openMenu(), 6);
        assertFalse(dark(browser.findViewById(R.id.nh)));
        assertFalse(dark(content(start(SettingsActivity.class, null))));
    }

    @Test
    public void fullScreenAndKeepScreenOnChangeTheWindow() {
        startBrowser();
        visit(URL, "News");
        tapCell(openTools(), 6);
        assertTrue(AppSettings.isFullScreen());
        // The menu change must reach the window's flags, not only the stored setting.
        assertTrue((browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        tapCell(openTools(), 8);
        assertTrue(AppSettings.isBrightnessSet());
        // Keeping the screen on is seen through the newest wake lock, which must be held now and
        // released after the second tap.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        tapCell(openTools(), 6);
        tapCell(openTools(), 8);
        assertFalse(AppSettings.isFullScreen() || AppSettings.isBrightnessSet());
        assertEquals(0, browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertFalse(lock.isHeld());
    }

    /** The page reports that it finished loading. */
    private static void finish(String url, String title) {
        // Unlike visit, this also tells the page's client that the load finished, which is the
        // point at which the tests expect history to be written.
        visit(url, title);
        shadowOf(page()).getWebViewClient().onPageFinished(page(), url);
        idle();
    }

    @Test
    public void incognitoPagesLeaveNoHistory() throws Exception {
        startBrowser();
        tapCell(openTools(), 0);
        assertTrue(AppSettings.isIncognito());
        assertEquals(string(R.string.settings_incognito_mode_open), lastToast());
        // In incognito the finished page must leave no row; only the later visit is recorded.
        finish("https://example.org/secret", "Secret");

        tapCell(openTools(), 0);
        assertFalse(AppSettings.isIncognito());
        finish(URL, "News");
        // The test polls until a row appears instead of reading at once.
        TestEnv.idleUntil(() -> HistoryDao.getInstance().queryPage(1).size() > 0);
        List<HistoryItem> visits = HistoryDao.getInstance().queryPage(1);
        assertEquals(1, visits.size());
        assertEquals(URL, visits.get(0).getUrl());
    }

    @Test
    public void findInPageSearchesThePage() {
        startBrowser();
        // Not on home: the cell is disabled there.
        BaseDialog tools = openTools();
        assertFalse(tapCell(tools, 1).isEnabled());
        // On home the find bar stays hidden after the tap.
        assertFalse(browser.findViewById(R.id.web_find_bar).isShown());
        tools.dismiss();

        visit(URL, "News");
        tapCell(openTools(), 1);
        EditText input = (EditText) browser.findViewById(R.id.web_find_input);
        assertTrue(input.isShown());
        input.setText("weather");
        // Next, then previous: the shadow records true then false, and the last find query is the
        // typed text.
        browser.findViewById(R.id.web_find_next).performClick();
        browser.findViewById(R.id.web_find_prev).performClick();
        assertEquals("weather", pageShadow().finds.get(pageShadow().finds.size() - 1));
        assertEquals("[true, false]", pageShadow().nexts.toString());
    }

    @Test
    public void translateLoadsTheTranslatedPage() {
        startBrowser();
        // The query string checks that the original URL survives intact as the u parameter.
        visit(URL + "?q=a&b=c", "News");
        tapCell(openTools(), 2);
        String translated = shadowOf(page()).getLastLoadedUrl();
        Uri uri = Uri.parse(translated);
        assertEquals("translate.googleusercontent.com", uri.getHost());
        // tl is the device language.
        assertEquals(Locale.getDefault().getLanguage(), uri.getQueryParameter("tl"));
        assertEquals(URL + "?q=a&b=c", uri.getQueryParameter("u"));
    }

    private static void addApp(String pkg, String type) {
        // The fake app's activity is its package name plus .Share; the share test relies on this
        // to check the started component.
        ComponentName app = new ComponentName(pkg, pkg + ".Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType(type);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /**
     * Depth-first search; a matching view is collected and its children are not searched further.
     */
    private static <T extends View> void find(View v, Class<T> cls, List<T> found) {
        if (cls.isInstance(v)) {
            found.add(cls.cast(v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), cls, found);
            }
        }
    }

    @Test
    public void shareOffersTheAppsThatTakeText() {
        // Nine apps take text and one takes only images. With eight apps to a page the text apps
        // fill two pages, 8 + 1, so the image app is left out.
        for (int i = 1; i <= 9; i++) {
            addApp("org.notes" + i, "text/plain");
        }
        addApp("org.photos", "image/*");
        startBrowser();
        visit(URL, "News");
        tapCell(openTools(), 9);
        // Eight apps a page, with the page dots under them.
        View chooser = shown(BrowserActivity.class.getName()).getDialog().getWindow().getDecorView();
        List<GridView> pages = new ArrayList<>();
        find(chooser, GridView.class, pages);
        List<CirclePageIndicator> dots = new ArrayList<>();
        find(chooser, CirclePageIndicator.class, dots);
        assertEquals(2, pages.size());
        assertEquals(1, dots.size());
        assertEquals(8, pages.get(0).getAdapter().getCount());
        GridView last = pages.get(1);
        assertEquals(1, last.getAdapter().getCount());
        String app = ((ResolveInfo) last.getAdapter().getItem(0)).activityInfo.packageName;
        // Tapping the one app on the second page sends the page URL as EXTRA_TEXT to that app's
        // component and closes the chooser.
        last.performItemClick(last.getChildAt(0), 0, 0);
        Intent sent = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(app + ".Share", sent.getComponent().getClassName());
        assertEquals(URL, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(shown(BrowserActivity.class.getName()));
    }

    @Test
    public void savePageWritesAnArchiveToTheOfflineFolder() {
        startBrowser();
        visit(URL, "Example news");
        // Cell 8 saves the page once the permission result comes back as granted.
        tapCell(openMenu(), 8);
        // The storage permission is asked for and granted.
        String[] asked = shadowOf(browser).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED for every
        // entry.
        int[] granted = new int[asked.length];
        browser.onRequestPermissionsResult(shadowOf(browser).getLastRequestedPermission().requestCode, asked, granted);
        idle();
        // The file is named after the page's title with an .mht extension, in the offline folder.
        File saved = new File(FileUtils.getOfflinePath(), "Example news.mht");
        assertTrue(saved.isFile());
        // The toast's button opens the list of offline pages.
        ShadowToast.getLatestToast().getView().findViewById(R.id.ap).performClick();
        assertEquals("com.miterix.browser.activity.download.OfflinePageActivity",
                shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitClosesTheTabsAndTheApp() {
        startBrowser();
        visit(URL, "News");
        TabManager.getInstance(browser).openTab("https://example.org/other");
        idle();
        WebView last = page();
        // Exit must close every tab, destroy the last WebView and finish the activity.
        openMenu().getDialog().findViewById(R.id.dp).performClick();
        idle();
        assertEquals(0, TabManager.getInstance(browser).getTabCount());
        assertTrue(shadowOf(last).wasDestroyCalled());
        assertTrue(browser.isFinishing());
    }

    /**
     * Each row must be a BookmarkItem or a HistoryItem; any other type fails the cast.
     */
    private static List<String> urls(List<?> rows) {
        List<String> urls = new ArrayList<>();
        for (Object row : rows) {
            urls.add(row instanceof BookmarkItem ? ((BookmarkItem) row).getUrl() : ((HistoryItem) row).getUrl());
        }
        return urls;
    }

    @Test
    public void privacySpaceShowsOnlyItsOwnRows() throws Exception {
        startBrowser();
        finish(URL, "News");
        // The page is also bookmarked, so the default account has one bookmark and one history row
        // to compare with later.
        tapCell(openMenu(), 5);
        TestEnv.idleUntil(() -> HistoryDao.getInstance().queryPage(1).size() == 1);

        // No space yet: the tools cell opens the screen that creates one.
        tapCell(openTools(), 5);
        Intent create = shadowOf(browser).getNextStartedActivity();
        assertEquals(PrivacySpaceActivity.class.getName(), create.getComponent().getClassName());
        PrivacySpaceActivity space = start(PrivacySpaceActivity.class, create);
        EditText code = (EditText) space.findViewById(R.id.da);
        View done = space.findViewById(R.id.tv_title_bar_right);
        // Four codes are refused with the input hint: three characters, one with a bar, eleven
        // characters and one with a space. The account does not change and the screen stays open.
        for (String bad : new String[]{"ab1", "ab|c", "abcdefghijk", "ab cd"}) {
            code.setText(bad);
            done.performClick();
            assertEquals(bad, string(R.string.menu_privacy_input_hint), lastToast());
        }
        assertEquals("admin", FeatureFlags.accountName);
        assertFalse(space.isFinishing());
        // A seven-character code of letters and digits is accepted, switches the account and
        // closes the screen.
        code.setText("Space42");
        done.performClick();
        idle();
        assertEquals("Space42", FeatureFlags.accountName);
        assertTrue(space.isFinishing());

        // In the space the bookmarks and the history hold only its own rows.
        finish("https://example.org/private", "Private");
        tapCell(openMenu(), 5);
        TestEnv.idleUntil(() -> HistoryDao.getInstance().queryPage(1).size() == 1);
        assertEquals("[https://example.org/private]", urls(HistoryDao.getInstance().queryPage(1)).toString());
        // Cell 0 opens the bookmark and history screen, whose list must show only the space's
        // bookmark.
        tapCell(openMenu(), 0);
        BookmarkHistoryActivity marks = start(BookmarkHistoryActivity.class, shadowOf(browser).getNextStartedActivity());
        RecyclerView list = (RecyclerView) marks.findViewById(R.id.nj);
        TestEnv.idleUntil(() -> list.getChildCount() > 0);
        assertEquals(1, list.getChildCount());
        assertEquals("Private", ((TextView) list.getChildAt(0).findViewById(R.id.rr)).getText().toString());

        // Leaving returns to the default account and its rows.
        tapCell(openTools(), 5);
        // With a space active, the same tools cell leaves the space with a toast instead of
        // opening the create screen.
        assertEquals("admin", FeatureFlags.accountName);
        assertEquals(string(R.string.menu_privacy_exist), lastToast());
        assertEquals("[" + URL + "]", urls(BookmarkDao.getInstance().queryLinks()).toString());
        assertEquals("[" + URL + "]", urls(HistoryDao.getInstance().queryPage(1)).toString());

        // A space that exists is entered with its code; an unknown code is refused.
        tapCell(openTools(), 5);
        CustomDialog ask = (CustomDialog) shown(BrowserActivity.class.getName());
        EditText typed = (EditText) ask.getDialog().findViewById(R.id.da);
        // An unknown code keeps the default account; the code created earlier switches to that
        // space and closes the dialog.
        typed.setText("Other99");
        ask.getDialog().findViewById(R.id.s6).performClick();
        assertEquals(string(R.string.menu_privacy_user_not_exist), lastToast());
        assertEquals("admin", FeatureFlags.accountName);
        typed.setText("Space42");
        ask.getDialog().findViewById(R.id.s6).performClick();
        assertEquals("Space42", FeatureFlags.accountName);
        assertNull(shown(BrowserActivity.class.getName()));
    }

    private String nextStarted() {
        // Class name of the next activity the browser started; this throws if none was started.
        return shadowOf(browser).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void otherCellsReloadAndOpenTheirScreens() {
        startBrowser();
        visit(URL, "News");
        tapCell(openMenu(), 7);
        // Cell 7 reloads the current page exactly once.
        assertEquals(1, shadowOf(page()).getReloadInvocations());
        tapCell(openMenu(), 3);
        assertEquals(DownLoadActivity.class.getName(), nextStarted());
        tapCell(openTools(), 3);
        assertEquals(AdBlockActivity.class.getName(), nextStarted());

        tapCell(openMenu(), 9);
        CustomDialog clear = (CustomDialog) shown(BrowserActivity.class.getName());
        // Cell 9 asks first; confirming in the dialog starts the clearing screen.
        clear.getDialog().findViewById(R.id.s6).performClick();
        idle();
        assertEquals(ClearDataAnimActivity.class.getName(), nextStarted());

        // The scanner opens once the camera may be used; its answer comes back as request 3.
        tapCell(openTools(), 7);
        String[] asked = shadowOf(browser).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // new int[1] is a single granted result.
        browser.onRequestPermissionsResult(shadowOf(browser).getLastRequestedPermission().requestCode, asked, new int[1]);
        ShadowActivity.IntentForResult scan = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(3, scan.requestCode);
    }
}
