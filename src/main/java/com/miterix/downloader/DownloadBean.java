/*
 * Holds one download's state, built from a DownloadRequest or filled from the downloads table, and
 * carries it between processes as a Parcelable. Most members are plain getters and setters. The
 * column setters near the end write database columns into fields under other names, so a value set
 * through setId is read back through getType. writeToParcel and the Parcel constructor must move
 * the same fields in the same order, because one field added to only one side shifts every later
 * read.
 */
package com.miterix.downloader;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadBean implements Parcelable {

    /**
     * Holds the row id when DownloadDBHelper fills the bean through setId. DownloadSpeedTextView
     * passes it to DownloadManager.getSpeed as the key of the running task.
     */
    private int type;

    /**
     * Creation time copied in by DownloadRequest.toBean, which is why it is package-private rather
     * than set through a setter; it is the first value in the parcel.
     */
    long createTime = 0L;

    private String fileName;
    private String referer;
    private String tag;
    private long totalSize;
    private long downloadedSize;
    private long updateTime;
    private int errorCode;
    private boolean started;
    private String mimeType;
    /**
     * setTitle does not write this public field. It writes fileName, so a title loaded from the
     * database is read through getFileName.
     */
    public String title;
    private String url;
    private int status;
    private boolean finished;
    private String filePath;
    private int progress;
    private int maxSpeed;
    private String userAgent;
    private String etag;
    private boolean resumable;
    private String cookie;
    /**
     * Likewise, setDescription writes referer and leaves this field alone.
     */
    public String description;
    private String savePath;

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public String getEtag() {
        return etag;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setReferer(String Referer) {
        this.referer = Referer;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    private String folder;

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public int getProgress() {
        return progress;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }



    public String getMimeType() {
        return mimeType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getType() {
        return type;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Empty bean for DownloadRequest.toBean and DownloadDBHelper, which fill it only through
     * setters and the package-private createTime.
     */
    public DownloadBean() {

    }

    /**
     * Reads in exactly the order writeToParcel writes. Booleans arrive as ints, and any value
     * above zero counts as true, which matches the 1 or 0 written.
     */
    protected DownloadBean(Parcel in) {
        createTime = in.readLong();
        type = in.readInt();
        fileName = in.readString();
        referer = in.readString();
        tag = in.readString();
        totalSize = in.readLong();
        downloadedSize = in.readLong();
        updateTime = in.readLong();
        errorCode = in.readInt();
        started = in.readInt() > 0;
        mimeType = in.readString();
        url = in.readString();
        status = in.readInt();
        finished = in.readInt() > 0;
        filePath = in.readString();
        progress = in.readInt();
        maxSpeed = in.readInt();
        userAgent = in.readString();
        etag = in.readString();
        resumable = in.readInt() > 0;
        cookie = in.readString();
    }

    public String getFilePath() {
        return filePath;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getFolder() {
        return folder;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTag() {
        return tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getCookie() {
        return cookie;
    }

    public int getStatus() {
        return status;
    }

    public String getFileName() {
        return fileName;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getUrl() {
        return url;
    }

    public boolean isResumable() {
        return resumable;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isStarted() {
        return started;
    }

    /*
     * Column setters used by DownloadDBHelper. Each one writes the field that the rest of the
     * engine reads that column through: _id -> getType, local_uri -> getFilePath, title ->
     * getFileName, current_bytes -> getDownloadedSize, total_bytes -> getTotalSize, deleted ->
     * isFinished, has_notify_complete -> isStarted, uri -> getUrl, lastmod -> getUpdateTime,
     * numfailed -> getErrorCode, connection_type -> getMaxSpeed, cookie_v2 -> getEtag,
     * slice_status -> getCookie, m3u8_status -> getFolder, m3u8_info -> getSavePath.
     */

    public void setId(int id) {
        // The column setters do no conversion, so a row with _id 7 gives getType() == 7. Whatever
        // setType stored before is lost, because both write the same slot.
        this.type = id;
    }

    public void setLocalUri(String localUri) {
        this.filePath = localUri;
    }

    public void setTitle(String title) {
        this.fileName = title;
    }

    public void setDescription(String description) {
        // The description column is absent from the mapping above. It lands in referer, so
        // setReferer and setDescription overwrite each other, and the one called last wins.
        this.referer = description;
    }

    public void setCurrentBytes(long currentBytes) {
        this.downloadedSize = currentBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalSize = totalBytes;
    }

    public void setDeleted(boolean deleted) {
        // A row whose deleted value is set makes isFinished true; DownloadQuery filters on that
        // same column.
        this.finished = deleted;
    }

    public void setNotifyComplete(boolean notifyComplete) {
        this.started = notifyComplete;
    }

    public void setUri(String uri) {
        this.url = uri;
    }

    public void setLastModified(long lastModified) {
        this.updateTime = lastModified;
    }

    public void setFailedCount(int failedCount) {
        this.errorCode = failedCount;
    }

    public void setConnectionType(int connectionType) {
        this.maxSpeed = connectionType;
    }

    public void setCookieV2(String cookie) {
        this.etag = cookie;
    }

    public void setSliceStatus(String sliceStatus) {
        this.cookie = sliceStatus;
    }

    public void setM3u8Status(String m3u8Status) {
        this.folder = m3u8Status;
    }

    public void setM3u8Info(String m3u8Info) {
        this.savePath = m3u8Info;
    }

    /**
     * Static factory the Parcelable contract requires; it rebuilds beans through the protected
     * Parcel constructor.
     */
    public static final Creator<DownloadBean> CREATOR = new Creator<DownloadBean>() {
        @Override
        public DownloadBean createFromParcel(Parcel in) {
            return new DownloadBean(in);
        }

        @Override
        public DownloadBean[] newArray(int size) {
            return new DownloadBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createTime);
        dest.writeInt(type);
        dest.writeString(fileName);
        dest.writeString(referer);
        dest.writeString(tag);
        dest.writeLong(totalSize);
        dest.writeLong(downloadedSize);
        dest.writeLong(updateTime);
        dest.writeInt(errorCode);
        dest.writeInt(started ? 1 : 0);
        dest.writeString(mimeType);
        dest.writeString(url);
        dest.writeInt(status);
        dest.writeInt(finished ? 1 : 0);
        dest.writeString(filePath);
        dest.writeInt(progress);
        dest.writeInt(maxSpeed);
        dest.writeString(userAgent);
        dest.writeString(etag);
        dest.writeInt(resumable?1:0);
        dest.writeString(cookie);
    }
}
