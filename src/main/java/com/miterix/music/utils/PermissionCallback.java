/*
 * Receives the outcome of MusicUtils.requestPermissions: granted, or denied without naming the
 * permission.
 */
package com.miterix.music.utils;

/**
 * Answer to MusicUtils.requestPermissions.
 */
public interface PermissionCallback {

    void onGranted();

    void onDenied();
}
