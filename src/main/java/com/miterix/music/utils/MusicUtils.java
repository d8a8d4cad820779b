package com.miterix.music.utils;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.miterix.music.model.Song;

import java.io.File;

import lib.permission.request.PermissionRequestManager;
import lib.permission.request.PermissionResultCallback;

public class MusicUtils {

    /**
     * The song in an audio file: title and artist from its tags (the title falls back to the file
     * name without extension), length in ms (0 when the tags have none). Null for no file or a
     * file that does not exist.
     */
    public static Song fileToSong(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        Song song = new Song();
        song.setPath(file.getAbsolutePath());
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        song.setTitle(dot > 0 ? name.substring(0, dot) : name);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            if (!TextUtils.isEmpty(title)) {
                song.setTitle(title);
            }
            song.setArtist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(duration)) {
                song.setDuration(Integer.parseInt(duration));
            }
        } catch (Exception e) {
            // unreadable tags: the file name and an unknown length stand
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return song;
    }

    /**
     * Calls onGranted at once when every permission is held, else asks the system; the answer
     * arrives through the activity's onRequestPermissionsResult (forwarded to
     * PermissionRequestManager).
     */
    public static void requestPermissions(Activity activity, String[] permissions, final PermissionCallback callback) {
        PermissionRequestManager manager = PermissionRequestManager.getInstance();
        if (manager.hasPermissions(activity, permissions)) {
            callback.onGranted();
            return;
        }
        manager.requestPermissions(activity, permissions, new PermissionResultCallback() {
            @Override
            public void onGranted() {
                callback.onGranted();
            }

            @Override
            public void onDenied(String permission) {
                callback.onDenied();
            }
        });
    }
}
