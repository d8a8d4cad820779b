/*
 * Downloads one task into its file on a background thread, either by decoding an inline Base64
 * data URL or over HTTP(S) with an optional byte range. run() loops through attempts: it checks
 * the network, builds a request (openConnection), validates the reply (checkResponse), opens the
 * file at the already-written offset (openFile) and streams bytes into it (copyStream). Failures
 * are raised as DownloadException codes, chiefly through handleException, and run turns each code
 * into a task status, a redirect follow, a delayed retry or a stop. Status and progress reach the
 * listener, cast to DownloadThreadManager, only while the inherited running flag is false.
 */
package com.miterix.downloader;

import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import common.util.text.log.LogMessageBuilder;

public class DownloadThread extends BaseDownloadThread {
    /**
     * Output file opened by openFile; every exit path of run closes it.
     */
    private RandomAccessFile file;
    /**
     * Not reset by run, so redirects are counted across all runs of this object; checkResponse
     * increments it and run stops following at 10.
     */
    private int redirectCount = 0;
    /**
     * Consecutive retry count: reset at the start of run and after every chunk copied, so the
     * limit of 5 applies to failures in a row.
     */
    private int retryCount = 0;

    public DownloadThread(DownloadTaskInfo task, DownloadListener3 listener) {
        super(task, listener);
    }

    @Override
    public void run() {
        // Runs at background priority so the copy loop competes less with foreground work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        retryCount = 0;
        InputStream input = null;
        // Each pass is one attempt; continue re-enters after a redirect or a scheduled retry, and
        // only the completion shortcut breaks out to the cleanup below.
        while (true) {
            try {
                if (task.getEtag().startsWith("data")) {
                    // data URL: the payload after the comma is Base64
                    String content = task.getEtag();
                    byte[] bytes;
                    try {
                        // Decodes everything after the first comma; with no comma, indexOf gives
                        // -1 and the whole string is decoded.
                        bytes = Base64.decode(content.substring(content.indexOf(",") + 1).getBytes(), Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        throw new DownloadException(6, "invalid data url");
                    }
                    input = new ByteArrayInputStream(bytes);
                    // The decoded size becomes the expected length, which copyStream compares
                    // against at end of stream.
                    task.setCurrentBytes((long) bytes.length);
                } else {
                    if (!DownloadUtils2.isNetworkAvailable()) {
                        throw new DownloadException(1, "unavailable network");
                    }
                    // Task flag 2 refuses mobile data and reports code 1, so the task waits
                    // instead of failing.
                    if (task.getTaskFlag() == 2 && DownloadUtils2.isMobileConnected()) {
                        throw new DownloadException(1, "only data available, waiting for wifi");
                    }
                    // A slice whose written count already equals its known length is marked done
                    // without connecting.
                    if (task.getCurrentBytes() > 0 && task.getTotalBytes() == task.getCurrentBytes()) {
                        task.setStatus(200);
                        Log.i("DownloadThread", "Download Success");
                        notifyState();
                        break;
                    }
                    HttpURLConnection connection = openConnection();
                    checkResponse(connection);
                    try {
                        input = connection.getInputStream();
                    } catch (Exception e1) {
                        // handleException always throws, so input is non-null past this point.
                        handleException(e1);
                    }
                }
                // Opened only after the response is accepted, seeking to the bytes already written
                // so writes resume there.
                openFile();
                copyStream(input);
                // copyStream also returns once running is set; success is reported only if running
                // is still false.
                if (!running) {
                    task.setStatus(200);
                    Log.i("DownloadThread", "Download Success");
                    notifyState();
                }
                try {
                    if (file != null) {
                        file.close();
                    }
                    input.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
                return;
            } catch (DownloadException e4) {
                // With running set, the failure is dropped: resources are closed and no status is
                // posted.
                if (running) {
                    try {
                        if (file != null) {
                            file.close();
                        }
                        if (input != null) {
                            input.close();
                        }
                    } catch (IOException e12) {
                        e12.printStackTrace();
                    }
                    return;
                }
                Log.e("DownloadThread", e4.getMessage());
                int errorCode = e4.code;
                try {
                    if (file != null) {
                        file.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
                // The error code is stored on the task through setRetryCount.
                task.setRetryCount(errorCode);
                Log.i("DownloadThread", "Download failed, errorCode=" + errorCode);
                // Codes map as: 1 to status 195, 8 to 196, 4 to a redirect follow, 5 to a delayed
                // retry, anything else to 400.
                if (errorCode != 1) {
                    if (errorCode != 8) {
                        if (errorCode != 4) {
                            if (errorCode != 5) {
                                task.setStatus(400);
                                notifyState();
                                String url = task.getEtag();
                                HashMap<String, String> params = new HashMap<String, String>() {
                                    {
                                        put("download_error_url", url);
                                    }
                                };
                                try {
                                    // Reports the failing URL through an analytics class looked up
                                    // by name; if the class or method cannot be found, the
                                    // exception is printed and ignored.
                                    Class.forName("com.miterix.browser.analytics.TAnalytics").getMethod("logCommonEvent", new Class[]{String.class, Map.class}).invoke(null, new Object[]{"download_error", params});
                                } catch (Exception e6) {
                                    e6.printStackTrace();
                                }
                                return;
                            }
                            // Code 5 retries only resumable tasks, and at most 5 times in a row.
                            if (!task.isResumable() || retryCount >= 5) {
                                task.setStatus(400);
                            } else {
                                retryCount++;
                                task.setStatus(194);
                            }
                            Log.i("DownloadThread", "retry count=" + retryCount);
                            notifyState();
                            if (task.getStatus() == 400) {
                                return;
                            }
                            try {
                                // Backoff grows linearly: retry 1 waits 5 s, retry 3 waits 15 s,
                                // retry 5 waits 25 s.
                                Thread.sleep((long) (retryCount * 5000));
                            } catch (InterruptedException e9) {
                                e9.printStackTrace();
                            }
                            continue;
                        }
                        // checkResponse has already incremented redirectCount; the tenth redirect
                        // makes it 10 and ends the task with status 400.
                        if (redirectCount < 10) {
                            continue;
                        }
                        task.setStatus(400);
                    } else {
                        task.setStatus(196);
                    }
                } else {
                    task.setStatus(195);
                }
                notifyState();
                return;
            } catch (Throwable th) {
                try {
                    if (file != null) {
                        file.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e13) {
                    e13.printStackTrace();
                }
                // Unexpected throwables propagate after the file and stream are closed.
                throw th;
            }
        }
        // Reached only through the completion shortcut's break.
        try {
            if (file != null) {
                file.close();
            }
            if (input != null) {
                input.close();
            }
        } catch (IOException e11) {
            e11.printStackTrace();
        }
    }

    private HttpURLConnection openConnection() throws DownloadException {
        try {
            URL url = new URL(task.getEtag());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // 30 s connect and read timeouts; expiry surfaces as SocketTimeoutException, which
            // handleException maps to the retry code 5.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if ("https".equals(url.getProtocol())) {
                HttpsURLConnection sConnection = (HttpsURLConnection) connection;
                DownloadUtils2.configureSsl(sConnection);
            }
            // Redirects are left to checkResponse so it can rewrite the task URL and count them.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("User-Agent", DownloadUtils2.getUserAgent());
            if (!TextUtils.isEmpty(task.getUserAgent())) {
                // The value from getUserAgent is sent as Referer, while the User-Agent header
                // itself comes from DownloadUtils2.
                connection.setRequestProperty("Referer", task.getUserAgent());
            }
            if (task.getCookie() != null) {
                // Sends the ETag saved by checkResponse back as If-Match, so a resumed range is
                // requested against the same entity.
                connection.setRequestProperty("If-Match", task.getCookie());
            }
            if (task.getCurrentBytes() > 0) {
                // The range starts at the getTaskSpeed offset plus the bytes written and ends at
                // that offset plus the expected length minus 1: offset 1000, written 200, length
                // 500 gives bytes=1200-1499.
                long requestStart = task.getTaskSpeed() + task.getTotalBytes();
                long requestEnd = (task.getTaskSpeed() + task.getCurrentBytes()) - 1;
                connection.setRequestProperty("Range", "bytes=" + requestStart + "-" + requestEnd);
                Log.d("DownloadThread", "slice " + task.getThreadFlag() + " request range bytes=" + requestStart + "-" + requestEnd);
            }
            // The stored session cookie is attached only on API level 21 and above.
            if (Build.VERSION.SDK_INT >= 21) {
                String session = task.getNote();
                if (!(session == null || session.isEmpty())) {
                    connection.addRequestProperty("Cookie", session);
                }
            }
            return connection;
        } catch (Exception e) {
            handleException(e);
            return null;
        }
    }

    private void notifyState() {
        // Requires listener to be a DownloadThreadManager; otherwise the cast throws
        // ClassCastException.
        if (!running) {
            ((DownloadThreadManager) listener).postStatus(task);
        }
    }

    private void checkResponse(HttpURLConnection connection) throws DownloadException {
        try {
            connection.connect();
            // Only 301, 302, 303, 307 and 308 count as redirects.
            if (connection.getResponseCode() == 301 || connection.getResponseCode() == 302 || connection.getResponseCode() == 303
                    || connection.getResponseCode() == 307 || connection.getResponseCode() == 308) {
                // The Location header is resolved against the current URL, so relative targets
                // work, and becomes the task's new URL for the next pass of run.
                task.setEtag(new URL(connection.getURL(), connection.getHeaderField("Location")).toString());
                redirectCount++;
                throw new DownloadException(4, "redirect count=" + redirectCount + ", max=" + 10);
            } else if (connection.getResponseCode() >= 400) {
                // 4xx and 5xx replies map to code 6, which run treats as a final failure.
                throw new DownloadException(6, "http data error, response code=" + connection.getResponseCode());
            } else {
                if (connection.getResponseCode() == 200 && task.getTaskSpeed() == 0) {
                    // The whole file is sent again, so it is written from its start.
                    task.onBytesProgress(0);
                }
                String cookie = connection.getHeaderField("ETag");
                String length = connection.getHeaderField("Content-Length");
                // Keeps the first ETag seen; later ones never replace it.
                if (!(cookie == null || task.getCookie() != null)) {
                    task.setCookie(cookie);
                }
                if (length != null) {
                    // The length is set only when still unknown, so a resumed slice keeps its
                    // earlier value; an unparseable header stores -1.
                    if (task.getCurrentBytes() == 0) {
                        try {
                            task.setCurrentBytes(Long.parseLong(length));
                        } catch (NumberFormatException e) {
                            task.setCurrentBytes(-1);
                        }
                        // Fails with code 7 before any bytes are written when the announced length
                        // does not fit in free space.
                        if (task.getCurrentBytes() >= DownloadUtils2.getAvailableSpace()) {
                            throw new DownloadException(7, "no enough space");
                        }
                    }
                } else {
                    task.setCurrentBytes(-1);
                }
                // Status 192 is posted once, on the first accepted response.
                if (task.getStatus() != 192) {
                    task.setStatus(192);
                    notifyState();
                }
            }
        } catch (DownloadException e) {
            // The connection is dropped on every failure path before the exception leaves.
            connection.disconnect();
            throw e;
        } catch (Exception e2) {
            connection.disconnect();
            handleException(e2);
        }
    }

    /**
     * Always throws. Code 1 means no usable network. Code 5 triggers a retry. Code 8 applies only
     * when the manager is not available and Wi-Fi is connected. Everything else is code 6.
     */
    private void handleException(Exception e) throws DownloadException {
        int code;
        try {
            // An interrupt only cuts this one-second wait short and is ignored.
            Thread.sleep(1000);
        } catch (InterruptedException e2) {
        }
        Log.i("DownloadThread", LogMessageBuilder.create("throw Download Exception is ").append(e.getClass().getName()).append(", Network is ").append(DownloadUtils2.isNetworkAvailable()).append(", Screen is ").append(((DownloadThreadManager) listener).isAvailable()).append(", ID=").append(task.getId()).toString());

        // Network loss is checked first, so a timeout with no network yields code 1 rather than a
        // retry; on mobile data, only task flag 1 goes on to the checks below.
        if (!DownloadUtils2.isNetworkAvailable() || (DownloadUtils2.isMobileConnected() && task.getTaskFlag() != 1)) {
            throw new DownloadException(1, "no available network");
        }

        if (e instanceof SocketTimeoutException || e instanceof UnknownHostException || e instanceof ProtocolException) {
            code = 5;
        } else  if (e instanceof SocketException && retryCount < 5) {
            code = 5;
        } else if (((DownloadThreadManager) listener).isAvailable() || !DownloadUtils2.isWifiConnected()) {
            code = 6;
        } else {
            code = 8;
        }
        if (code == 5) {
             throw new DownloadException(5, "time out or unexpected socket error, need to start retry");
        } else if(code == 8) {
            throw new DownloadException(8, "unexpected socket exception");
        } else {
            throw new DownloadException(6, "http data error");
        }
    }

    private void copyStream(InputStream input) throws DownloadException {
        try {
            byte[] buffer = new byte[4096];
            long timeReCalc = System.currentTimeMillis();
            long bytesReCalc = 0;
            while (true) {
                int bytes = input.read(buffer);
                // While running is false each chunk is written; once it is set, the loop returns
                // without further writes.
                if (!running) {
                    if (bytes >= 0) {
                        if (bytes > 0) {
                            try {
                                file.write(buffer, 0, bytes);
                            } catch (Exception e) {
                                // A write failure is blamed on space when the chunk exceeds free
                                // space (code 7), otherwise on the file (code 3).
                                if (((long) bytes) > DownloadUtils2.getAvailableSpace()) {
                                    throw new DownloadException(7, "no enough space");
                                } else {
                                    throw new DownloadException(3, "write file error");
                                }
                            }
                        }
                        task.onBytesProgress(task.getTotalBytes() + ((long) bytes));
                        retryCount = 0;
                        // Progress is posted only after more than 4096 new bytes and more than 1.5
                        // s since the last post.
                        if (task.getTotalBytes() - bytesReCalc > 4096 && System.currentTimeMillis() - timeReCalc > 1500) {
                            if (!running) {
                                ((DownloadThreadManager) listener).postProgress(task);
                            }
                            timeReCalc = System.currentTimeMillis();
                            bytesReCalc = task.getTotalBytes();
                        }
                    } else {
                        // At end of stream an unknown length (0 or -1) is replaced by the count
                        // actually written.
                        if (task.getCurrentBytes() <= 0) {
                            task.setCurrentBytes(task.getTotalBytes());
                        }
                        // A known length that differs from the written count throws, with the code
                        // chosen by isResumable; for example, length 10000 with 9800 written.
                        if (task.getCurrentBytes() > 0
                                && task.getCurrentBytes() != task.getTotalBytes()) {
                                if (task.isResumable()) {
                                    throw new DownloadException(6, "mismatched content length");
                                } else {
                                    throw new DownloadException(5, "mismatched content length");
                                }
                            }
                        return;
                    }
                } else {
                    return;
                }
            }
        } catch (DownloadException e) {
            throw e;
        } catch (Exception e2) {
            // Read errors go through handleException, which picks the code.
            handleException(e2);
        }
    }

    private void openFile() throws DownloadException {
        try {
            File outFile = task.getFile();
            // A missing file is created; if creation fails the download stops with code 3.
            if (!outFile.exists() ? !outFile.createNewFile() : false) {
                throw new DownloadException(3, "cant create download file");
            }
            Log.d("DownloadThread", "slice " + task.getThreadFlag() + " download to " + outFile.getPath());
            file = new RandomAccessFile(outFile, "rw");
            file.seek(task.getTotalBytes());
        } catch (Exception e) {
            // Every failure in this method surfaces as code 3, a final failure in run.
            throw new DownloadException(3, "get download file error");
        }
    }
}
