/*
 * Package-private interface exposing a listener, a running flag and a database helper.
 */
package com.miterix.downloader;

interface Downloadable {
IDownloadListener getStatus();

boolean isRunning();

DownloadDBHelper getSlice();

}
