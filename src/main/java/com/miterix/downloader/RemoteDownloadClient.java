/*
 * Wraps a remote confirm-add callback: startDownload submits a request and marks the client
 * started, and cancel reaches the remote side only if no start was attempted.
 */
package com.miterix.downloader;

import android.os.RemoteException;

public class RemoteDownloadClient {
    private IDownloadAddConfirmResult service;
    private boolean started = false;

    protected RemoteDownloadClient(IDownloadAddConfirmResult service) {
        this.service = service;
    }

    /**
     * 同步阻塞方法，请不要放在UI线程执行
     * @param request 下载请求
     * @return 是否成功的调用成功
     */
    public int startDownload(DownloadRequest request) {
        // Stays 1 when there is no service or the remote call throws.
        int result = 1;
        if (this.service != null) {
            try {
                // Set before the remote call, so a later cancel() does nothing even if confirmAdd
                // fails.
                this.started = true;
                result = this.service.confirmAdd(request);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void cancel() {
        if (!this.started && this.service != null) {
            try {
                this.service.cancel();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }
}
