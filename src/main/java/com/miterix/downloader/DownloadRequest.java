/*
 * Collects what the caller knows about one download, such as url, file path and name, tag, user
 * agent and resume flag, through chained setters. toBean then turns it into a DownloadBean for the
 * rest of the engine. A request's identity is its creation time in milliseconds, because equals
 * and hashCode look only at createTime. The Parcel constructor reads fields in the order
 * writeToParcel writes them.
 */
package com.miterix.downloader;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.CookieManager;

public class DownloadRequest implements Parcelable{

    private String url;
    private String tag;
    private String filePath;
    private String fileName;
    private String referer;
    private String userAgent;
    private boolean resumable;
    private String cookie;
    /**
     * Stamped once in the public constructor and carried through the parcel, so a request still
     * equals itself after crossing processes.
     */
    long createTime;
    /**
     * Row id given by DownloadDBHelper.insertRequest. It is not parcelled.
     */
    private int id;

    /**
     * Package-private callback set through setListener; it is not part of the parcel.
     */
    DownloadListener2 listener;

    protected DownloadRequest(Parcel in){
        url = in.readString();
        tag = in.readString();
        filePath = in.readString();
        fileName = in.readString();
        referer = in.readString();
        createTime = in.readLong();
        userAgent = in.readString();
        resumable = in.readInt() > 0;
        cookie = in.readString();
    }


    /**
     * Reads the WebView cookie store for url once, at construction, so cookies set later are not
     * picked up. getCookie2 returns this captured value, which is null when the store has none for
     * the url.
     */
    public DownloadRequest(String url) {
        this.url = url;
        createTime = System.currentTimeMillis();
        String cookie = CookieManager.getInstance().getCookie(url);
        this.cookie = cookie;
    }

    public DownloadRequest setListener(DownloadListener2 listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置下载文件路径
     *
     * @param filePath 下载文件路径
     */

    public DownloadRequest setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public String getCookie2(){
        return cookie;
    }

    public void setId(int id) {
        this.id = id;
    }
    public void placeholder(int nothing){}

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public DownloadRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getReferer() {
        return referer;
    }

    public DownloadRequest setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public DownloadRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public boolean isResumable() {
        return resumable;
    }

    /**
     * Copies file name, referer, file path, url, tag, user agent and createTime into a new bean.
     * The bean's other fields keep their defaults.
     */
    public DownloadBean toBean() {
        DownloadBean bean = new DownloadBean();
        bean.setFileName(fileName);
        bean.setReferer(referer);
        bean.setFilePath(filePath);
        bean.setUrl(url);
        bean.setTag(tag);
        bean.setUserAgent(userAgent);
        bean.createTime = this.createTime;
        return bean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(tag);
        dest.writeString(filePath);
        dest.writeString(fileName);
        dest.writeString(referer);
        dest.writeLong(createTime);
        dest.writeString(userAgent);
        dest.writeInt(resumable?1:0);
        dest.writeString(cookie);
    }
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DownloadRequest) {
            // Only createTime is compared, so two requests made in the same millisecond are equal
            // even when their urls differ.
            return createTime == ((DownloadRequest) obj).createTime;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit time into an int the way Long.hashCode does. For example, a createTime
        // of 2^32 + 5 gives 4.
        return (int) (createTime ^ (createTime >>> 32));
    }


    public static final Creator<DownloadRequest> CREATOR = new Creator<DownloadRequest>() {
        @Override
        public DownloadRequest createFromParcel(Parcel in) {
            return new DownloadRequest(in);
        }

        @Override
        public DownloadRequest[] newArray(int size) {
            return new DownloadRequest[size];
        }
    };
}
