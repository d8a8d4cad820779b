/*
 * Holds the public external Downloads directory, resolved once at class initialization.
 */
package com.miterix.downloader;

import android.os.Environment;

import java.io.File;

public class DownloadFolder {

    static final File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

}
