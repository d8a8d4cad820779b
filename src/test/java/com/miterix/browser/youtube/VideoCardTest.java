/*
 * Runs the home video card and YoutubePlayListActivity against a local HttpServer serving the feed
 * path, with VideoListManager.apiHost pointed at it and both remote card switches on. The server
 * answers videos 1 and 2, or video 3 when the query holds lastNewsId=2, and records each query so
 * the paging parameters can be checked. Tests tap rows to get the started intent and build the
 * player activity from it by hand. They play the engine's part by answering the player's evaluated
 * script with a position string. tearDown resets remote config and apiHost and stops the server.
 */
package com.miterix.browser.youtube;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.home.HomeScreen;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.webcore.bridge.WebJsBridge;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home video card and the play list, fed by a feed server on 127.0.0.1. The card is offered
 * in India; the device speaks Telugu, so the app language keeps the region.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "te-rIN")
public class VideoCardTest {
    private HttpServer server;
    /**
     * Copy-on-write because the server's handler thread adds queries while the test thread reads
     * them.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestEnv.freshDatabase();
        // Port 0 lets the system pick a free port, which is read back for apiHost.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/eagleX/news/list", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            queries.add(query);
            // Example: the first request gets Video 1 and Video 2; a request with lastNewsId=2
            // gets only Video 3.
            byte[] body = (query.contains("lastNewsId=2") ? feed(3, 3) : feed(1, 2)).getBytes(StandardCharsets.UTF_8);
            // The exact body length gives a fixed-length response.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // A static field, so it must be set before the home screen starts its first fetch.
        VideoListManager.apiHost = "http://127.0.0.1:" + server.getAddress().getPort();
        // Turns on both card switches in remote config before any activity starts.
        TestEnv.setRemote("home_page_switch_youtube", true, "home_page_switch_youtube_default", true);
    }

    @After
    public void tearDown() throws Exception {
        // Called with no pairs after each test, before apiHost is restored and the server stops.
        TestEnv.setRemote();
        VideoListManager.apiHost = "https://api.newsfeed.example";
        server.stop(0);
    }

    /** Videos number first..last, with ids, titles and view counts the app reformats. */
    private static String feed(int first, int last) {
        StringBuilder articles = new StringBuilder();
        for (int i = first; i <= last; i++) {
            // Each article has newsId i, title "Video i", viewNum i*1500 as a string and a watch
            // URL ending in vid plus i; feed(2,2) gives newsId 2, viewNum "3000", vid2.
            articles.append(i == first ? "" : ",").append("{\"newsId\":").append(i)
                    .append(",\"title\":\"Video ").append(i).append("\",\"viewNum\":\"").append(i * 1500)
                    .append("\",\"content\":{\"video\":\"https://www.youtube.com/watch?v=vid").append(i).append("\"}}");
        }
        // Wrapped as resultMap.articles, the shape the app reads.
        return "{\"resultMap\":{\"articles\":[" + articles + "]}}";
    }

    @Test
    public void cardListsTheFeedAndOpensThePlayList() throws Exception {
        ActivityController<BrowserActivity> c = HomeScreen.start();
        BrowserActivity a = c.get();
        // The video card is the third section, so it is row 2.
        assertEquals(Arrays.asList("ShortCutHolder", "GuideViewHolder", "VideoHolder", "MostVisitedHolder",
                "ManageEntryHolder"), HomeScreen.sections(a));
        View card = HomeScreen.row(a, 2).itemView;
        final RecyclerView videos = card.findViewById(R.id.nn);
        // Waits for both the adapter count and the laid-out children, because the feed arrives
        // over the network.
        TestEnv.idleUntil(() -> videos.getAdapter().getItemCount() == 2 && videos.getChildCount() == 2);
        assertEquals("Video 1", ((TextView) videos.getChildAt(0).findViewById(R.id.f6)).getText().toString());
        assertEquals("Video 2", ((TextView) videos.getChildAt(1).findViewById(R.id.f6)).getText().toString());
        // The first query carries channelId=110.
        assertTrue(queries.get(0).contains("channelId=110"));

        // b6 opens the play list with no videoId extra.
        card.findViewById(R.id.b6).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(YoutubePlayListActivity.class.getName(), more.getComponent().getClassName());
        assertNull(more.getStringExtra("videoId"));

        videos.getChildAt(1).performClick();
        Intent picked = shadowOf(a).getNextStartedActivity();
        // The second card row carries video 2's id from its watch URL.
        assertEquals("vid2", picked.getStringExtra("videoId"));
        ActivityController<YoutubePlayListActivity> p = Robolectric.buildActivity(YoutubePlayListActivity.class, picked).setup();
        WebView player = p.get().findViewById(R.id.youtube_player);
        // The player loads the embed URL for that id with autoplay=1.
        assertEquals("https://www.youtube.com/embed/vid2?autoplay=1", shadowOf(player).getLastLoadedUrl());

        final RecyclerView list = p.get().findViewById(R.id.youtube_play_list);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling needs another idle to lay out the row before it is looked up.
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // "3K" is viewNum 3000, that is 2*1500, in short form.
        assertEquals("3K", ((TextView) row.findViewById(R.id.u3)).getText().toString());
        // On this 320dp screen the row shows its thumbnail, the title on one line and the counts whole.
        assertEquals(1, ((TextView) row.findViewById(R.id.u2)).getLineCount());
        for (int id : new int[]{R.id.j9, R.id.u3, R.id.u0, R.id.tz}) {
            View part = row.findViewById(id);
            Rect seen = new Rect();
            // Each part must be fully shown: its visible width equals its whole width, and that
            // width is above zero.
            assertTrue(part.getGlobalVisibleRect(seen) && seen.width() == part.getWidth() && part.getWidth() > 0);
        }
        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The click at position 2 leads to a request with lastNewsId=2, whose answer, video 3,
        // brings the list to 4 rows.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        TestEnv.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        assertTrue(queries.get(queries.size() - 1).contains("lastNewsId=2"));
        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 now holds video 3; the player first asks the page for the current position.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The next video loads once the page has told where the one playing was.
        shadowOf(player).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        // The answer "null" gives no start, so vid3 loads plain.
        assertEquals("https://www.youtube.com/embed/vid3?autoplay=1", shadowOf(player).getLastLoadedUrl());
        p.pause().stop().destroy();
        c.pause().stop().destroy();
    }

    /** Plays the video, leaves, and the page tells the position it was left at; gives the URL played. */
    private static String playAndLeave(Intent intent, String position) {
        ActivityController<YoutubePlayListActivity> p = Robolectric.buildActivity(YoutubePlayListActivity.class, intent).setup();
        WebView player = p.get().findViewById(R.id.youtube_player);
        String played = shadowOf(player).getLastLoadedUrl();
        // Pausing evaluates POSITION_JS in the player, and the callback is answered before the
        // activity is stopped.
        p.pause();
        assertEquals(YouTubeActivity.POSITION_JS, shadowOf(player).getLastEvaluatedJavascript());
        shadowOf(player).getLastEvaluatedJavascriptCallback().onReceiveValue(position);
        p.stop().destroy();
        return played;
    }

    @Test
    public void aVideoLeftPartWayStartsThereNextTime() throws Exception {
        ActivityController<BrowserActivity> c = HomeScreen.start();
        final RecyclerView videos = HomeScreen.row(c.get(), 2).itemView.findViewById(R.id.nn);
        TestEnv.idleUntil(() -> videos.getChildCount() == 2);
        videos.getChildAt(1).performClick();
        Intent picked = shadowOf(c.get()).getNextStartedActivity();
        // Trace: the first play has no start and is left at 95; the next play starts at 95 and is
        // left at -1; the third starts over.
        assertEquals("https://www.youtube.com/embed/vid2?autoplay=1", playAndLeave(picked, "95"));
        // Played to its end: the next play starts over.
        assertEquals("https://www.youtube.com/embed/vid2?autoplay=1&start=95", playAndLeave(picked, "-1"));
        // The "null" answer from the third play also leaves the next play without a start.
        assertEquals("https://www.youtube.com/embed/vid2?autoplay=1", playAndLeave(picked, "null"));

        // Tapping the row of the video playing goes on from where it is.
        ActivityController<YoutubePlayListActivity> p = Robolectric.buildActivity(YoutubePlayListActivity.class, picked).setup();
        WebView player = p.get().findViewById(R.id.youtube_player);
        RecyclerView list = p.get().findViewById(R.id.youtube_play_list);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 is the video already playing; tapping it asks for the position, and the answer 88
        // reloads with start=88.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(player).getLastEvaluatedJavascriptCallback().onReceiveValue("88");
        assertEquals("https://www.youtube.com/embed/vid2?autoplay=1&start=88", shadowOf(player).getLastLoadedUrl());
        p.pause().stop().destroy();
        c.pause().stop().destroy();
    }

    @Test
    public void pageBridgePlaysAWatchLinkInThePlayer() throws Exception {
        ActivityController<BrowserActivity> c = HomeScreen.start();
        WebView page = (WebView) TabManager.getInstance(c.get()).getCurrentProxy();
        ((WebJsBridge) shadowOf(page).getJavascriptInterface("phoenix")).onYoutubeVideoPlay("https://m.youtube.com/watch?v=abc123");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(YouTubeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<YouTubeActivity> p = Robolectric.buildActivity(YouTubeActivity.class, intent).setup();
        WebView player = p.get().findViewById(R.id.youtube_player);
        assertEquals("https://www.youtube.com/embed/abc123?autoplay=1", shadowOf(player).getLastLoadedUrl());
        p.pause().stop().destroy();
        c.pause().stop().destroy();
    }
}
