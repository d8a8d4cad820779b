/*
 * Tests the offline-pages screen by writing small .mht files with chosen modified times, opening
 * the activity and checking the list it builds. The tests cover newest-first order, day headers,
 * opening a page in the browser's current tab, deletion in edit mode, sharing through a content
 * URI, and moving pages in from the webpage folder. Times are set relative to noon today, so
 * offsets of a few hours stay inside one day. Each opened controller is recorded and destroyed in
 * tearDown, which then calls TestEnv.forgetFileProviderRoots.
 */
package com.miterix.browser.activity.download;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.ViewerTestSupport;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.utils.DateUtils;
import com.miterix.browser.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflinePageActivityTest {
    /**
     * One hour in milliseconds: 3,600,000.
     */
    private static final long HOUR = 3600_000L;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Noon today: noon minus one or two HOURs is still today, and noon minus 24 HOURs is
     * yesterday, whatever time the test runs.
     */
    private long noon;
    private String offline;

    @Before
    public void setUp() {
        TestEnv.freshDatabase();
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 12);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        noon = today.getTimeInMillis();
        offline = FileUtils.getOfflinePath();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        TestEnv.forgetFileProviderRoots();
    }

    private static File savePage(String dir, String name, long modified) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("MIME-Version: 1.0 " + name).getBytes("UTF-8"));
        }
        // Asserted because every ordering and header check depends on this time taking effect.
        assertTrue(file.setLastModified(modified));
        return file;
    }

    private OfflinePageActivity open() throws Exception {
        ActivityController<OfflinePageActivity> c = Robolectric.buildActivity(OfflinePageActivity.class).setup();
        controllers.add(c);
        final OfflinePageActivity activity = c.get();
        // Idles until at least one row appears, so a test has to save a page before calling open.
        TestEnv.idleUntil(() -> activity.adapter.getCount() > 0);
        return activity;
    }

    private static void tapRow(OfflinePageActivity activity, int position) {
        ListView list = activity.lv_download_list.getWrappedList();
        // A null view is passed; only the position and the id go into the click.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String name(OfflinePageActivity activity, int position) {
        // Each row is an OfflinePageItem, and the name comes from its file.
        return ((OfflinePageActivity.OfflinePageItem) activity.adapter.getItem(position)).file.getName();
    }

    @Test
    public void savedPagesAreListedByDayAndATapOpensOneInTheCurrentTab() throws Exception {
        // The browser is set up before the tap, so there is a current tab for the page to load in.
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class).setup();
        controllers.add(browser);
        savePage(offline, "yesterday.mht", noon - 24 * HOUR);
        File news = savePage(offline, "news.mht", noon);
        savePage(offline, "recipe.mht", noon - HOUR);

        OfflinePageActivity activity = open();

        assertEquals(3, activity.adapter.getCount());
        // Newest first: news at noon, recipe an hour earlier, and yesterday's page last.
        assertEquals("news.mht", name(activity, 0));
        assertEquals("recipe.mht", name(activity, 1));
        assertEquals("yesterday.mht", name(activity, 2));
        // Both of today's pages share a header id, and yesterday's page gets a different one,
        // whose header text is that day's date.
        assertEquals(activity.adapter.getHeaderId(0), activity.adapter.getHeaderId(1));
        assertNotEquals(activity.adapter.getHeaderId(1), activity.adapter.getHeaderId(2));
        View header = activity.adapter.getHeaderView(2, null, activity.lv_download_list.getWrappedList());
        assertEquals(DateUtils.getCurrentDate(noon - 24 * HOUR),
                ((TextView) header.findViewById(R.id.tv_date)).getText().toString());

        tapRow(activity, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        WebView page = (WebView) TabManager.getInstance(browser.get()).getCurrentTab().webView.getCurrentWindow();
        assertEquals(Uri.fromFile(news).toString(), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void editModeDeletesTheSelectedPagesAndTheirFiles() throws Exception {
        File a = savePage(offline, "a.mht", noon);
        File b = savePage(offline, "b.mht", noon - HOUR);
        File c = savePage(offline, "c.mht", noon - 2 * HOUR);
        OfflinePageActivity activity = open();

        // Clicking ie turns edit mode on and shows the bottom bar, with delete disabled until
        // something is selected.
        activity.findViewById(R.id.ie).performClick();
        assertTrue(activity.editMode);
        assertEquals(View.VISIBLE, activity.ly_download_bottom_bar.getVisibility());
        assertFalse(activity.tv_delete_confirm.isEnabled());
        // Select-all works as a toggle: the first click enables delete and the second clears the
        // selection again.
        activity.selectAllIcon.performClick();
        assertTrue(activity.tv_delete_confirm.isEnabled());
        activity.selectAllIcon.performClick();
        assertFalse(activity.tv_delete_confirm.isEnabled());
        // Rows 0 and 2 are a.mht (noon) and c.mht (two hours earlier), so b.mht is the page that
        // should be left.
        tapRow(activity, 0);
        tapRow(activity, 2);
        assertTrue(activity.tv_delete_confirm.isEnabled());

        activity.tv_delete_confirm.performClick();
        ViewerTestSupport.clickInDialog(R.id.s6);
        // 500 ms of main-looper time lets the deletion and the list refresh finish before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertFalse(a.exists());
        assertTrue(b.exists());
        assertFalse(c.exists());
        assertEquals(1, activity.adapter.getCount());
        assertEquals("b.mht", name(activity, 0));
        assertFalse(activity.editMode);
        assertEquals(View.GONE, activity.ly_download_bottom_bar.getVisibility());
    }

    @Test
    public void shareOffersThePageFile() throws Exception {
        ViewerTestSupport.addShareTarget();
        File page = savePage(offline, "a.mht", noon);
        OfflinePageActivity activity = open();
        View row = activity.adapter.getView(0, null, activity.lv_download_list.getWrappedList());

        // Clicking i8 opens the row's popup menu, and item 0 of that menu is clicked to share.
        row.findViewById(R.id.i8).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        Intent share = ViewerTestSupport.pickShareTarget(activity);

        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content URI; querying it has to report the file's name and its
        // size in bytes.
        try (Cursor file = activity.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("a.mht", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(page.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void pagesSavedAtTheSameMomentAreAllListedNewestFirstAndOldPagesMoveIn() throws Exception {
        File first = savePage(offline, "first.mht", noon - HOUR);
        File twin = savePage(offline, "twin.mht", noon - HOUR);
        savePage(offline, "newest.mht", noon);
        File legacy = savePage(FileUtils.getWebpagePath(), "legacy.mht", noon - 3 * HOUR);
        // A sort whose comparator breaks its contract can throw, which empties the list.
        LastModifiedComparator order = new LastModifiedComparator(null);
        // Both orders give 0 for equal times, so the two files tie no matter which comes first.
        assertEquals(0, order.compare(first, twin));
        assertEquals(0, order.compare(twin, first));

        OfflinePageActivity activity = open();

        assertEquals(4, activity.adapter.getCount());
        // Opening the screen moves legacy.mht from the webpage folder into the offline folder, and
        // it is then listed with the other pages.
        assertFalse(legacy.exists());
        assertTrue(new File(offline, "legacy.mht").exists());
        // Times must not rise from one row to the next; starting at Long.MAX_VALUE lets the first
        // row pass.
        long previous = Long.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            long modified = ((OfflinePageActivity.OfflinePageItem) activity.adapter.getItem(i)).file.lastModified();
            assertTrue(modified <= previous);
            previous = modified;
        }
    }
}
