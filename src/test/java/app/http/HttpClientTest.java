/*
 * Tests HttpClient against a local HttpServer. Each request is enqueued with a tag and a callback,
 * and the callback stores "success:result" under the request's path in results. The server answers
 * every path with "body of <path>", with 404 for /missing. It holds /slow paths until the release
 * latch opens, so a test can cancel a request while it is still in flight. stopServer opens the
 * latch before stopping, so no handler stays blocked.
 */
package app.http;

import com.anka.browset.TestEnv;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer server;
    /**
     * Holds the /slow handlers. The cancel test counts it down once, and stopServer counts it down
     * again, which has no further effect.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private final Map<String, String> results = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which get() reads back when it builds each URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/slow")) {
                // The wait is capped at ten seconds, so a test that never opens the latch still
                // ends.
                try { release.await(10, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
            }
            byte[] body = ("body of " + path).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        // Without a pool the server runs its handlers on one dispatch thread, and /slow2 would
        // wait behind a blocked /slow1.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void stopServer() {
        release.countDown();
        server.stop(0);
    }

    private void get(final String path, Object tag) {
        HttpClient.getInstance().enqueue(new HttpRequest.Builder()
                .setUrl("http://127.0.0.1:" + server.getAddress().getPort() + path)
                .setTag(tag)
                .setCallback(new HttpRequest.RequestCallback() {
                    @Override
                    public void onResult(boolean success, String result) {
                        results.put(path, success + ":" + result);
                    }
                }).build());
    }

    @Test
    public void bodyArrivesAsSuccessAndAnErrorAsFailure() throws Exception {
        get("/page", "a");
        get("/missing", "a");
        TestEnv.idleUntil(() -> results.size() == 2);
        assertEquals("true:body of /page", results.get("/page"));
        // A 404 reports success false with a null result, not the error body.
        assertEquals("false:null", results.get("/missing"));
    }

    @Test
    public void cancellingOneTagLeavesTheOthers() throws Exception {
        get("/slow1", "one");
        get("/slow2", "two");
        // Gives both requests time to reach the server and block before one tag is cancelled.
        Thread.sleep(200);
        HttpClient.getInstance().cancel("one");
        // Lets both handlers answer; only the request that was not cancelled should reach its
        // callback.
        release.countDown();
        TestEnv.idleUntil(() -> results.containsKey("/slow2"));
        Thread.sleep(200);
        TestEnv.idleUntil(() -> true);
        assertEquals("true:body of /slow2", results.get("/slow2"));
        assertFalse(results.containsKey("/slow1"));
    }
}
