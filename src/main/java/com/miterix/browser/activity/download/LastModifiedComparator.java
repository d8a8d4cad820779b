package com.miterix.browser.activity.download;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files newest first by last-modified time. The task argument is not kept.
 */
class LastModifiedComparator implements Comparator {

    LastModifiedComparator(OfflinePageActivity.LoadOfflinePagesTask loadOfflinePagesTask) {
    }

    @Override
    public int compare(Object file, Object otherFile) {
        return ((File) file).lastModified() < ((File) otherFile).lastModified() ? 1 : -1;
    }
}
