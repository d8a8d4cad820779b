/*
 * Static helpers for the app's file storage. They resolve and create its directory layout: a base
 * directory on writable external storage, or else the internal files directory, with offline,
 * cache and download subfolders. Upload, thumbnail, webpage and video folders sit under the
 * app-specific files directory. They also copy, delete, rename, list, size, Base64-encode and map
 * URIs to files. Path getters call ensureDirectory but still return the path if creation fails. No
 * mutable state is kept; getBasePath and ensureDirectory synchronize on the class.
 */
package com.miterix.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import app.context.ContextHolder;

import com.anka.browset.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.utils.file.FileComparator;
import com.miterix.browser.view.XToast;
import com.miterix.downloader.DownloadUtils2;

import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 文件工具类
 */
public class FileUtils {

    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * copyDirectory 复制文件夹
     * 
     * @param pathFrom 原始路径
     * @param pathTo 目标路径
     * @return boolean 复制结果是否成功
     */
    public static boolean copyDirectory(String pathFrom, String pathTo) {
        // Flattens the tree: nested folders recurse with the same pathTo, so every file lands
        // directly in pathTo. If a second file of the same name finds the first copy already
        // there, the method returns false.
        File dir = new File(pathFrom);
        if (!dir.exists()) {
            return false;
        }
        File[] files = dir.listFiles();
        // An empty source counts as success without creating pathTo.
        if (files.length == 0) {
            return true;
        }
        // ret holds the outcome of the latest entry, and the loop stops at the first failure, so
        // true means every copied entry succeeded.
        boolean ret = false;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                String filePath = files[i].getAbsolutePath();
                File file = new File(filePath);
                if (!file.exists()) {
                    return false;
                }
                // Keeps the separator and name. Example: /a/b/x.txt into /c gives /c/x.txt.
                int lastIndex = filePath.lastIndexOf(File.separator);
                String newPath = pathTo + filePath.substring(lastIndex);
                // Copying a file onto itself counts as failure.
                if (!newPath.equals(filePath)) {
                    File newFile = new File(newPath);
                    // Continues only when no regular file is at the target, creating pathTo first.
                    // An existing target file aborts the whole copy with false.
                    if (!newFile.exists() || !newFile.isFile()) {
                        new File(pathTo).mkdirs();
                    } else {
                        return false;
                    }
                    FileInputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        inputStream = new FileInputStream(filePath);
                        fileOutputStream = new FileOutputStream(newFile);
                        byte[] tempData = new byte[1024];
                        int sourceLength = -1;
                        while ((sourceLength = inputStream.read(tempData)) != -1) {
                            fileOutputStream.write(tempData, 0, sourceLength);
                        }
                        // Closed explicitly before ret is set, so a close error counts as failure;
                        // the later closeQuietly calls on these streams then ignore any error.
                        inputStream.close();
                        fileOutputStream.close();
                        ret = true;
                    } catch (IOException e) {
                        ret = false;
                    } finally {
                        closeQuietly(inputStream);
                        closeQuietly(fileOutputStream);
                    }
                } else {
                    ret = false;
                }
            } else if (files[i].isDirectory()) {
                ret = copyDirectory(files[i].getAbsolutePath(), pathTo);
            }
            if (!ret) {
                break;
            }
        }
        return ret;
    }

    /**
     * Closes a stream if present, swallowing IOException so cleanup in finally blocks cannot
     * throw.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /**
     * deleteFolder 删除文件夹
     * 
     * @param path 待删除路径
     * @return 删除是否成功
     */
    public static boolean deleteDirectory(String path) {
        boolean valid = true;
        File dir = new File(path);
        // A missing path or a plain file counts as success and is not deleted.
        if (!dir.isDirectory()) {
            return true;
        }
        File[] files = dir.listFiles();
        // listFiles gives null on an I/O error or an unreadable directory, which is reported as
        // failure.
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file.isFile()) {
                valid = file.delete();
            } else if (file.isDirectory()) {
                valid = deleteDirectory(file.getAbsolutePath());
            }
            if (!valid) {
                break;
            }
        }
        // Children stop at the first failure, but the directory delete is still tried. It fails
        // while anything is left, so the result rests only on this call.
        return dir.delete();
    }

    /**
     * 获取根目录（sdcard或内存）
     * 
     * @return String
     */
    public synchronized static String getBasePath() {
        File targetFile;
        // The internal files directory is used only when no external storage root is returned.
        if (Environment.getExternalStorageDirectory() == null) {
            targetFile = BrowserApp.b().getFilesDir();
        } else {
            targetFile = Environment.getExternalStorageDirectory();
        }

        // Returns null rather than an unwritable path; getDirBasePath then falls back to internal
        // storage.
        if (targetFile.canWrite()) {
            return targetFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * 获取基本目录，没有则创建 基目录 = {根目录}/AnkaBrowser <br>
     * {根目录}/AnkaBrowser/
     * 
     * @return String
     */
    public static String getDirBasePath() {

        // joinPath gives null when the base is null or the folder cannot be made, which selects
        // the internal fallback below.
        String basePath = joinPath(FileUtils.getBasePath(), "AnkaBrowser");
        if (null != basePath) {
            return basePath;
        }

        String internalPath = BrowserApp.b().getFilesDir().getAbsolutePath();
        return joinPath(internalPath, "AnkaBrowser");
    }

    /**
     * 拼接路径
     * 
     * @param basePath String
     * @param dirName String
     * @return String
     */
    private static String joinPath(String basePath, String dirName) {
        if (basePath == null) {
            return null;
        }

        String path = basePath + File.separator + dirName;

        // Directory creation is tried twice before giving up with null.
        if (!ensureDirectory(path)) {
            if (!ensureDirectory(path)) {
                return null;
            }
        }

        return path;
    }

    /**
     * 确保存在目录
     * 
     * @param basePath basePath
     * @return boolean
     */
    private static synchronized boolean ensureDirectory(String basePath) {

        // True if anything already exists at the path, even a regular file; otherwise the result
        // of mkdirs.
        boolean ret = true;
        File virtualRootPathFile = new File(basePath);
        if (!virtualRootPathFile.exists()) {
            ret = virtualRootPathFile.mkdirs();
        }
        return ret;
    }

    /**
     * 获取离线下载目录
     * 
     * @return String
     */
    public static String getOfflinePath() {
        // The result of ensureDirectory is ignored, so the path is returned even if it could not
        // be created.
        String offlinePath = FileUtils.getDirBasePath() + File.separator + "offline";
        ensureDirectory(offlinePath);
        return offlinePath;
    }

    /**
     * 获取缓存目录
     *
     * @return String
     */
    public static String getCachePath() {
        String cachePath = FileUtils.getDirBasePath() + File.separator + "cache";
        ensureDirectory(cachePath);
        return cachePath;
    }

    /**
     * 获取下载目录
     * 
     * @return String
     */
    public static String getDownloadPath() {
        String downloadPath = FileUtils.getDirBasePath() + File.separator + "download";
        ensureDirectory(downloadPath);
        return downloadPath;
    }

    /**
     * 获取截图目录，保存到公共目录下
     * 
     * @return String
     */
    public static String getCapturePath() {

        // Uses the shared public Downloads directory rather than the app's own base folder.
        String capturePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath();
        ensureDirectory(capturePath);
        return capturePath;
    }

    /**
     * 获取文件上传目录
     *
     * @return File
     */
    public static File getFileUploadPath() {
        // Lives under the app-specific files directory; createCameraIntent creates it when
        // missing.
        return getDiskFileDir(ContextHolder.getInstance().getContext(), "browser-photos");
    }

    /**
     * 获取离线保存文件名
     * 
     * @param startSource startSource
     * @return String
     */
    public static String getOfflinePageFileName(final String startSource) {
        // Builds a free name for an offline page. Existing .mht names matching startSource with a
        // "(…)" suffix, or equal to it, give a starting count. The loop then moves up until the
        // numbered file is absent. Example: page.mht and page(1).mht give i=2; page(2).mht is
        // absent, so the result is "page(2)". With no match, startSource is returned unchanged;
        // null gives "".
        if (null == startSource) {
            return "";
        }
        String fileName = startSource;
        List<File> list = getSuffixFile(getOfflinePath(), ".mht");
        int i = 0;
        if (null != list && list.size() > 0) {
            for (File file : list) {
                String content = file.getName().replace(".mht", "");
                if ((content.endsWith(")") && content.contains(startSource) && content.contains("("))
                        || content.equals(startSource)) {
                    i++;
                }
            }
        }
        // The count can include names that only contain startSource, so it is just a start; this
        // loop checks the actual file.
        while (0 != i && new File(getOfflinePath(), startSource + "(" + i + ").mht").exists()) {
            i++;
        }
        if (0 != i) {
            fileName = fileName + "(" + i + ")";
        }
        return fileName;

    }

    /**
     * 按文件类型获取文件list
     * 
     * @param path path
     * @param fileSuffix fileSuffix
     * @return List<File>
     */
    public static List<File> getSuffixFile(String path, String fileSuffix) {
        // Returns null for a missing or unlistable directory or any exception. Otherwise it
        // returns a possibly empty list of regular files whose names end with fileSuffix, matched
        // case-sensitively.
        try {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            List<File> fileList = new ArrayList<File>();
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile() && f.getName().endsWith(fileSuffix)) {
                        fileList.add(f);
                    }
                }
            } else {
                return null;
            }

            return fileList;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 
     * @param fileName fileName
     * @return String
     */
    public static String getVideoThumbnailPath(String fileName) {
        return null;
    }

    /**
     * 获取视频缩略图目录
     * 
     * @return String
     */
    public static String getVideoThumbnailPath() {

        // The path is returned even if ensureDirectory could not create it.
        String path = getDiskFileDir(BrowserApp.b(), "videothumb").getAbsolutePath();
        ensureDirectory(path);
        return path;

    }

    public static String getWebpagePath() {
        String path = getDiskFileDir(BrowserApp.b(), "Webpage").getAbsolutePath();
        ensureDirectory(path);
        return path;
    }

    /**
     * 本地视频目录
     * 
     * @return String
     */
    public static String getVideoPath(String filename) {
        // Only the parent folder is created; the returned file path itself may not exist.
        String path = getDiskFileDir(BrowserApp.b(), "video").getAbsolutePath();
        ensureDirectory(path);
        String fileName = path + File.separator + filename;
        return fileName;
    }

    /**
     * get cache Dir
     * <p>
     * use internal storage or external storage with its permissions
     * 
     * @param context context
     * @param uniqueName uniqueName
     * @return File
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {

        String cachePath;
        // External cache is used when storage is mounted or not removable and the context returns
        // an external cache dir; otherwise internal cache. The subfolder itself is not created.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir() != null) {
                cachePath = context.getExternalCacheDir().getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * get file Dir
     * <p>
     * use internal storage or external storage with its permissions
     * 
     * @param context context
     * @param uniqueName uniqueName
     * @return File
     */
    public static File getDiskFileDir(Context context, String uniqueName) {

        String filePath;
        // Same choice as getDiskCacheDir, but between getExternalFilesDir and the internal files
        // directory. The subfolder is not created here; callers run ensureDirectory or mkdirs.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            if (context.getExternalFilesDir("") != null) {
                filePath = context.getExternalFilesDir("").getPath();
            } else {
                filePath = context.getFilesDir().getPath();
            }
        } else {
            filePath = context.getFilesDir().getPath();
        }
        return new File(filePath + File.separator + uniqueName);
    }

    /**
     * 获取文件大小，根据文件的字节byte数来判断
     * 
     * @param file 文件句柄
     * @return String 文件大小的描述字串
     */
    public static String getFileSize(File file) {
        // File.length() is 0 for a missing file, so such a file is formatted as zero bytes.
        return DownloadUtils2.formatFileSize(file.length());
    }

    /**
     * sorted with FileComparator
     * 
     * @param path dir path
     * @param filter FileFilter
     * @return List<File>
     */
    public static List<File> getFileListByDirPath(String path, FileFilter filter) {
        // A null path or unlistable directory gives an empty ArrayList. Otherwise the list from
        // Arrays.asList is fixed-size, so callers must not add or remove entries.
        if (null == path) {
            return new ArrayList<File>();
        }
        File directory = new File(path);

        File[] files = directory.listFiles(filter);

        if (null == files) {
            return new ArrayList<File>();
        }

        List<File> fileList = Arrays.asList(files);

        Collections.sort(fileList, new FileComparator());

        return fileList;

    }

    /**
     * get system internal available memory size unit:byte
     */
    public static long getAvailableInternalMemorySize(Context context) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Free bytes are available blocks times block size. Example: 1,000,000 blocks × 4096 =
        // 4,096,000,000 bytes.
        long availableBlocks = stat.getAvailableBlocksLong();
        long blockSize = stat.getBlockSizeLong();
        return availableBlocks * blockSize;
    }

    /**
     * 复制文件
     * 
     * @param src The src File
     * @param dst The dst File
     */
    public static void copy(File src, File dst) {
        // Overwrites dst. Errors are only printed, so the caller cannot tell whether the copy
        // completed.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * parse apk file, get its icon drawable.
     * 
     * @param context Context
     * @param apkfile absolute apk file path
     */
    public static Drawable parseApkIcon(Context context, String apkfile) {
        Drawable apkIcon = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkfile, 0);
            if (null == packageInfo) {
                return null;
            }
            ApplicationInfo appInfo = packageInfo.applicationInfo;

            // get app icon
            appInfo.sourceDir = apkfile;
            appInfo.publicSourceDir = apkfile;
            apkIcon = appInfo.loadIcon(pm);
            if (null == apkIcon) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return apkIcon;
    }

    /**
     * get local file load uri address
     * 
     * @param file file
     * @return Uri
     */
    public static Uri file2Uri(String file) {
        Uri uri = null;
        File f = new File(file);
        // Returns null when the file does not exist.
        if (f.exists()) {
            uri = Uri.fromFile(f);
        }
        return uri;
    }

    /**
     * 将Base64字串解码后保存为文件
     * 
     * @throws IOException exception
     */
    public static void decoderBase64File(String base64Code, String savePath) throws IOException {
        // Malformed input makes Base64.decode throw IllegalArgumentException before the file is
        // opened; an existing file at savePath is overwritten.
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        FileOutputStream out = new FileOutputStream(savePath);
        try {
            out.write(buffer);
        } finally {
            out.close();
        }
    }

    /**
     * 
     * @param path path
     */
    public static void deleteFile(String path) {
        // Only regular files are deleted; directories and missing paths are left alone, and the
        // outcome is not reported.
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
        file.exists();
    }

    /***
     * 文件转换为Base64字串
     * 
     * @param filePath filePath
     * @return String
     */
    public static String encodeBase64File(String filePath) {
        String base64String = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            // The whole file is held in one array sized from its length. Base64.DEFAULT output is
            // broken into lines with newlines; any exception gives null.
            byte[] buffer = new byte[(int) file.length()];
            try {
                fis.read(buffer);
            } finally {
                fis.close();
            }
            base64String = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64String;
    }

    /**
     * @param oldPath oldPath
     * @param rename rename
     * @return if rename file succeed
     */
    public static boolean renameFileName(String oldPath, String rename) {
        try {
            Context context = ContextHolder.getInstance().getContext();
            if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(rename)) {
                return false;
            }
            File oldFile = new File(oldPath);
            // rename is a bare name resolved in the old file's folder, so the file stays in the
            // same directory.
            File newFile = new File(oldFile.getParent(), rename);
            if (!newFile.exists()) {
                boolean success = oldFile.renameTo(newFile);
                // After a successful rename, the new file is broadcast to the media scanner so
                // media listings pick it up.
                if (success) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(newFile);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                }
                return success;
            } else {
                // An existing target is not overwritten: a toast is shown and false is returned.
                XToast.showToast(R.string.shortcut_has_existed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通过Uri获取真实路径
     * 
     * @param activity activity
     * @param uri uri
     * @return File
     */
    public static File uri2File(Activity activity, Uri uri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        // managedQuery ties the cursor to the activity's lifecycle. The DATA column is read from
        // the first row. With no cursor, no such column or no rows, uri.getPath() is used, which
        // for a file URI is the file's path.
        Cursor itemcursor = activity.managedQuery(uri, proj, null, null, null);
        // 获取用户所选中的图片的绝对路径
        String img_path;
        if (itemcursor == null) {
            img_path = uri.getPath();
        } else {
            int column_index = itemcursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index != -1 && itemcursor.moveToFirst()) {
                img_path = itemcursor.getString(column_index);
            } else {
                img_path = uri.getPath();
            }
        }

        return new File(img_path);
    }
}
