/*
 * Tests the image gallery against a download database seeded with four one-colour PNGs. setUp
 * writes photo1 to photo4, each a 4×4 bitmap in its own colour with lastmod 1 to 4, and inserts a
 * row for each with status 200. finishedDownloads reads those rows back as beans, and open passes
 * a bean list and a start index to the gallery as intent extras. The tests swipe the pager, draw
 * its pages to check the colours, delete through a bound download service, share through a content
 * URI, and open the gallery on a single file.
 */
package com.miterix.browser.activity.gallery;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.miterix.browser.activity.ViewerTestSupport;
import com.miterix.downloader.DownloadBean;
import com.miterix.downloader.DownloadDBHelper;
import com.miterix.downloader.DownloadQuery;
import com.miterix.downloader.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /**
     * Indexed by lastmod - 1, so lastmod 1 is red and lastmod 4 is yellow.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Context app;
    /**
     * Used both to seed the rows and to check that a deletion reached the database; it is closed
     * in tearDown.
     */
    private DownloadDBHelper downloads;
    /**
     * files.get(i) is photo(i+1).png, kept so tests can check which files survive.
     */
    private final List<File> files = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ViewerTestSupport.grantStorage();
        downloads = new DownloadDBHelper(app);
        File dir = app.getExternalFilesDir("download");
        for (int i = 1; i <= 4; i++) {
            // Each row gets status 200; the loop counter serves as both the row's lastmod and its
            // colour index.
            files.add(download(dir, "photo" + i + ".png", "image/png", 200, i));
        }
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        downloads.close();
        TestEnv.forgetFileProviderRoots();
    }

    /** A finished download: the file on disk (a PNG of one colour) and its row in the download database. */
    private File download(File dir, String name, String mimeType, int status, long lastmod) throws Exception {
        File file = new File(dir, name);
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // lastmod has to be between 1 and 4, or the lookup runs off the end of COLORS.
        picture.eraseColor(COLORS[(int) lastmod - 1]);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put("title", name);
        row.put("mimetype", mimeType);
        row.put("uri", "http://example.com/" + name);
        row.put("status", status);
        row.put("local_uri", Uri.fromFile(file).toString());
        row.put("lastmod", lastmod);
        downloads.getWritableDatabase().insert("downloads", null, row);
        return file;
    }

    /** The beans the download list hands to the gallery (its order: lastmod ascending). */
    private ArrayList<DownloadBean> finishedDownloads() {
        // With the rows in that order, position i holds photo(i+1).png.
        return new ArrayList<>(downloads.queryDownloads(new DownloadQuery().sortBy("lastmod", 1), false));
    }

    private GalleryActivity open(ArrayList<DownloadBean> beans, int position) {
        Intent intent = new Intent(app, GalleryActivity.class);
        intent.putParcelableArrayListExtra("info", beans);
        intent.putExtra("position", position);
        ActivityController<GalleryActivity> c = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        controllers.add(c);
        // idle runs what the gallery posted while starting, so its pager and title are set before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /**
     * Drags from 90% to 10% of the width, or the reverse, in five moves 10 ms apart and an up at
     * 60 ms. With a width of 1000 the moves land at 740, 580, 420, 260 and 100. The 600 ms idle
     * afterwards lets the pager settle on its new page.
     */
    private static void swipe(View pager, boolean toNext) {
        float y = pager.getHeight() / 2f;
        float from = toNext ? pager.getWidth() * 0.9f : pager.getWidth() * 0.1f;
        float to = toNext ? pager.getWidth() * 0.1f : pager.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int step = 1; step <= 5; step++) {
            float x = from + (to - from) * step / 5;
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, to, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void openedOnTheThirdOfFourImagesItShowsThatOneAndSwipesBetweenThem() {
        GalleryActivity activity = open(finishedDownloads(), 2);

        // Position 2 is the third image, and the title counts from 1, so it reads 3/4.
        assertEquals(2, activity.mGalleryViewPager.getCurrentItem());
        assertEquals("3/4", activity.mTitle.getText().toString());
        // the swipe hint covers the first visit; a tap puts it away for good
        assertEquals(View.VISIBLE, activity.mCling.getVisibility());
        activity.mCling.performClick();
        assertEquals(View.GONE, activity.mCling.getVisibility());

        swipe(activity.mGalleryViewPager, true);
        assertEquals(3, activity.mGalleryViewPager.getCurrentItem());
        assertEquals("4/4", activity.mTitle.getText().toString());
        // Two swipes back from 3 give 1, shown as 2/4.
        swipe(activity.mGalleryViewPager, false);
        swipe(activity.mGalleryViewPager, false);
        assertEquals(1, activity.mGalleryViewPager.getCurrentItem());
        assertEquals("2/4", activity.mTitle.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadedImagesShowInTheirColours() throws Exception {
        // Native graphics mode makes decoding and drawing produce real pixels. Opened at 0, the
        // pager holds pages 0 and 1, so the wait is for two children that both have a drawable.
        ViewGroup pages = open(finishedDownloads(), 0).mGalleryViewPager;
        TestEnv.idleUntil(() -> pages.getChildCount() == 2
                && ((ImageView) pages.getChildAt(0)).getDrawable() != null
                && ((ImageView) pages.getChildAt(1)).getDrawable() != null);
        // the colour at the centre of each page the pager holds
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View page = pages.getChildAt(i);
            Bitmap shown = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            page.draw(new Canvas(shown));
            // The centre pixel of each drawn page should be its image's colour: red for photo1 and
            // green for photo2.
            colors.add(shown.getPixel(page.getWidth() / 2, page.getHeight() / 2));
        }
        assertTrue(colors.toString(), colors.contains(Color.RED) && colors.contains(Color.GREEN));
    }

    @Test
    public void deleteRemovesTheFileAndTheDownloadRow() throws Exception {
        // A real DownloadService is created and returned for binds to that component, so the
        // gallery's delete goes through it to the database.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf((Application) app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(new Intent()));
        ArrayList<DownloadBean> beans = finishedDownloads();
        // getType() gives the id used later to query for the row; index 2 is photo3.
        final int id = beans.get(2).getType();
        GalleryActivity activity = open(beans, 2);

        activity.mBottomBarRight.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // As in the download list, the tap goes to the parent of uf to tick it, and s6 then
        // confirms.
        View alsoFile = ShadowDialog.getLatestDialog().findViewById(R.id.uf);
        ((View) alsoFile.getParent()).performClick();
        ViewerTestSupport.clickInDialog(R.id.s6);

        // The file is already gone once the dialog is confirmed, while the database row is waited
        // for with idleUntil.
        assertFalse(files.get(2).exists());
        TestEnv.idleUntil(() ->
                downloads.queryDownloads(new DownloadQuery().setIds(id), false).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Three pages remain, and the title reads 3/3, the third of those three.
        assertEquals(3, activity.pagerAdapter.getCount());
        assertTrue(files.get(1).exists());
        assertEquals("3/3", activity.mTitle.getText().toString());
    }

    @Test
    public void shareOffersTheImageFile() throws Exception {
        ViewerTestSupport.addShareTarget();
        GalleryActivity activity = open(finishedDownloads(), 2);

        // mBottomBarLeft shares the current image, which is photo3 at index 2.
        activity.mBottomBarLeft.performClick();
        Intent share = ViewerTestSupport.pickShareTarget(activity);

        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        try (Cursor file = activity.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("photo3.png", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
    }

    @Test
    public void skipsDownloadsThatAreNoFinishedImagesAndSharesASingleImageAsItsFile() throws Exception {
        ArrayList<DownloadBean> images = finishedDownloads();
        // untagged has status 200 but no tag, and running has the image tag but status 192. The
        // gallery keeps only images.get(0) and images.get(1).
        DownloadBean untagged = new DownloadBean();
        untagged.setStatus(200);
        untagged.setFilePath(images.get(0).getFilePath());
        DownloadBean running = new DownloadBean();
        running.setTag("image/png");
        running.setStatus(192);
        ArrayList<DownloadBean> mixed = new ArrayList<>();
        mixed.add(untagged);
        mixed.add(images.get(0));
        mixed.add(running);
        mixed.add(images.get(1));

        // Index 3 in mixed is images.get(1), the second image that is kept, hence pager item 1 and
        // the title 2/2.
        GalleryActivity gallery = open(mixed, 3);
        assertEquals(1, gallery.mGalleryViewPager.getCurrentItem());
        assertEquals("2/2", gallery.mTitle.getText().toString());
        // back puts the swipe hint away, and it stays away
        gallery.onBackPressed();
        assertEquals(View.GONE, gallery.mCling.getVisibility());
        assertFalse(gallery.isFinishing());
        // A new gallery opens with the hint already gone, so dismissing it with back was saved.
        assertEquals(View.GONE, open(finishedDownloads(), 0).mCling.getVisibility());

        // opened on one file (as DownloadItemHandler opens an image): shared as that file
        ViewerTestSupport.addShareTarget();
        // An ACTION_VIEW with a file URI and a type, and no bean list.
        Intent view = new Intent(Intent.ACTION_VIEW).setClass(app, GalleryActivity.class)
                .setDataAndType(Uri.fromFile(files.get(3)), "image/png");
        ActivityController<GalleryActivity> c = Robolectric.buildActivity(GalleryActivity.class, view).setup();
        controllers.add(c);
        GalleryActivity single = c.get();
        assertEquals("1/1", single.mTitle.getText().toString());
        // There is no delete for a single file. Share still works and hands out a content URI
        // rather than the file URI.
        assertEquals(View.GONE, single.mBottomBarRight.getVisibility());
        single.mBottomBarLeft.performClick();
        Uri stream = ViewerTestSupport.pickShareTarget(single).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (Cursor file = single.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("photo4.png", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
    }
}
