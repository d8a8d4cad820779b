/*
 * Holds the state of one slice of a download. The constructor copies fields from a DownloadBean
 * and keeps the SliceInfo; the byte accessors read and write that SliceInfo directly, so changes
 * here show up in it. The target File is the bean's file path, used as is for file: URIs and
 * otherwise resolved under the configured save path. A slice that already has progress gets a "."
 * and its index appended.
 */
package com.miterix.downloader;

import android.net.Uri;

import com.plus.utils.LogUtil;

import java.io.File;

public class DownloadTaskInfo {
    private final int id;
    private final String userAgent;
    private final int flag;
    private File file;
    private String etag;
    private String cookie;
    private int status;
    private SliceInfo task;
    private int retryCount;
    private String note;
    private boolean resumable;
    private String fileName;
    private String destinationPath;

    public DownloadTaskInfo(DownloadBean bean, SliceInfo threadInfo) {
        this.task = threadInfo;
        this.id=bean.getType();
        // Fields come from bean getters with other names: etag from getUrl, flag from getMaxSpeed,
        // cookie from getMimeType, retryCount from getProgress, note from getEtag, fileName from
        // getSavePath and destinationPath from getFolder.
        this.etag = bean.getUrl();

        Uri uri = Uri.parse(bean.getFilePath());
        String ext = "";
        // Example: slice index 2 with progress above 0 and path /d/a.zip gives /d/a.zip.2. A
        // negative index or zero progress uses the path unchanged.
        if (threadInfo.getSliceIndex() >= 0 && threadInfo.getProgress() > 0) {
            ext = "." + Integer.toString(threadInfo.getSliceIndex());
        }
        if ("file".equals(uri.getScheme())) {
            this.file = new File(uri.getPath() + ext);
        } else {
            // Reads config through DownloadManager.getInstance(), so init must have run before any
            // task is built.
            this.file = new File(DownloadManager.getInstance().config.getSavePath(), uri.getPath() + ext);
        }
        this.flag = bean.getMaxSpeed();
        this.cookie = bean.getMimeType();
        this.userAgent = bean.getUserAgent();
        this.status = bean.getStatus();
        this.retryCount = bean.getProgress();
        this.note = bean.getEtag();
        this.resumable = bean.isResumable();
        this.fileName = bean.getSavePath();
        this.destinationPath = bean.getFolder();
    }

    public int getTaskFlag() {
        return flag;
    }

    public void setRetryCount(int i) {
        this.retryCount = i;
    }

    /**
     * Writes the slice's position, which getTotalBytes returns.
     */
    public void onBytesProgress(long currentBytes) {
        LogUtil.logInfo("currentBytes=" + currentBytes);
        task.setPosition(currentBytes);
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getNote() {
        return this.note;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCurrentBytes(long currentBytes) {
        task.setProgress(currentBytes);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTotalBytes() {
        return task.getPosition();
    }

    public void setDestinationPath(String path) {
        this.destinationPath = path;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    /**
     * @return Returns the cookie.
     */
    public String getCookie() {
        return cookie;
    }

    /**
     * @return Returns the file.
     */
    public File getFile() {
        return file;
    }


    public int getId() {
        return this.id;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getDestinationPath() {
        return this.destinationPath;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public int getThreadFlag() {
        return task.getSliceIndex();
    }

    /**
     * Returns the slice's length, not a rate.
     */
    public long getTaskSpeed() {
        return this.task.getLength();
    }

    public int getStatus() {
        return this.status;
    }

    public long getCurrentBytes() {
        return this.task.getProgress();
    }

    public String getEtag() {
        return this.etag;
    }

    public boolean isResumable() {
        return resumable;
    }
}
