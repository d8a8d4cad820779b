/*
 * Abstract Thread base that holds a download task, its listener and a volatile running flag, and
 * names the thread from the task's id and thread flag.
 */
package com.miterix.downloader;

public abstract class BaseDownloadThread extends Thread {
    protected volatile boolean running;
    protected DownloadTaskInfo task;
    protected DownloadListener3 listener;

    public BaseDownloadThread(DownloadTaskInfo info, DownloadListener3 listener) {
        this.running = false;
        this.task = info;
        this.listener = listener;
        this.setName("BaseThread-" + info.getId() + "-" + info.getThreadFlag());
    }
}
