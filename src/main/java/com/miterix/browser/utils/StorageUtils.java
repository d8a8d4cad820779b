/*
 * Lists the mounted storage volumes whose root can be read, using the public StorageVolume API
 * from API 24 and hidden StorageManager methods, reached by reflection, before that. getVolume
 * builds a new list and a new SD card map, fills both through addVolume, and only then replaces
 * the shared SDCardMap. volumePath chooses getDirectory on API 30 and above and the reflected
 * getPath below it.
 */
package com.miterix.browser.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mounted storage volumes (internal storage and SD cards).
 */
public class StorageUtils {

    /**
     * SD card number to the directory name of its root, filled by getVolume: 0 is the first
     * removable volume, 1 the second, and so on.
     */
    public static Map<Integer, String> SDCardMap = new LinkedHashMap<>();

    /**
     * An unchanging pair of a volume's root path and whether it is removable.
     */
    public static class Volume {
        private final String path;
        private final boolean removable;

        public Volume(String path, boolean removable) {
            this.path = path;
            this.removable = removable;
        }

        public String getPath() {
            return path;
        }

        public boolean isRemovable() {
            return removable;
        }
    }

    /** The mounted volumes with a readable root; never null. */
    public static List<Volume> getVolume(Context context) {
        List<Volume> volumes = new ArrayList<>();
        Map<Integer, String> sdCards = new LinkedHashMap<>();
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (storageManager != null) {
                if (Build.VERSION.SDK_INT >= 24) {
                    for (StorageVolume volume : storageManager.getStorageVolumes()) {
                        if (Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                            addVolume(volumes, sdCards, volumePath(volume), volume.isRemovable());
                        }
                    }
                } else {
                    // Hidden before API 24: StorageManager.getVolumeList() and its StorageVolume.
                    Object list = StorageManager.class.getMethod("getVolumeList").invoke(storageManager);
                    // The hidden result is an array of a hidden type, so java.lang.reflect.Array
                    // reads its length and items; a null result gives no volumes.
                    for (int i = 0; list != null && i < Array.getLength(list); i++) {
                        Object volume = Array.get(list, i);
                        String path = (String) volume.getClass().getMethod("getPath").invoke(volume);
                        boolean removable = (Boolean) volume.getClass().getMethod("isRemovable").invoke(volume);
                        String state = (String) StorageManager.class.getMethod("getVolumeState", String.class)
                                .invoke(storageManager, path);
                        if (Environment.MEDIA_MOUNTED.equals(state)) {
                            addVolume(volumes, sdCards, path, removable);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The map is replaced even when nothing was found, so card numbers from an earlier scan
        // are dropped.
        SDCardMap = sdCards;
        return volumes;
    }

    private static void addVolume(List<Volume> volumes, Map<Integer, String> sdCards, String path, boolean removable) {
        // A null path (getDirectory can return null) or an unreadable root is skipped, so it gets
        // neither a list entry nor a card number.
        if (path == null || !new File(path).canRead()) {
            return;
        }
        volumes.add(new Volume(path, removable));
        if (removable) {
            // The key is the count so far, so cards are numbered 0, 1, ... in scan order; a second
            // removable volume at /storage/card2 maps 1 to "card2".
            sdCards.put(sdCards.size(), new File(path).getName());
        }
    }

    private static String volumePath(StorageVolume volume) throws Exception {
        if (Build.VERSION.SDK_INT >= 30) {
            File dir = volume.getDirectory();
            return dir == null ? null : dir.getAbsolutePath();
        }
        Method getPath = StorageVolume.class.getMethod("getPath");
        return (String) getPath.invoke(volume);
    }
}
