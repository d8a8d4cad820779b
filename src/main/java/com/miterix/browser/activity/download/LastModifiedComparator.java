package com.miterix.browser.activity.download;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files newest first by last-modified time; files modified at the same time compare equal.
 * The task argument is not kept.
 */
class LastModifiedComparator implements Comparator {

    LastModifiedComparator(OfflinePageActivity.LoadOfflinePagesTask loadOfflinePagesTask) {
    }

    @Override
    public int compare(Object file, Object otherFile) {
        return Long.compare(((File) otherFile).lastModified(), ((File) file).lastModified());
    }
}
