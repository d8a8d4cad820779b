package com.miterix.downloader;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.HandlerThread;

import com.anka.browset.TestEnv;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the download tests. Robolectric binds no service and delivers no started
 * service by itself: this binds the real DownloadService and hands it the intents it starts itself
 * with. It also serves files on 127.0.0.1 (honouring Range, with an ETag) and records the requests.
 */
public class DownloadTestHost {

    public final Application app = RuntimeEnvironment.getApplication();
    public DownloadService service;
    private HttpServer server;
    /** Headers of every request in order (lower-case names), plus "path". */
    public final List<Map<String, String>> requests = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> codes = new HashMap<>();
    private final Map<String, String> moved = new HashMap<>();
    /**
     * The first answer for holdPath sends holdAfter bytes, pauses long enough for the engine to
     * save its progress, sends 8 KiB more (held opens) and then waits for the gate.
     */
    public volatile String holdPath;
    public volatile int holdAfter;
    public final CountDownLatch held = new CountDownLatch(1);
    public final CountDownLatch gate = new CountDownLatch(1);
    /** When set, Range is ignored and the whole file is answered with 200. */
    public volatile boolean ignoreRange;

    public DownloadTestHost start() throws Exception {
        // Statics that outlive a test: the engine's thread manager holds the service that made it,
        // FileProvider caches the folders of the test that first used it.
        Field field = DownloadThreadManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        DownloadThreadManager old = (DownloadThreadManager) field.get(null);
        if (old != null) {
            Field work = DownloadThreadManager.class.getDeclaredField("workThread");
            work.setAccessible(true);
            ((HandlerThread) work.get(old)).quit();
            field.set(null, null);
        }
        TestEnv.forgetFileProviderRoots();
        setNetwork(ConnectivityManager.TYPE_WIFI);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        service = Robolectric.buildService(DownloadService.class).create().get();
        // No download_config in this intent: it would make a new DownloadManager.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(new Intent()));
        return this;
    }

    public void stop() {
        gate.countDown();
        server.stop(0);
    }

    public void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public static byte[] bytes(int size, long seed) {
        byte[] data = new byte[size];
        new Random(seed).nextBytes(data);
        return data;
    }

    public void serve(String path, byte[] body) {
        files.put(path, body);
    }

    /** Answers path with this status code and body, whatever is asked. */
    public void fail(String path, int code) {
        files.put(path, "error".getBytes());
        codes.put(path, code);
    }

    /** Answers path with a 302 to location, which may be relative. */
    public void redirect(String path, String location) {
        moved.put(path, location);
    }

    /**
     * Runs the main looper and gives the service the intents it started itself with. Robolectric
     * lists bind intents among them; those carry download_config and are answered by the binder
     * given at start (in the app they reach the service's own process, where the config is
     * harmless; here it would replace the UI's DownloadManager).
     */
    public void pump() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (!started.hasExtra("download_config")
                    && DownloadService.class.getName().equals(started.getComponent().getClassName())) {
                service.onStartCommand(started, 0, 0);
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public void waitFor(final Callable<Boolean> condition) throws Exception {
        TestEnv.idleUntil(() -> {
            pump();
            return condition.call();
        });
    }

    public List<DownloadBean> rows() {
        return service.getSlice().queryDownloads(new DownloadQuery(), false);
    }

    public DownloadBean row(int id) {
        List<DownloadBean> beans = service.getSlice().queryDownloads(new DownloadQuery().setIds(new int[]{id}), false);
        return beans.isEmpty() ? null : beans.get(0);
    }

    public int threadCount() {
        return DownloadManager.getInstance().config.getThreadCount();
    }

    public File folder() {
        return new File(DownloadManager.getInstance().config.getSavePath());
    }

    /** A finished download as the engine leaves it: the file in the folder and its row. */
    public int finished(String name, String mime, byte[] body, long lastmod) throws IOException {
        File file = new File(folder(), name);
        Files.write(file.toPath(), body);
        ContentValues row = new ContentValues();
        row.put("title", name);
        row.put("mimetype", mime);
        row.put("uri", url("/files/" + name));
        row.put("status", 200);
        row.put("local_uri", Uri.fromFile(file).toString());
        row.put("lastmod", lastmod);
        row.put("total_bytes", body.length);
        row.put("current_bytes", body.length);
        return (int) service.getSlice().getWritableDatabase().insert("downloads", null, row);
    }

    /** Starts a download through the API; with no screen listening, DownloadManager confirms it. */
    public void add(String path, String name) {
        DownloadManager.getInstance().add(new DownloadRequest(url(path)).setFilePath(DownloadUtils2.buildFilePath(name)));
        pump();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> headers = new HashMap<>();
        for (String name : exchange.getRequestHeaders().keySet()) {
            headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
        }
        headers.put("path", path);
        synchronized (requests) {
            requests.add(headers);
        }
        if (moved.containsKey(path)) {
            exchange.getResponseHeaders().add("Location", moved.get(path));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        byte[] body = files.get(path);
        if (body == null || codes.containsKey(path)) {
            exchange.sendResponseHeaders(body == null ? 404 : codes.get(path), body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().add("ETag", "\"v1\"");
        String range = headers.get("range");
        int from = 0;
        int to = body.length - 1;
        if (range != null && !ignoreRange) {
            String[] parts = range.substring("bytes=".length()).split("-", -1);
            from = Integer.parseInt(parts[0]);
            if (!parts[1].isEmpty()) to = Math.min(to, Integer.parseInt(parts[1]));
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            exchange.sendResponseHeaders(206, to - from + 1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
        }
        OutputStream out = exchange.getResponseBody();
        int length = to - from + 1;
        try {
            if (path.equals(holdPath) && from == 0 && holdAfter + 8192 < length) {
                holdPath = null;
                out.write(body, 0, holdAfter);
                out.flush();
                Thread.sleep(1600);
                out.write(body, holdAfter, 8192);
                out.flush();
                held.countDown();
                gate.await(10, TimeUnit.SECONDS);
                out.write(body, holdAfter + 8192, length - holdAfter - 8192);
            } else {
                out.write(body, from, length);
            }
        } catch (Exception e) {
            // The client went away, as a paused download does.
        } finally {
            exchange.close();
        }
    }
}
