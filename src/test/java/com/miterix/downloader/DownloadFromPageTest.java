/*
 * Drives the browser's page-started download flow end to end under Robolectric. Each test opens
 * BrowserActivity on a page served by DownloadTestHost and makes the current tab's WebView report
 * a download through its listener. It then taps through the dialogs and polls the host, which
 * pumps the main looper and the service's start intents, until the stored row, the file, the
 * notification or the recorded HTTP requests match. setUp must build the fresh database and the
 * host before the activity. tearDown puts the DownloadUtils statics and the complete toast back,
 * so the next test again meets the confirm dialog.
 */
package com.miterix.downloader;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.utils.DownloadUtils;
import com.miterix.browser.view.DownloadCompleteToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloads started from a page: the WebView reports a download, the app asks, the file lands. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFromPageTest {

    /**
     * Owns the bound DownloadService, the local HTTP server and the log of every request the
     * engine made.
     */
    private DownloadTestHost host;
    private ActivityController<BrowserActivity> controller;
    private BrowserActivity activity;
    /**
     * The dialog last clicked, so shownDialog can tell a new dialog from the one already tapped.
     */
    private Dialog tapped;

    @Before
    public void setUp() throws Exception {
        // Starting from an empty database lets the waits treat rows().get(0) as this test's
        // download.
        TestEnv.freshDatabase();
        host = new DownloadTestHost().start();
        // Both storage permissions are granted on the application before the activity is set up,
        // so the flow runs with them already held.
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The activity loads page.html from the host, and this URL is what the transfers later
        // send as their referer.
        controller = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(host.url("/page.html")))).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        DownloadUtils.customDialog = null;
        // Put back to true so a following test again sees the confirm dialog.
        DownloadUtils.isConfirmDialogShow = true;
        if (DownloadCompleteToast.downloadCompleteToast != null) {
            DownloadCompleteToast.downloadCompleteToast.dismiss();
        }
        // Closing the activity before the host stops, and host.stop opens the gate, so no held
        // response is left waiting.
        controller.pause().stop().destroy();
        host.stop();
    }

    /** The page's WebView tells the app that a link is a download. */
    private void pageStartsDownload(String path, String mime) {
        WebView window = (WebView) TabManager.getInstance(activity).getCurrentWebView().getCurrentWindow();
        // Content length -1 and a null content disposition leave the size and the name for the app
        // to work out; pump then hands the service any intent it started.
        shadowOf(window).getDownloadListener().onDownloadStart(host.url(path), "UA", null, mime, -1);
        host.pump();
    }

    /** The dialog that came up since the last tap. */
    private Dialog shownDialog() throws Exception {
        // ShadowDialog keeps returning the last dialog shown, so without the identity check
        // against tapped, a second tapOk would click the dialog it had just closed.
        host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != tapped
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps R.id.s6 (Download / Continue) of the dialog that came up. */
    private void tapOk() throws Exception {
        tapped = shownDialog();
        tapped.findViewById(R.id.s6).performClick();
        host.pump();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.s8)).getText().toString();
    }

    private List<Map<String, String>> requestsFor(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        // The server's handler thread appends to host.requests, so the list is read under the same
        // lock it is written under.
        synchronized (host.requests) {
            for (Map<String, String> request : host.requests) {
                if (request.get("path").equals(path)) found.add(request);
            }
        }
        return found;
    }

    private DownloadBean waitForEnd() throws Exception {
        // 200 and 400 are the two end states these tests reach; only the first row is checked, so
        // this suits tests with a single download.
        host.waitFor(() -> !host.rows().isEmpty()
                && (host.rows().get(0).getStatus() == 200 || host.rows().get(0).getStatus() == 400));
        return host.rows().get(0);
    }

    private Notification notification(int id) {
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tests look notifications up by the row's getType(), which serves as the notification id.
        return shadowOf(nm).getNotification(id);
    }

    private static String text(Notification notification) {
        // Null-safe because waitFor polls before the notification is posted, and a missing one
        // must read as null rather than throw.
        CharSequence text = notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        return text == null ? null : text.toString();
    }

    @Test
    public void fileFromPageLandsInDownloadFolderWithRowAndCompleteNotification() throws Exception {
        // Over 1 MiB: fetched in one slice per simultaneous download (3 by default), then merged.
        byte[] body = DownloadTestHost.bytes(1536 * 1024, 1);
        host.serve("/files/report.pdf", body);
        // Set for the host root so every path on it carries sid=42; the loop below checks it on
        // each transfer.
        CookieManager.getInstance().setCookie(host.url("/"), "sid=42");

        pageStartsDownload("/files/report.pdf", "application/pdf");
        // The confirm dialog names the file after the URL's last path segment.
        assertEquals("report.pdf", ((TextView) shownDialog().findViewById(R.id.sa)).getText().toString());
        tapOk();

        // The complete notification comes once the file is whole.
        String complete = host.app.getString(R.string.download_complete);
        // Waiting on the notification text instead of the row status makes sure the file is
        // complete before its bytes are compared.
        host.waitFor(() -> !host.rows().isEmpty() && complete.equals(text(notification(host.rows().get(0).getType()))));
        DownloadBean row = host.rows().get(0);
        assertEquals(200, row.getStatus());
        assertArrayEquals(body, Files.readAllBytes(new File(AppSettings.getDownloadDir(), "report.pdf").toPath()));
        // The row keeps the MIME type in its tag.
        assertEquals("application/pdf", row.getTag());
        assertEquals(body.length, row.getTotalSize());

        // A probe and three slices, each with the page's cookie and referer; the server's ETag
        // (not the MIME type) goes back as If-Match once known.
        List<Map<String, String>> transfers = requestsFor("/files/report.pdf");
        transfers.remove(0); // the confirm dialog's size lookup
        assertEquals(1 + 3, transfers.size());
        for (Map<String, String> request : transfers) {
            assertEquals("sid=42", request.get("cookie"));
            assertEquals(host.url("/page.html"), request.get("referer"));
        }
        assertNull(transfers.get(0).get("if-match"));
        // The fourth request, the last slice, carries the host's ETag "v1".
        assertEquals("\"v1\"", transfers.get(3).get("if-match"));

        // The page shows the "download complete" bar; tapping the notification opens the file.
        host.waitFor(() -> DownloadCompleteToast.downloadCompleteToast != null);
        PendingIntent tap = notification(row.getType()).contentIntent;
        assertTrue(shadowOf(tap).isImmutable());
        // The pending intent is not sent. Its saved intent is handed to a new DownloadReceiver,
        // which must start a VIEW activity typed with the file's MIME.
        new DownloadReceiver().onReceive(host.app, shadowOf(tap).getSavedIntent());
        Intent open = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
    }

    @Test
    public void m3u8PlaylistEndsAsOneFileOfAllSegmentsInOrderEvenAfterPause() throws Exception {
        // Three segment lines and an end marker, so the engine fetches s0, s1 and s2 and has no
        // further playlist to poll.
        host.serve("/hls/list.m3u8", ("#EXTM3U\n#EXTINF:4,\ns0.ts\n#EXTINF:4,\ns1.ts\n#EXTINF:4,\ns2.ts\n"
                + "#EXT-X-ENDLIST\n").getBytes());
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        // 20, 60 and 30 KiB segments; all builds the 110 KiB concatenation the final file must
        // equal.
        int[] sizes = {20 * 1024, 60 * 1024, 30 * 1024};
        for (int i = 0; i < sizes.length; i++) {
            byte[] segment = DownloadTestHost.bytes(sizes[i], i);
            host.serve("/hls/s" + i + ".ts", segment);
            all.write(segment);
        }
        // The host sends the first 10 KiB of s1, waits 1.6 s, sends 8 KiB more, counts held down
        // and blocks on gate. The hold applies because 10,240 + 8,192 < 61,440.
        host.holdPath = "/hls/s1.ts";
        host.holdAfter = 10 * 1024;

        pageStartsDownload("/hls/list.m3u8", "application/vnd.apple.mpegurl");
        tapOk();
        // The second segment stops half way, after the engine saved where it is; pause, resume.
        host.waitFor(() -> host.held.getCount() == 0 && host.rows().get(0).getDownloadedSize() > 20 * 1024);
        int id = host.rows().get(0).getType();
        DownloadManager.getInstance().pause(id);
        // The gate opens only once the row's status shows the pause took effect, so the held
        // exchange ends after the client has let go.
        host.waitFor(() -> host.row(id).getStatus() == 193);
        host.gate.countDown();
        DownloadManager.getInstance().resume(id);

        DownloadBean row = waitForEnd();
        assertEquals(200, row.getStatus());
        assertArrayEquals(all.toByteArray(), Files.readAllBytes(new File(Uri.parse(row.getFilePath()).getPath()).toPath()));
        List<Map<String, String>> second = requestsFor("/hls/s1.ts");
        assertEquals(2, second.size());
        // s1 is requested twice, by the held answer and by the resume. The resume asks for an
        // open-ended range from a nonzero offset instead of starting over.
        assertTrue(second.get(1).get("range"), second.get(1).get("range").matches("bytes=[1-9][0-9]*-"));
    }

    @Test
    public void sameFileAgainShowsFileExistsDialogAndDownloadsAnew() throws Exception {
        host.serve("/files/notes.txt", "first version".getBytes());
        pageStartsDownload("/files/notes.txt", "text/plain");
        tapOk();
        assertEquals(200, waitForEnd().getStatus());

        // Serving new bytes under the same path, so the check below can tell the new download from
        // the old file.
        host.serve("/files/notes.txt", "second".getBytes());
        pageStartsDownload("/files/notes.txt", "text/plain");
        tapOk();
        // The file-exists dialog comes after the confirm dialog, and its Continue starts the
        // download.
        assertEquals(host.app.getString(R.string.download_exist_alert), message(shownDialog()));
        tapOk();

        File file = new File(AppSettings.getDownloadDir(), "notes.txt");
        // One row and the new text under the same name show that the old download is replaced, not
        // kept beside a renamed copy.
        host.waitFor(() -> host.rows().size() == 1 && host.rows().get(0).getStatus() == 200
                && "second".equals(new String(Files.readAllBytes(file.toPath()))));
    }

    @Test
    public void onMobileDataTheNetworkDialogAsksFirstAndContinueStarts() throws Exception {
        // Reporting mobile data makes a network dialog follow the confirm dialog.
        host.setNetwork(ConnectivityManager.TYPE_MOBILE);
        byte[] body = DownloadTestHost.bytes(10 * 1024, 5);
        host.serve("/files/clip.zip", body);

        pageStartsDownload("/files/clip.zip", "application/zip");
        tapOk();
        assertEquals(host.app.getString(R.string.download_network_confirm), message(shownDialog()));
        // No row exists until Continue is tapped on the network dialog.
        assertTrue(host.rows().isEmpty());
        tapOk();

        assertEquals(200, waitForEnd().getStatus());
        assertArrayEquals(body, Files.readAllBytes(new File(AppSettings.getDownloadDir(), "clip.zip").toPath()));
        // The page had no cookie, so none is sent (not the text "null").
        for (Map<String, String> request : requestsFor("/files/clip.zip")) {
            assertNull(request.get("cookie"));
        }
    }

    @Test
    public void linkOfUnknownTypeIsProbedOnceAndStillAsks() throws Exception {
        // No extension and no type from the page or the server: the probe learns nothing.
        host.serve("/get", "data".getBytes());
        pageStartsDownload("/get", null);
        shownDialog();
        // The sleep and pump give any further lookup time to reach the server before the count is
        // taken.
        Thread.sleep(300);
        host.pump();
        assertEquals(1, requestsFor("/get").size());
    }

    @Test
    public void redirectedLinkIsFollowedToTheFile() throws Exception {
        byte[] body = DownloadTestHost.bytes(64 * 1024, 2);
        host.serve("/files/moved.pdf", body);
        // Resolved against /go/moved.pdf, this relative location points to /files/moved.pdf; the
        // host answers with a 302 and no body.
        host.redirect("/go/moved.pdf", "../files/moved.pdf");
        pageStartsDownload("/go/moved.pdf", "application/pdf");
        tapOk();

        assertEquals(200, waitForEnd().getStatus());
        assertArrayEquals(body, Files.readAllBytes(new File(AppSettings.getDownloadDir(), "moved.pdf").toPath()));
    }

    @Test
    public void httpErrorFailsTheDownloadWithErrorNotification() throws Exception {
        // Every request for this path, including the size lookup, gets a 400 with a short body.
        host.fail("/files/missing.pdf", 400);
        pageStartsDownload("/files/missing.pdf", "application/pdf");
        tapOk();

        String error = host.app.getString(R.string.download_error);
        host.waitFor(() -> !host.rows().isEmpty() && error.equals(text(notification(host.rows().get(0).getType()))));
        assertEquals(400, host.rows().get(0).getStatus());
        File file = new File(AppSettings.getDownloadDir(), "missing.pdf");
        // Passes if the file is missing or empty.
        assertFalse(file.exists() && file.length() > 0);
    }

    @Test
    public void everyActionAskedWhileTheServiceConnectsIsCarriedOut() throws Exception {
        // Writes the file and a status-200 row straight into the database and returns that row's
        // id.
        int id = host.finished("a.txt", "text/plain", "a".getBytes(), 1000);
        final List<DownloadQuery> answered = new ArrayList<>();
        // Records each query in the order the list answers arrive.
        DownloadManager.getInstance().addListener(new DownloadListener2() {
            @Override
            public void onDownloadListLoaded(DownloadQuery query, List<DownloadBean> list) {
                answered.add(query);
            }
        });
        // Nothing is bound yet: the first call binds, the others come while it connects.
        DownloadQuery first = new DownloadQuery();
        DownloadQuery second = new DownloadQuery();
        DownloadManager.getInstance().query(first);
        DownloadManager.getInstance().remove(id);
        DownloadManager.getInstance().query(second);

        // The wait also requires the table to be empty, so the remove asked for between the two
        // queries was carried out too.
        host.waitFor(() -> answered.size() == 2 && host.rows().isEmpty());
        assertEquals(first, answered.get(0));
        assertEquals(second, answered.get(1));
    }
}
