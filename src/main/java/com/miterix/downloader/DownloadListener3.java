/*
 * Empty marker interface; a download thread takes one as its listener and casts it to a manager
 * type.
 */
package com.miterix.downloader;

public interface DownloadListener3 {
}
