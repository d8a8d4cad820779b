/*
 * Drives the Settings screen and the screens its rows open, each screen started through `start` so
 * tearDown can destroy it. The tests follow each row tap by reading the next started intent, and
 * check that settings reach the open browser page: desktop user agent, text zoom and the chosen
 * search engine. They also cover the language restart, the default-browser row, the About store
 * link and reset of all settings. Tests that change process-wide state (remote config values, the
 * default locale) restore it in a finally block.
 */
package com.miterix.browser.activity.settings;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.LocaleList;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.google.firebase.FirebaseApp;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.search.SearchActivity;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.config.RemoteConfig;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.db.HistoryDao;
import com.miterix.browser.utils.DefaultBrowserSetUtils;
import com.miterix.browser.utils.SearchEngineUtils;
import com.miterix.browser.view.dialog.MenuPopupDialog;
import com.miterix.browser.view.settings.FontSizeView;
import com.miterix.browser.view.settings.SettingsItemView;
import com.plus.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, opened from the main menu: each row opens its screen or changes what it says. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowsTest {
    /**
     * Newest first, filled by `start`.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        TestEnv.freshDatabase();
    }

    @After
    public void tearDown() {
        // Destroys every recorded screen, the last one started first.
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    private <T extends android.app.Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(0, c);
        return c.get();
    }

    private static String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getClassName();
    }

    @Test
    public void menuOpensSettingsAndEachRowOpensItsScreen() {
        BrowserActivity browser = start(BrowserActivity.class, null);
        Ui.tap(browser, R.id.lf);
        // The menu is looked up by its fragment tag after the tap has shown it.
        MenuPopupDialog menu = (MenuPopupDialog) browser.getSupportFragmentManager().findFragmentByTag("MenuPopupDialog");
        Ui.tap(menu.getDialog().findViewById(R.id.e1));
        Intent settingsIntent = shadowOf(browser).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());

        SettingsActivity settings = start(SettingsActivity.class, settingsIntent);
        // Parallel arrays: tapping rows[i] must start screens[i]; the loop is bounded by
        // rows.length, so both arrays need the same length.
        int[] rows = {R.id.pb, R.id.pl, R.id.p9, R.id.p7, R.id.pe, R.id.p_, R.id.pd, R.id.pa};
        Class<?>[] screens = {SettingDetailActivity.class, SyncActivity.class, ClearDataActivity.class, AdBlockListActivity.class,
                QuickSearchActivity.class, DownloadConfigActivity.class, AdvancedActivity.class, FeedbackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Ui.tap(settings, rows[i]);
            // next() consumes the intent, so each iteration sees only its own tap.
            assertEquals(screens[i].getName(), next(settings));
        }
        // The engine and language rows share one list screen, told apart by "status".
        Ui.tap(settings, R.id.pi);
        // getIntExtra defaults to 0, so a missing "status" extra fails here instead of passing.
        assertEquals(1, shadowOf(settings).getNextStartedActivity().getIntExtra("status", 0));
        Ui.tap(settings, R.id.pk);
        assertEquals(2, shadowOf(settings).getNextStartedActivity().getIntExtra("status", 0));
    }

    @Test
    public void desktopUaAndFontSizeReachTheOpenPages() {
        BrowserActivity browser = start(BrowserActivity.class, null);
        SettingsActivity settings = start(SettingsActivity.class, null);
        // Two taps on the same row turn the desktop user agent on and then off again, checked on
        // the page already open.
        Ui.tap(settings, R.id.om);
        assertTrue(Ui.currentPage(browser).getSettings().getUserAgentString().contains("Windows NT"));
        Ui.tap(settings, R.id.om);
        assertFalse(Ui.currentPage(browser).getSettings().getUserAgentString().contains("Windows NT"));

        Ui.tap(settings, R.id.pb);
        SettingDetailActivity detail = start(SettingDetailActivity.class, shadowOf(settings).getNextStartedActivity());
        FontSizeView slider = (FontSizeView) detail.findViewById(R.id.ef);
        // x sits one pixel inside the right end of the slider and y at mid height, so a down and
        // up there selects the last mark, index 4.
        float x = slider.getWidth() - 1, y = slider.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(4, AppSettings.getFontSelected());
        // The chosen index picks the zoom from TEXT_ZOOM_LEVELS and is applied to the page already
        // open.
        assertEquals(AppSettings.TEXT_ZOOM_LEVELS[4], Ui.currentPage(browser).getSettings().getTextZoom());

        // Opened again, a release halfway between two marks keeps the saved size.
        Ui.tap(settings, R.id.pb);
        slider = (FontSizeView) start(SettingDetailActivity.class, shadowOf(settings).getNextStartedActivity()).findViewById(R.id.ef);
        // Marks are spaced (width - 2*radius)/4 apart, cut to an int, starting at the radius. With
        // density 1 and width 424, radius is 12, step 100, so x = 12 + 250 = 262, halfway between
        // mark 2 at 212 and mark 3 at 312.
        float radius = 12 * slider.getResources().getDisplayMetrics().density;
        x = radius + (int) ((slider.getWidth() - 2 * radius) / 4) * 2.5f;
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(4, AppSettings.getFontSelected());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void chosenEngineIsTheOneTheNextSearchUses() throws Exception {
        // Typing asks for suggestions: they go to a closed local port, not to the internet.
        RemoteConfig.getInstance();
        // DEFAULTS is a private static field, so it is read through reflection after
        // setAccessible.
        Field f = RemoteConfig.class.getDeclaredField("DEFAULTS");
        f.setAccessible(true);
        Map<String, Object> defaults = (Map<String, Object>) f.get(null);
        // A copy is changed so the defaults map itself stays as it was and can be handed back in
        // the finally.
        Map<String, Object> values = new HashMap<>(defaults);
        values.put("search_suggest_url", "http://127.0.0.1:9/complete?q=%s");
        // The overridden map goes to the "firebase" instance looked up from FirebaseApp; the
        // finally hands the untouched defaults back the same way, so the override ends with this
        // test even if the search fails.
        com.google.firebase.remoteconfig.a_2 remote = FirebaseApp.getInstance().a(com.google.firebase.remoteconfig.c.class).a("firebase");
        remote.a(values);
        try {
            searchWithTheChosenEngine();
        } finally {
            remote.a(defaults);
        }
    }

    private void searchWithTheChosenEngine() {
        BrowserActivity browser = start(BrowserActivity.class, null);
        // SEARCH_ENGINES_STATUS makes the shared list screen show engines.
        Intent list = new Intent().putExtra("status", SelectListActivity.SEARCH_ENGINES_STATUS);
        SelectListActivity select = start(SelectListActivity.class, list);
        ListView lv = (ListView) select.findViewById(R.id.l0);
        // Picks the row at position 2; the view may be null since only position and id are passed
        // on.
        lv.performItemClick(null, 2, 2);
        String template = SearchEngineUtils.getSearchEngineJSON().getJSONObject(2).getString("u");

        SearchActivity search = start(SearchActivity.class, null);
        ((EditText) search.findViewById(R.id.db)).setText("cats");
        Ui.tap(search, R.id.hx);
        // The search must load in the browser page already open, using the engine picked above.
        assertEquals(String.format(template, "cats"), shadowOf(Ui.currentPage(browser)).getLastLoadedUrl());
    }

    @Test
    public void chosenLanguageAppliesWhenTheAppStartsAgain() {
        // The app sets the process-wide locale; later tests get the one they started with.
        LocaleList locales = LocaleList.getDefault();
        try {
            pickFrenchAndRestart();
        } finally {
            // Restores the locale list read before the test, even if the steps threw.
            LocaleList.setDefault(locales);
        }
    }

    private void pickFrenchAndRestart() {
        Intent list = new Intent().putExtra("status", SelectListActivity.LANGUAGE_STATUS);
        SelectListActivity select = start(SelectListActivity.class, list);
        ListView lv = (ListView) select.findViewById(R.id.l0);
        // Row 0 is taken to be the language now in use.
        String current = (String) lv.getAdapter().getItem(0);
        lv.performItemClick(null, 0, 0);
        // Picking the language already in use opens no confirm dialog.
        assertNull(Ui.dialog(select));
        String french = "fran\u00e7ais";
        int row = 0;
        while (!french.equals(lv.getAdapter().getItem(row))) row++;
        // The row is found by its display name; if "français" were missing, the search loop would
        // run past the end of the adapter.
        lv.performItemClick(null, row, row);
        // The choice is not stored until the dialog is confirmed.
        assertEquals(current, AppSettings.getLanguageName());
        Ui.confirm(select);
        assertEquals(french, AppSettings.getLanguageName());
        // Confirming kills the app's own process; the record is cleared so later checks in this
        // run do not see the kill.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        ShadowProcess.clearKilledProcesses();

        // A fresh Settings screen plays the part of the restarted app and must come up in French.
        SettingsActivity restarted = start(SettingsActivity.class, null);
        Configuration config = restarted.getResources().getConfiguration();
        assertEquals("fr", config.getLocales().get(0).getLanguage());
    }

    @Test
    public void defaultBrowserRowAsksAndComingBackAfterTheChangeAsksNothing() {
        // Another browser is the default: the switch is off and the row asks to become default.
        Intent probe = new Intent(Intent.ACTION_VIEW, Uri.parse(DefaultBrowserSetUtils.CHECK_DEFAULT_BROWSER_URL))
                .addCategory(Intent.CATEGORY_BROWSABLE).addCategory(Intent.CATEGORY_DEFAULT);
        // Another package with priority 100 is registered for the probe intent, so it resolves as
        // the default browser.
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "other.browser";
        other.activityInfo.name = "other.browser.Main";
        other.priority = 100;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addResolveInfoForIntent(probe, other);
        SettingsActivity settings = start(SettingsActivity.class, null);
        SettingsItemView row = (SettingsItemView) settings.findViewById(R.id.pj);
        // The switch reads the probe result and is off while another browser handles it.
        assertFalse(row.isChecked());
        Ui.tap(settings, R.id.pj);
        // The first start is the probe URL itself, an implicit intent; after 300 ms the screen
        // that asks to become default follows.
        assertEquals(DefaultBrowserSetUtils.CHECK_DEFAULT_BROWSER_URL, next(settings));
        Ui.idleFor(300);
        assertEquals(SetDefaultActivity.class.getName(), next(settings));

        // The user made this app the default; back in Settings the switch follows, asking nothing.
        controllers.get(0).pause().stop();
        pm.removeResolveInfosForIntent(probe, "other.browser");
        controllers.get(0).restart().resume();
        Ui.idleFor(1000);
        // With the other handler gone, the check after restart turns the switch on.
        assertTrue(row.isChecked());
        // Null means nothing was started, so coming back asks nothing.
        assertNull(next(settings));

        Ui.tap(settings, R.id.pf);
        assertEquals("market://details?id=" + settings.getPackageName(), next(settings));
        // The rate row opens the store page and stores the has_5_star flag.
        assertTrue(SPUtils.getBoolean("has_5_star"));
    }

    @Test
    public void aboutStoreRowOpensTheStorePageAndClosesSettings() {
        SettingsActivity settings = start(SettingsActivity.class, null);
        Ui.tap(settings, R.id.p5);
        // About is started for a result, so its intent is read from the for-result record.
        Intent aboutIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        AboutActivity about = start(AboutActivity.class, aboutIntent);
        Ui.tap(about, R.id.ll_about_store);
        assertTrue(about.isFinishing());
        assertEquals("market://details?id=" + settings.getPackageName(),
                shadowOf(about.getApplication()).getNextStartedActivity().getDataString());
        // Feeding RESULT_OK back to Settings makes it finish as well.
        shadowOf(settings).receiveResult(aboutIntent, android.app.Activity.RESULT_OK, null);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void resetAllSettingsRestoresTheDefaultsAndDropsHistory() {
        // Every setting is moved off its default first, so each assert below proves the reset
        // changed it.
        AppSettings.setUaSelected(true);
        AppSettings.setFontSelected(4);
        AppSettings.setAdBlock(false);
        AppSettings.setSavePassword(2);
        SearchEngineUtils.setDefaultEngine(3);
        Ui.addHistory("http://history.example/");
        Ui.addBookmark("http://bookmark.example/");

        SettingsActivity settings = start(SettingsActivity.class, null);
        Ui.tap(settings, R.id.pg);
        Ui.confirm(settings);
        Ui.idleFor(500);
        assertFalse(AppSettings.isUaSelected());
        assertEquals(2, AppSettings.getFontSelected());
        assertTrue(AppSettings.isAdBlockEnabled());
        assertEquals(0, AppSettings.getSavePassword());
        assertEquals(0, AppSettings.getSearchEngines());
        // History is dropped while the bookmark stays.
        assertEquals(0, HistoryDao.getInstance().getAll().size());
        assertEquals(1, BookmarkDao.getInstance().queryLinks().size());
    }
}
