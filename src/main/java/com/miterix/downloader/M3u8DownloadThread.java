/*
 * Downloads a playlist of media segments into one local file on a background thread, and can
 * resume across restarts. run loops once per segment: prepareUrls builds or restores the segment
 * list and a "segment|bytes" cursor stored on the task. createSegmentConnection and checkResponse
 * then open the current segment with a Range header and handle redirects, and openFile and
 * readStream append its bytes and advance the cursor. Failures go through handleException, which
 * turns them into DownloadException codes that run maps to task statuses, retries or waits. State
 * and progress are posted to the listener, which is cast to DownloadThreadManager.
 */
package com.miterix.downloader;

import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import javax.net.ssl.HttpsURLConnection;

import com.plus.utils.LogUtil;

import common.util.text.log.LogMessageBuilder;

public class M3u8DownloadThread extends BaseDownloadThread {

    /**
     * Counts redirects across the whole run and is never reset, so ten redirects in total, over
     * all segments, end the download with status 400.
     */
    private int redirectCount = 0; // 下载的分片跳转次数
    /**
     * Counts code-5 retries; it is reset at the start of run and after each read in readStream, so
     * only retries with no read in between add up.
     */
    private int retryCount = 0;  // 重试次数
    /**
     * Index into urls of the segment being fetched; it is persisted with downloadedBytes as the
     * destination path "index|bytes".
     */
    private int segmentIndex = 0;

    private RandomAccessFile randomAccessFile;
    /**
     * Bytes already written for the current segment only; this is the Range start, so a cursor of
     * "3|40960" resumes segment 3 with bytes=40960-.
     */
    private long downloadedBytes = 0; // 已经下载的字节数
    /**
     * Segment URLs in playlist order, also persisted on the task as its file name joined by "|".
     */
    private List<String> urls = new ArrayList<>();

    /**
     * Time of the last progress post, used to limit postProgress to once per 1500 ms.
     */
    private long lastUpdateTime = System.currentTimeMillis();

    public M3u8DownloadThread(DownloadTaskInfo downloadTaskInfo, DownloadListener3 downloadListener) {
        super(downloadTaskInfo, downloadListener);
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        retryCount = 0;
        InputStream inputStream = null;
        // Each pass handles one segment: a finished segment continues to the next index, a failure
        // falls to the switch below, and the finally block closes the file and stream after every
        // pass.
        while (true) {
            int code;
            try {
                // 检查网络异常，抛出自定义异常，然后处理
                if (!DownloadUtils2.isNetworkAvailable()) {
                    throw new DownloadException(1,
                            "unavailable network");
                }
                // With task flag 2, a mobile connection counts as no network and yields code 1,
                // that is status 195.
                if (task.getTaskFlag() == 2 && DownloadUtils2.isMobileConnected()) {
                    throw new DownloadException(1,
                            "only data available, waiting for wifi");
                }
                // 检测已经下载完成
                if (task.getCurrentBytes() > 0 && task.getTotalBytes() == task.getCurrentBytes()) {
                    task.setStatus(200);
                    Log.i("M3u8DownloadThread", "Download Success");
                    notifyDownloadState();
                    return;
                }
                // 准备m3u8分片的url
                prepareUrls();
                // When the inherited running flag is true the thread exits at once;
                // notifyDownloadState also posts nothing in that state.
                if (running) {
                    return;
                }
                // 建立连接http client
                HttpURLConnection connection = createSegmentConnection();
                // checkResponse throws code 4 after rewriting the URL, so the next pass requests
                // the redirect target.
                checkResponse(connection);
                // handleException always throws, so openFile is reached only after a stream has
                // been obtained.
                try {
                    inputStream = connection.getInputStream();
                } catch (Exception e) {
                    handleException(e);
                }
                openFile();
                // 向文件中写数据
                readStream(inputStream);
                if (running) {
                    return;
                }
                // readStream has already advanced segmentIndex at end of stream, so reaching the
                // list size means the last segment is done; otherwise the next pass reloads the
                // cursor "index|0" that readStream saved, which resets downloadedBytes.
                if (segmentIndex >= urls.size()) {
                    task.setStatus(200);
                    Log.i("M3u8DownloadThread", "Download Success");
                    notifyDownloadState();
                    return;
                } else {
                    Log.i("M3u8DownloadThread", "Download next url, index=" + segmentIndex);
                    continue;
                }
            } catch (DownloadException e) {
                if (running) {
                    return;
                }
                Log.e("M3u8DownloadThread", e.getMessage());
                code = e.code;
            } finally {
                // This runs on success, continue and failure alike, so each pass reopens the file
                // and the connection.
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException ignore) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignore) {
                    }
                }
            }
            // The error code itself is stored through setRetryCount.
            task.setRetryCount(code);
            Log.i("M3u8DownloadThread", "Download failed, errorCode=" + code);
            // Code 1 gives status 195 and code 8 gives 196; codes 4 and 5 may loop again, and any
            // other code ends with 400. Each break falls through to the final state post below.
            switch (code) {
                case 1: {
                    task.setStatus(195);
                    break;
                }
                case 4: {
                    // 检测跳转次数，如果大于设置的最大跳转次数，判定为失败
                    if (redirectCount < 10) {
                        // Continuing here posts nothing; the next pass requests the URL that
                        // checkResponse stored.
                        continue;
                    } else {
                        task.setStatus(400);
                        break;
                    }
                }
                case 8: {
                    task.setStatus(196);
                    break;
                }
                case 5: {
                    // 5次以内的重试
                    if (task.isResumable() && retryCount < 5) {
                        retryCount++;
                        task.setStatus(194);
                    } else {
                        task.setStatus(400);
                    }
                    Log.i("M3u8DownloadThread", "retry count=" + retryCount);
                    notifyDownloadState();
                    if (task.getStatus() == 400) {
                        return;
                    }
                    try {
                        // The wait grows linearly: the first retry waits 5000 ms, the third 15000
                        // ms, the fifth 25000 ms.
                        Thread.sleep(5000 * retryCount);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    continue;
                }
                default: {
                    task.setStatus(400);
                    break;
                }
            }
            notifyDownloadState();
            break;
        }
    }

    /**
     * 解析获取have the url list
     */
    private void prepareUrls() throws DownloadException {
        // With no saved file name, the list is parsed from the playlist text held in the task's
        // etag and saved joined by "|" as the file name, and the cursor starts at "0|0". Otherwise
        // both are restored, so "2|512" resumes segment 2 at byte 512. Parse errors, including a
        // cursor without exactly two fields, go to handleException.
        try {
            if (TextUtils.isEmpty(task.getFileName())) {
                urls = parseM3u8(task.getEtag());
                if (android.support.design.a.b_2.a(urls)) {
                    throw new DownloadException(6, "get m3u8 list failed");
                }
                StringBuilder fileNames = new StringBuilder();
                for (ListIterator<String> ite = urls.listIterator(); ite.hasNext(); ) {
                    fileNames.append(ite.next().toString());
                    if (ite.hasNext()) {
                        fileNames.append("|");
                    }
                }
                task.setFileName(fileNames.toString());
                segmentIndex = 0;
                downloadedBytes = 0;
                task.setDestinationPath("0|0");
            } else {
                urls = new ArrayList<>();
                String[] strUrls = task.getFileName().split("\\|");
                Collections.addAll(urls, strUrls);
                if (TextUtils.isEmpty(task.getDestinationPath())) {
                    segmentIndex = 0;
                    downloadedBytes = 0;
                    task.setDestinationPath("0|0");
                } else {
                    String[] temp = task.getDestinationPath().split("\\|");
                    if (temp == null || temp.length != 2) {
                        throw new IllegalArgumentException("wrong m3u8 status format");
                    }
                    segmentIndex = Integer.parseInt(temp[0]);
                    downloadedBytes = Long.parseLong(temp[1]);
                }
            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * 到达原始url，并获取下载重定向的地址
     */
    private void checkResponse(HttpURLConnection connection) throws DownloadException {
        // connect sends the request; the response code then selects redirect, error or success
        // handling.
        try {
            connection.connect();
            // For 301, 302 and 303, Location is resolved against the current URL and replaces this
            // segment's entry, the list is persisted, and code 4 makes run try again.
            if ((connection.getResponseCode() == 301)
                    || (connection.getResponseCode() == 302)
                    || (connection.getResponseCode() == 303)) {
                urls.set(segmentIndex, new URL(connection.getURL(), connection.getHeaderField("Location")).toString());
                task.setFileName(TextUtils.join("|", urls));
                redirectCount++;
                throw new DownloadException(4,
                        "redirect count=" + redirectCount + ", max=10");
            } else if (connection.getResponseCode() >= 400) {
                // A 4xx or 5xx response becomes code 6, which run turns into final status 400.
                throw new DownloadException(6,
                        "http data error, response code=" + connection.getResponseCode());
            } else if (connection.getResponseCode() == 200 && downloadedBytes > 0) {
                // The whole segment is sent again, so it is written from its start.
                task.onBytesProgress(task.getTotalBytes() - downloadedBytes);
                // With a total of 90000 of which 40000 belong to this segment, the line above
                // passes 50000 to onBytesProgress; clearing the count and the cursor then restarts
                // the segment at byte 0.
                downloadedBytes = 0;
                task.setDestinationPath(segmentIndex + "|0");
            }
            task.setCurrentBytes(-1L);
            // Status 192 is set and posted only when it changes, not once per segment.
            if (task.getStatus() != 192) {
                task.setStatus(192);
                notifyDownloadState();
            }
        } catch (DownloadException e) {
            throw e;
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * 打开本地文件
     */
    private void openFile() throws DownloadException {
        // A missing file is created; any failure here surfaces as code 3, which run maps to status
        // 400.
        try {
            File file = task.getFile();
            if (!file.exists() && !file.createNewFile()) {
                throw new DownloadException(3, "cant create download file");
            }
            Log.d("M3u8DownloadThread", "slice " + task.getThreadFlag() + " download to " + file.getPath());
            this.randomAccessFile = new RandomAccessFile(file, "rw");
            // Writes begin at task.getTotalBytes(), the same value readStream passes forward by
            // each chunk length through onBytesProgress.
            this.randomAccessFile.seek(task.getTotalBytes());
        } catch (Exception e) {
            throw new DownloadException(3, "get download file error");
        }
    }

    /**
     * Posts the task's status to the listener unless the running flag is set.
     */
    private void notifyDownloadState() {
        if (running) {
            return;
        }
        ((DownloadThreadManager) listener).postStatus(task);
    }

    /**
     * 解析m3u8文件，返回urls list
     */
    private List<String> parseM3u8(String url) {
        // Both the playlist text and the base for resolving relative lines come from
        // task.getEtag().
        return parseM3u8(url, task.getEtag());
    }

    /**
     * Treats url as playlist text. Text from each "#" to the end of its line is dropped with the
     * newline, the remaining lines become segment URLs, and a line whose URL path ends in "m3u8"
     * is fetched and parsed recursively with its own URL as the base. An exception stops the scan
     * but keeps the URLs gathered so far, and null text gives an empty list.
     */
    private List<String> parseM3u8(String url, String baseUrl) {
        List<String> list = new ArrayList<>();
        String m3u8Text = null;
        if (url != null) {
            LogUtil.logInfo(url);
            m3u8Text = url.replaceAll("#.*\n", "");
            String[] txts = m3u8Text.split("\n");
            try {
                for (String s : txts) {
                    // A tag on the last line (no newline after it) or a blank line is not a
                    // segment; resolved against the playlist URL it would fetch the playlist again.
                    if (s.trim().isEmpty() || s.startsWith("#")) {
                        continue;
                    }
                    // Lines not starting with "http" are resolved against baseUrl, so "seg1.ts"
                    // replaces the last path element of the base.
                    if (!s.startsWith("http")) {
                        s = new URL(new URL(baseUrl), s).toString();
                    }
                    if (new URL(s).getPath().endsWith("m3u8")) {
                        HttpURLConnection nested = null;
                        InputStream in = null;
                        try {
                            // createConnection returns null on failure; the resulting exception
                            // leaves the text null, so the recursive call adds nothing for this
                            // playlist.
                            nested = createConnection(s);
                            in = nested.getInputStream();
                            m3u8Text = new String(android.support.design.a.b_2.a(in));
                        } catch (Exception e) {
                            m3u8Text = null;
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException ignore) {
                                }
                            }
                            if (nested != null) {
                                nested.disconnect();
                            }
                        }
                        list.addAll(parseM3u8(m3u8Text, s));
                    } else {
                        list.add(s);
                    }
                }
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }
        }
        return list;
    }

    /**
     * 写数据到本地文件
     */
    private void readStream(InputStream inputStream) throws DownloadException {
        // Reads 4096-byte chunks until end of stream and saves the cursor after each chunk, so a
        // restart resumes mid-segment.
        try {
            byte[] buffer = new byte[4096];
            while (true) {
                int len = inputStream.read(buffer);
                if (running) {
                    return;
                }
                // At end of stream the index moves on and the next segment's cursor "index|0" is
                // saved; after the last segment the cursor is left as it is, and run sees the
                // index equal to the list size.
                if (len < 0) {
                    segmentIndex++;
                    if (segmentIndex < urls.size()) {
                        task.setDestinationPath(segmentIndex + "|0");
                    }
                    return;
                }
                if (len > 0) {
                    try {
                        randomAccessFile.write(buffer, 0, len);
                    } catch (Exception e) {
                        // A failed write is reported as code 7 when the chunk is larger than the
                        // free space, and as code 3 otherwise; run ends both with status 400.
                        if (len > DownloadUtils2.getAvailableSpace()) {
                            throw new DownloadException(7, "no enough space");
                        } else {
                            throw new DownloadException(3, "write file error");
                        }
                    }
                }
                // Each read grows the segment count, reports the total plus the chunk length,
                // saves "index|bytes" and clears retryCount.
                downloadedBytes += len;
                task.onBytesProgress(task.getTotalBytes() + len);
                task.setDestinationPath(segmentIndex + "|" + downloadedBytes);
                retryCount = 0;
                // Progress is posted at most once per 1500 ms; reads in between only update the
                // task.
                if (System.currentTimeMillis() - lastUpdateTime > 1500) {
                    if (!running) {
                        ((DownloadThreadManager) listener).postProgress(task);
                    }
                    lastUpdateTime = System.currentTimeMillis();
                } else {
                    continue;
                }
            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Waits one second, then always throws. It throws code 1 when there is no network, or on
     * mobile data when task flag is not 1. Otherwise it throws code 5 for timeouts, unknown hosts,
     * protocol errors, and socket errors while retryCount is below 5; code 8 when the listener is
     * not available and wifi is connected; and code 6 for everything else.
     */
    private void handleException(Exception e) throws DownloadException {
        try {
            // 网络异常，休眠1秒，看是否恢复连接
            Thread.sleep(1000);
        } catch (InterruptedException ignore) {
        }
        Log.i("M3u8DownloadThread", LogMessageBuilder.begin("throw Download Exception is ")
                .append(e.getClass().getName())
                .append(", Network is ").append(DownloadUtils2.isNetworkAvailable())
                .append(", Screen is ").append(((DownloadThreadManager) listener).isAvailable())
                .append(", ID=").append(task.getId())
                .toString());
        // 检测网络
        if (DownloadUtils2.isNetworkAvailable() && !(DownloadUtils2.isMobileConnected() && task.getTaskFlag() != 1)) {
            if ((e instanceof SocketTimeoutException) || (e instanceof UnknownHostException)) {
                throw new DownloadException(5,
                        "time out or unexpected socket error, need to start retry");
            } else if (e instanceof ProtocolException) {
                throw new DownloadException(5,
                        "time out or unexpected socket error, need to start retry");
            } else if (e instanceof SocketException && retryCount < 5) {
                throw new DownloadException(5,
                        "time out or unexpected socket error, need to start retry");
            } else {
                if (!((DownloadThreadManager) listener).isAvailable() && DownloadUtils2.isWifiConnected()) {
                    throw new DownloadException(8,
                            "unexpected socket exception");
                }
                throw new DownloadException(6, "http data error");
            }
        } else {
            throw new DownloadException(1, "no available network");
        }
    }

    /**
     * Builds an unopened connection for a nested playlist with 30 s timeouts, redirects not
     * followed, DownloadUtils2.configureSsl for https, and headers taken from the task; it returns
     * null on any failure.
     */
    private HttpURLConnection createConnection(String url) {
        try {
            URL downloadUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if ("https".equals(downloadUrl.getProtocol())) {
                HttpsURLConnection https = (HttpsURLConnection) connection;
                DownloadUtils2.configureSsl(https);
            }
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("User-Agent", DownloadUtils2.getUserAgent());
            // The Referer header takes the task's user-agent value; Cookie comes from the task
            // note and is added only on API 21 and above.
            if (!TextUtils.isEmpty(task.getUserAgent())) {
                connection.setRequestProperty("Referer", task.getUserAgent());
            }
            if (Build.VERSION.SDK_INT >= 21) {
                if (!TextUtils.isEmpty(task.getNote())) {
                    connection.addRequestProperty("Cookie", task.getNote());
                }
            }
            return connection;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the same settings as createConnection for the current segment, plus a Range header
     * starting at downloadedBytes. Failures go to handleException, which throws, so the caller
     * never receives null.
     */
    private HttpURLConnection createSegmentConnection() throws DownloadException {
        try {
            URL downloadUrl = new URL(urls.get(segmentIndex));
            HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if ("https".equals(downloadUrl.getProtocol())) {
                HttpsURLConnection https = (HttpsURLConnection) connection;
                DownloadUtils2.configureSsl(https);
            }
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("User-Agent", DownloadUtils2.getUserAgent());
            if (!TextUtils.isEmpty(task.getUserAgent())) {
                connection.setRequestProperty("Referer", task.getUserAgent());
            }
            // A restored cursor of "1|2048" sends "bytes=2048-"; a server that answers 200 instead
            // is handled in checkResponse.
            connection.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
            if (Build.VERSION.SDK_INT >= 21) {
                String cookie = task.getNote();
                if (cookie != null && !cookie.isEmpty()) {
                    connection.addRequestProperty("Cookie", cookie);
                }
            }
            return connection;
        } catch (Exception e) {
            handleException(e);
        }
        return null;
    }
}
