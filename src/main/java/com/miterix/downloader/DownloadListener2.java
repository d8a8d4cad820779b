package com.miterix.downloader;

import java.util.List;

/**
 * UI-side download callbacks. DownloadManager calls them on the main thread. Every callback does
 * nothing by default, so a listener overrides only what it needs. The tag groups listeners so that
 * DownloadManager.removeListenersByTag can drop all of one screen's listeners at once.
 */
public abstract class DownloadListener2 {

    private String tag;

    public DownloadListener2() {
    }

    public DownloadListener2 setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getTag() {
        return tag;
    }

    /**
     * The service asks whether a request may be added. Answer with client.startDownload or
     * client.cancel.
     */
    public void onDownloadAddConfirm(DownloadRequest request, RemoteDownloadClient client) {
    }

    /**
     * Only a mobile network is available. controller.pause confirms, controller.cancel declines.
     */
    public void onDownloadNetworkConfirm(DownloadBean bean, RemoteDownloadController controller) {
    }

    public void onDownloadStatusChanged(DownloadBean bean) {
    }

    public void onDownloadProgressChanged(DownloadBean bean) {
    }

    public void onDownloadListLoaded(DownloadQuery query, List<DownloadBean> list) {
    }
}
