/*
 * Drives the download screens under Robolectric against a DownloadTestHost, which serves files,
 * keeps the download rows and the download folder, and logs each request's headers. setUp gives
 * every test an empty database, a started host and both storage permissions. open builds an
 * activity, records its controller and pumps the host, and tearDown takes every recorded
 * controller down before stopping the host. Each test acts only through the UI: row taps, popup
 * menus, the delete and rename dialogs, the folder picker and the task-count dialog. It then waits
 * on the host's stored rows, the files in its folder or the requests it logged, because the engine
 * does its work off the test thread.
 */
package com.miterix.browser.activity.download;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.VideoPlayActivity;
import com.miterix.browser.activity.ViewerTestSupport;
import com.miterix.browser.activity.gallery.GalleryActivity;
import com.miterix.browser.activity.settings.DownloadConfigActivity;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.FileUtils;
import com.miterix.downloader.DownloadBean;
import com.miterix.downloader.DownloadManager;
import com.miterix.downloader.DownloadTestHost;
import com.miterix.music.activity.MusicPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download screens (list, downloaded videos, settings and folder picker) with the real service. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {

    /**
     * Started in setUp and stopped last in tearDown; tests read its rows, its folder and its
     * logged requests to see what the engine did.
     */
    private DownloadTestHost host;
    /**
     * Holds every controller open builds, including screens opened partway through a test, so
     * tearDown can take each one down.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Set only by openList, together with list; tests that never open the downloads screen leave
     * both null.
     */
    private DownLoadActivity activity;
    private DownloadListFragment list;

    /**
     * Runs before each test, so every test starts from an empty database and a freshly started
     * host that already has both storage permissions.
     */
    @Before
    public void setUp() throws Exception {
        TestEnv.freshDatabase();
        host = new DownloadTestHost().start();
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Activities are paused, stopped and destroyed before host.stop(), so their lifecycle
        // callbacks still run while the host is up.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        host.stop();
    }

    /**
     * setup() takes the activity through create, start and resume. The pump that follows lets the
     * host handle whatever opening set off before the caller looks at the screen.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        host.pump();
        return controller.get();
    }

    /** Opens the downloads screen and waits for its rows. */
    private void openList(int rows) throws Exception {
        activity = open(DownLoadActivity.class, new Intent().putExtra("index", 0));
        list = activity.downloadListFragment;
        // Rows arrive from the database after the screen opens, so this waits for an exact count;
        // a duplicate or a missing row keeps the wait going.
        host.waitFor(() -> list.downloadList.size() == rows);
    }

    private View row(int position) {
        // Builds a new row view from the adapter with nothing to recycle, so each call shows the
        // adapter's current data rather than a view that is on screen.
        return list.adapter.getView(position, null, list.lv_download_list.getWrappedList());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Rows are found by file name because the list puts running downloads before finished ones.
     * The first match wins, and a name that is absent fails the test.
     */
    private int position(String name) {
        for (int i = 0; i < list.downloadList.size(); i++) {
            if (name.equals(list.downloadList.get(i).getFileName())) return i;
        }
        throw new AssertionError(name + " not listed");
    }

    private void tapRow(String name) {
        int i = position(name);
        // Clicks through the wrapped ListView with a freshly built view, the position and the
        // adapter's item id, the way a real tap reaches the item listener. The pump then lets the
        // screen and the engine react.
        list.lv_download_list.getWrappedList().performItemClick(row(i), i, list.adapter.getItemId(i));
        host.pump();
    }

    private void tapMenuItem(String title) {
        // Pumps first so the popup opened by the preceding click exists before the latest popup
        // window is read.
        host.pump();
        ListView menu = (ListView) shadowOf(host.app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View item = menu.getAdapter().getView(i, null, menu);
            // Each item is matched by the text of the TextView that ViewerTestSupport.find returns
            // for it. A title that no item carries fails with an AssertionError.
            if (title.equals(ViewerTestSupport.find(item, TextView.class).getText().toString())) {
                menu.performItemClick(item, i, i);
                host.pump();
                return;
            }
        }
        throw new AssertionError(title + " not in menu");
    }

    /** Confirms the delete dialog, first ticking "delete the file too" (a tap on its body) if asked. */
    private static void confirmDelete(boolean withFile) {
        View box = ShadowDialog.getLatestDialog().findViewById(R.id.uf);
        if (withFile) {
            ((View) box.getParent()).performClick();
            // Checking the selected state makes a tap that did not tick the box fail here, rather
            // than later as a file that survived.
            assertTrue(box.isSelected());
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.s6).performClick();
    }

    @Test
    public void listShowsRunningAndFinishedAndPauseResumeGoesOnWhereItStopped() throws Exception {
        // The body is 400 * 1024 = 409600 bytes. holdPath and holdAfter tell the host to hold
        // big.bin at 100 KB, so the download is still running when the list opens, which the
        // checks on row 0 rely on.
        byte[] body = DownloadTestHost.bytes(400 * 1024, 7);
        host.serve("/files/big.bin", body);
        host.holdPath = "/files/big.bin";
        host.holdAfter = 100 * 1024;
        // An already finished download gives the list a second row, under its own header.
        host.finished("done.zip", "application/zip", new byte[10 * 1024], System.currentTimeMillis());
        host.add("/files/big.bin", "big.bin");
        // Waits until host.held reaches zero and the running row has saved some bytes, so the
        // progress and size checks below see a partial download.
        host.waitFor(() -> host.held.getCount() == 0 && host.rows().stream()
                .anyMatch(bean -> "big.bin".equals(bean.getFileName()) && bean.getDownloadedSize() > 0));

        // Two rows: the running big.bin and the finished done.zip.
        openList(2);
        // Running first, under the "downloading" header, with done/total and progress; then the
        // finished one with its size.
        assertEquals("big.bin", list.downloadList.get(0).getFileName());
        View header = list.adapter.getHeaderView(0, null, list.lv_download_list.getWrappedList());
        assertEquals(activity.getString(R.string.download_status_downloading), text(header, R.id.tv_date));
        // Only the end of the text is checked, because the done part depends on how many bytes
        // have arrived; the 409600-byte total reads 400 KB.
        assertTrue(text(row(0), R.id.tv_download_size).endsWith("/400 KB"));
        assertTrue(((ProgressBar) row(0).findViewById(R.id.pb_download_progress)).getProgress() > 0);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.tv_download_speed).getVisibility());
        // A finished row shows just its size: 10 * 1024 bytes reads 10 KB.
        assertEquals("10 KB", text(row(1), R.id.tv_download_size));

        // getType() is what these tests use as the download's id for host.row. It is read while
        // big.bin is still row 0.
        int id = list.downloadList.get(0).getType();
        tapRow("big.bin");
        // The first tap stops the download. The wait covers both the stored row and the list's
        // bean reaching 193, the status that pause leads to in the next test, so the second tap
        // lands on a row the list already shows as stopped.
        host.waitFor(() -> host.row(id).getStatus() == 193 && list.downloadList.get(position("big.bin")).getStatus() == 193);
        // Read before the gate is counted down, so this is the offset that the resume request must
        // start from.
        long saved = host.row(id).getDownloadedSize();
        host.gate.countDown();
        tapRow("big.bin");

        host.waitFor(() -> host.row(id).getStatus() == 200);
        // The whole body must match byte for byte, so a resume that repeated or skipped any bytes
        // fails here.
        assertArrayEquals(body, Files.readAllBytes(new File(host.folder(), "big.bin").toPath()));
        Map<String, String> last = host.requests.get(host.requests.size() - 1);
        // The last logged request is the resume. Its Range runs from saved to the last byte: if
        // 102400 bytes had been saved, it would read bytes=102400-409599.
        assertEquals("bytes=" + saved + "-" + (body.length - 1), last.get("range"));
        assertEquals("\"v1\"", last.get("if-match"));
    }

    @Test
    public void resumeAnsweredWithTheWholeFileWritesItFromTheStart() throws Exception {
        byte[] body = DownloadTestHost.bytes(400 * 1024, 8);
        host.serve("/files/whole.bin", body);
        host.holdPath = "/files/whole.bin";
        host.holdAfter = 100 * 1024;
        host.add("/files/whole.bin", "whole.bin");
        host.waitFor(() -> host.held.getCount() == 0 && host.rows().get(0).getDownloadedSize() > 0);
        int id = host.rows().get(0).getType();
        // The manager is paused directly, because this test never opens the list.
        DownloadManager.getInstance().pause(id);
        host.waitFor(() -> host.row(id).getStatus() == 193);
        // From here on, the host answers the resume with the whole file instead of the requested
        // range.
        host.ignoreRange = true;
        host.gate.countDown();
        DownloadManager.getInstance().resume(id);

        // Waits for either 200 or 400, so a resume that fails also ends the wait; the next line
        // then requires 200.
        host.waitFor(() -> host.row(id).getStatus() == 200 || host.row(id).getStatus() == 400);
        assertEquals(200, host.row(id).getStatus());
        // The file equals body exactly, so the full response has to have replaced the partial
        // bytes instead of being added after them.
        assertArrayEquals(body, Files.readAllBytes(new File(host.folder(), "whole.bin").toPath()));
        // The request still carried a Range header; it was the host that ignored it.
        assertTrue(host.requests.get(host.requests.size() - 1).containsKey("range"));
    }

    @Test
    public void tappingAFinishedFileOpensItInTheScreenForItsType() throws Exception {
        // finished returns the download's id, and only the image's id is kept, for the event
        // posted at the end. The times 1000 to 4000 give each file a distinct finish time.
        int image = host.finished("pic.png", "image/png", new byte[]{1, 2}, 1000);
        host.finished("song.mp3", "audio/mpeg", new byte[]{3}, 2000);
        host.finished("movie.mp4", "video/mp4", new byte[]{4}, 3000);
        host.finished("doc.pdf", "application/pdf", new byte[]{5}, 4000);
        openList(4);

        tapRow("pic.png");
        // Each tap starts one activity and getNextStartedActivity takes it off the queue, so every
        // check reads the intent that the tap just before it produced.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<DownloadBean> images = intent.getParcelableArrayListExtra("info");
        // The gallery receives a bean list in "info" and an index in "position"; the bean at that
        // index must be the image that was tapped.
        assertEquals("pic.png", images.get(intent.getIntExtra("position", -1)).getFileName());

        tapRow("song.mp3");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The music player receives paths in "array" and an index in "index"; the path at that
        // index must end with the tapped file's name.
        assertTrue(intent.getStringArrayListExtra("array").get(intent.getIntExtra("index", -1)).endsWith("song.mp3"));

        tapRow("movie.mp4");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        // The video player receives the file as the intent's data, and its path must be the file
        // in the host folder.
        assertEquals(new File(host.folder(), "movie.mp4").getPath(), intent.getData().getPath());

        tapRow("doc.pdf");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        // No component is set: the PDF goes to whatever handles ACTION_VIEW for application/pdf.
        assertNull(intent.getComponent());

        // The gallery deleted the image: its row leaves the list.
        EventUtils.post(9001, Integer.valueOf(image));
        // idle runs the main-thread work that the posted event queued, after which the image's row
        // is gone and three rows remain.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.downloadList.size());
    }

    @Test
    public void deleteRemovesTheRowAndTheFileOnlyWhenAsked() throws Exception {
        host.finished("keep.txt", "text/plain", "a".getBytes(), 1000);
        host.finished("gone.txt", "text/plain", "b".getBytes(), 2000);
        openList(2);

        // Edit mode, select one row, delete with its file.
        list.iv_edit.performClick();
        tapRow("gone.txt");
        list.deleteButton.performClick();
        // The pump lets the confirmation dialog appear before confirmDelete reads it.
        host.pump();
        confirmDelete(true);
        // The wait is on the stored rows dropping to one; only after that is the file's absence
        // checked.
        host.waitFor(() -> host.rows().size() == 1);
        assertFalse(new File(host.folder(), "gone.txt").exists());
        // Advances the main looper by 600 ms, so that list updates posted with a delay have run
        // before the list size is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, list.downloadList.size());

        // From the row's menu, without the file: the record goes, the file stays.
        row(0).findViewById(R.id.iv_download_more).performClick();
        tapMenuItem(activity.getString(R.string.base_delete));
        // Left unticked this time, so only the record is removed and keep.txt stays on disk.
        confirmDelete(false);
        host.waitFor(() -> host.rows().isEmpty());
        assertTrue(new File(host.folder(), "keep.txt").exists());
    }

    @Test
    public void renameFromTheRowMenuRenamesTheFile() throws Exception {
        host.finished("old.txt", "text/plain", "text".getBytes(), 1000);
        openList(1);

        row(0).findViewById(R.id.iv_download_more).performClick();
        tapMenuItem(activity.getString(R.string.base_rename));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.d5)).setText("new.txt");
        // The dialog's EditText d5 gets the new name, and s6 then confirms it, as in the delete
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.s6).performClick();

        // Waits for both the stored row and the list's bean to carry the new name, since each one
        // changes on its own.
        host.waitFor(() -> "new.txt".equals(host.rows().get(0).getFileName())
                && "new.txt".equals(list.downloadList.get(0).getFileName()));
        assertEquals("text", new String(Files.readAllBytes(new File(host.folder(), "new.txt").toPath())));
        assertFalse(new File(host.folder(), "old.txt").exists());
        // getFilePath holds a URI, so it is parsed and its path compared with the renamed file's
        // path.
        assertEquals(new File(host.folder(), "new.txt").getPath(), Uri.parse(host.rows().get(0).getFilePath()).getPath());
    }

    @Test
    public void menuVideosListsOnlyFinishedVideosAndEditModeDeletesThemAll() throws Exception {
        host.finished("movie.mp4", "video/mp4", new byte[]{1}, 1000);
        host.finished("clip.webm", "video/webm", new byte[]{2}, 2000);
        host.finished("song.mp3", "audio/mpeg", new byte[]{3}, 3000);
        int failed = host.finished("broken.mp4", "video/mp4", new byte[]{4}, 4000);
        // broken.mp4 is stored as finished and then restarted with an error. That leaves movie.mp4
        // and clip.webm as the only finished videos, and the screen may list only those two.
        host.service.getSlice().restartWithError(new int[]{failed}, 6);

        // The browser opens on a page served by the host; a click on lf opens a dialog whose
        // GridView holds the menu.
        BrowserActivity browser = open(BrowserActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(host.url("/page.html"))));
        browser.findViewById(R.id.lf).performClick();
        host.pump();
        GridView menu = ShadowDialog.getLatestDialog().findViewById(R.id.er);
        // The item at position 2 is the one that is expected to start DownloadListFileActivity.
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        host.waitFor(() -> shadowOf(browser).peekNextStartedActivity() != null);
        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals(DownloadListFileActivity.class.getName(), intent.getComponent().getClassName());

        // The captured intent is used to open the videos screen itself.
        DownloadListFileActivity videos = open(DownloadListFileActivity.class, intent);
        assertEquals(host.app.getString(R.string.download_file_video), videos.tv_title.getText().toString());
        List<String> names = new ArrayList<>();
        for (DownloadBean bean : videos.downloadBeans) names.add(bean.getFileName());
        assertEquals(2, names.size());
        assertTrue(names.contains("movie.mp4") && names.contains("clip.webm"));

        // Edit mode, select all, delete with the files.
        videos.iv_tool_bar_right.performClick();
        videos.iv_tool_bar_left.performClick();
        videos.tv_delete_confirm.performClick();
        host.pump();
        confirmDelete(true);
        // Two rows remain: song.mp3 and broken.mp4.
        host.waitFor(() -> host.rows().size() == 2);
        assertTrue(videos.downloadBeans.isEmpty());
        // Deleting every row also ends edit mode, and the screen's bean list is left empty.
        assertFalse(videos.editMode);
        assertFalse(new File(host.folder(), "movie.mp4").exists());
        assertFalse(new File(host.folder(), "clip.webm").exists());
        assertTrue(new File(host.folder(), "song.mp3").exists());
    }

    /**
     * The folder adapter's items are File objects. The first one whose name matches is clicked,
     * and no match fails the test.
     */
    private static void pickFolder(SelectFileActivity picker, String name) {
        ListView folders = picker.findViewById(R.id.ky);
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if (name.equals(((File) folders.getAdapter().getItem(i)).getName())) {
                folders.performItemClick(folders.getAdapter().getView(i, null, folders), i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void pickedFolderTakesTheNextDownloadAndAFolderThatCannotBeWrittenIsRefused() throws Exception {
        // Both folders are made under the base path so the picker lists them; the assert fails if
        // either folder cannot be created.
        File movies = new File(FileUtils.getBasePath(), "Movies");
        File gone = new File(FileUtils.getBasePath(), "Gone");
        assertTrue(movies.mkdirs() && gone.mkdirs());

        DownloadConfigActivity settings = open(DownloadConfigActivity.class, new Intent());
        settings.findViewById(R.id.gi).performClick();
        // Tapping gi starts the folder picker; its intent is kept and used to open the picker
        // twice.
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(SelectFileActivity.class.getName(), pick.getComponent().getClassName());

        // A folder that is gone by the time OK is pressed cannot be written to: nothing changes.
        String before = AppSettings.getDownloadDir().getPath();
        SelectFileActivity picker = open(SelectFileActivity.class, pick);
        pickFolder(picker, "Gone");
        // Gone is deleted after it is picked and before t6 is pressed, so the folder has vanished
        // by the time the choice is made.
        assertTrue(gone.delete());
        picker.findViewById(R.id.t6).performClick();
        assertTrue(picker.isFinishing());
        // The picker still finishes, but the download directory keeps the value it had before.
        assertEquals(before, AppSettings.getDownloadDir().getPath());

        picker = open(SelectFileActivity.class, pick);
        pickFolder(picker, "Movies");
        picker.findViewById(R.id.t6).performClick();
        assertEquals(movies.getPath(), AppSettings.getDownloadDir().getPath());

        host.serve("/files/next.bin", DownloadTestHost.bytes(2048, 9));
        host.add("/files/next.bin", "next.bin");
        // The first download after choosing Movies has to land there, with all 2048 bytes.
        host.waitFor(() -> !host.rows().isEmpty() && host.rows().get(0).getStatus() == 200);
        assertEquals(new File(movies, "next.bin").getPath(), Uri.parse(host.rows().get(0).getFilePath()).getPath());
        assertEquals(2048, new File(movies, "next.bin").length());
    }

    @Test
    public void taskCountChoiceIsKeptAndAppliedToTheEngine() throws Exception {
        DownloadConfigActivity settings = open(DownloadConfigActivity.class, new Intent());
        // Tapping gj opens a dialog whose RecyclerView lists the choices.
        settings.findViewById(R.id.gj).performClick();
        host.pump();
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.my);
        // A RecyclerView makes no item views until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition would return null.
        choices.measure(0, 0);
        choices.layout(0, 0, 1000, 1000);
        choices.findViewHolderForAdapterPosition(3).itemView.performClick();
        host.pump();

        // Picking position 3 stores 3, while the engine runs 4 threads and the reopened screen
        // shows "4", so the stored value is one less than the count.
        assertEquals(3, AppSettings.getDownloadTaskNum());
        assertEquals(4, host.threadCount());
        // A second settings screen reads the saved choice back, so the choice outlives the screen
        // that made it.
        DownloadConfigActivity again = open(DownloadConfigActivity.class, new Intent());
        assertEquals("4", text(again.findViewById(R.id.gj), R.id.tg));
    }
}
