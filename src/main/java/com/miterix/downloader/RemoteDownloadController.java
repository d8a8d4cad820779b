/*
 * Wraps a remote confirm callback: pause confirms it and marks it finished, and cancel forwards
 * only while nothing has been confirmed yet.
 */
package com.miterix.downloader;

import android.os.RemoteException;

public class RemoteDownloadController {
    private IDownloadConfirmResult service;
    private boolean finished = false;

    protected RemoteDownloadController(IDownloadConfirmResult service) {
        this.service = service;
    }

    public void pause() {
        if (this.service != null) {
            try {
                // Marked before confirm(), so a failed confirm still blocks later cancels.
                this.finished = true;
                this.service.confirm();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    public void cancel() {
        if (!this.finished && this.service != null) {
            try {
                this.service.cancel();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }
}
