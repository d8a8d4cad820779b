// Stand-in for the outside utility library com.plus.utils (not served by any registry): file and
// asset helpers on the app context (files dir, assets).
package com.plus.utils;

import android.content.Context;

import app.context.ContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils2 {

    private static Context context() {
        return ContextHolder.getInstance().getContext();
    }

    /**
     * Absolute path of the app's private files dir.
     */
    public static String getFilesDir2() {
        return context().getFilesDir().getAbsolutePath();
    }

    /**
     * The segments joined under the files dir, e.g. {"web_cache"} gives files/web_cache. Nothing
     * is created.
     */
    public static File buildPath(String[] segments) {
        File file = context().getFilesDir();
        for (String segment : segments) {
            file = new File(file, segment);
        }
        return file;
    }

    /**
     * Whole file content, or null if it cannot be read.
     */
    public static byte[] readBytes(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readAll(in);
        } catch (IOException e) {
            LogUtil.logThrowable(e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Whole asset content, or null if the asset is missing or unreadable.
     */
    public static byte[] readAssetBytes(String assetPath) {
        InputStream in = null;
        try {
            in = context().getAssets().open(assetPath);
            return readAll(in);
        } catch (IOException e) {
            LogUtil.logThrowable(e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Asset content as UTF-8 text, or null if it cannot be read.
     */
    public static String readAssetText(String assetPath) {
        byte[] bytes = readAssetBytes(assetPath);
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Replaces the file content; the parent dir is created when missing. False on failure.
     */
    public static boolean writeBytes(File file, byte[] data) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtil.logThrowable(e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Copies src over dst. Failures are thrown to the caller.
     */
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Deletes a file, or a directory with everything in it. True when nothing is left.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
