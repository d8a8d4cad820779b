/*
 * Checks that videos reported through the page's JavaScript bridge fill the video drawer of
 * BrowserActivity. A local HttpServer answers every path with a video/mp4 body of 2000 or 200000
 * bytes, the activity loads a page, and the test calls OnVideoFound on the bridge registered as
 * phoenix. Two of the three reports reach the list; the drawer is then opened and drawn frame by
 * frame, and a history update for a new page empties the list. tearDown destroys the activity and
 * stops the server, so the test must set both.
 */
package com.miterix.browser.activity.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.webcore.bridge.WebJsBridge;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {
    /**
     * Both are assigned inside the test, and tearDown uses them without a null check.
     */
    private ActivityController<BrowserActivity> controller;
    private HttpServer server;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop(0);
    }

    private static String name(ListAdapter adapter, int position, ListView list) {
        return ((TextView) adapter.getView(position, null, list).findViewById(R.id.tw)).getText().toString();
    }

    @Test
    public void foundVideoAppearsInTheDrawer() throws Exception {
        // Videos on 127.0.0.1: clip.mp4 is above the default size rule (100 kB), small.mp4 is not.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Any path containing small gets 2000 bytes and any other path gets 200000; the length
            // passed to sendResponseHeaders becomes the response's Content-Length.
            int size = exchange.getRequestURI().getPath().contains("small") ? 2000 : 200000;
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, size);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[size]);
            }
        });
        server.start();
        TestEnv.freshDatabase();
        Context c = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(BrowserActivity.class,
                c.getPackageManager().getLaunchIntentForPackage(c.getPackageName())).setup();
        BrowserActivity activity = controller.get();
        EventUtils.post(4003, "https://example.org/watch");
        shadowOf(Looper.getMainLooper()).idle();

        // The port is read back after start because port 0 asked the system for a free one.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        WebView page = (WebView) TabManager.getInstance(activity).getCurrentProxy();
        WebJsBridge phoenix = (WebJsBridge) shadowOf(page).getJavascriptInterface("phoenix");
        // small.mp4 falls under the size rule and is left out, so clip.mp4 and live.m3u8 make up
        // the two entries.
        phoenix.OnVideoFound(base + "/small.mp4", "video/mp4");
        phoenix.OnVideoFound(base + "/clip.mp4", "video/mp4");
        phoenix.OnVideoFound(base + "/live.m3u8", "video/mp4");
        ListView list = (ListView) activity.findViewById(R.id.web_video_list);
        TestEnv.idleUntil(() -> list.getAdapter().getCount() == 2);
        // After the count reaches 2, a short real sleep and another idle give a late result time
        // to arrive, so the check for exactly 2 would catch an extra entry.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());

        View button = activity.findViewById(R.id.web_video_button);
        assertTrue(button.isShown());
        button.performClick();
        // The drawer slides while it is drawn.
        View root = activity.getWindow().getDecorView();
        // Drawing the decor view into a bitmap every 20 ms of looper time, 30 times, covers 600 ms
        // of the slide.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(canvas);
        }
        assertTrue(list.isShown());
        String names = name(list.getAdapter(), 0, list) + " " + name(list.getAdapter(), 1, list);
        assertTrue(names, names.contains("clip.mp4") && names.contains("live"));
        // The CheckBox b9 in the first row starts checked.
        assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.b9)).isChecked());

        // A new page drops the list.
        shadowOf(page).getWebViewClient().doUpdateVisitedHistory(page, "https://example.org/next", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
    }
}
