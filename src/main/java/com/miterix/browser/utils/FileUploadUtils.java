/*
 * Drives the WebView file-upload flow. openFileChooser first asks for camera and storage
 * permissions, then stores the page's callback and launches a system chooser under request code 2.
 * The chooser combines capture intents picked by MIME type with a GET_CONTENT picker.
 * createCameraIntent records in static fields the file and URI the camera should write to.
 * onActivityResults takes the chooser's result, re-encodes a captured or picked image, hands the
 * resulting URIs to the stored callback and then clears all three static fields. Because this
 * state is static, only one upload can be pending at a time.
 */
package com.miterix.browser.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.design.a.b_2;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import app.context.ContextHolder;

import com.anka.browset.R;
import com.miterix.browser.BrowserApp;
import com.plus.utils.DisplayUtils;
import com.plus.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 文件上传工具类
 */
public class FileUploadUtils {

    /**
     * Holds the callback from openFileChooser until onActivityResults answers it. It is typed with
     * Object so that either a single Uri or a Uri[] can be passed. It is reset to null after an
     * answer, so a later result is ignored.
     */
    private static ValueCallback<Object> uploadCallback;
    /**
     * Target given to the camera as EXTRA_OUTPUT: a FileProvider content URI on N and later, a
     * file URI before. While it is non-null, an empty result intent is read as a finished capture.
     */
    private static Uri cameraUri;
    /**
     * Absolute path of the file behind cameraUri. handleImage also writes into it, so
     * createCameraIntent must have run first.
     */
    private static String cameraImagePath;

    /**
     * 判断是否需要对照片进行压缩
     *
     * @param imageUri 照片的uri
     */
    public static boolean handleImage(Uri imageUri) {
        // Loads imageUri through b_2.a using the screen size, then writes it as JPEG at quality 70
        // into cameraImagePath. Returns compress's result, or false on a null bitmap or any
        // exception, including a null cameraImagePath making FileOutputStream throw.
        try {
            Bitmap bitmap = b_2
                    .a(imageUri, DisplayUtils.getScreenWidth(),
                            DisplayUtils.getScreenHeight());
            if (bitmap != null) {
                boolean result;
                // ExifInterface(InputStream) exists in the framework only from API 24. So the
                // orientation is read and applied only on N and later; older versions save the
                // bitmap without rotation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // write image data
                    int degree = 0;
                    InputStream ins = null;
                    try {
                        ins = ContextHolder.getInstance().getContext().getContentResolver()
                                .openInputStream(imageUri);
                        ExifInterface exif = new ExifInterface(ins);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                        // ROTATE_90, ROTATE_180 and ROTATE_270 map to 90, 180 and 270. Any other
                        // tag, such as NORMAL or a flip, leaves 0. A read failure also leaves 0,
                        // so the image is still saved.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                degree = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                degree = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                degree = 270;
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closed whether or not EXIF parsing succeeded; a failure to close is
                        // ignored.
                        if (ins != null) {
                            try {
                                ins.close();
                            } catch (IOException e) {
                                // do nothing
                            }
                        }
                    }
                    Bitmap newBitmap = b_2.a(bitmap, degree);
                    // Overwrites any earlier content at cameraImagePath. The finally closes the
                    // stream even if compress throws.
                    FileOutputStream out = new FileOutputStream(cameraImagePath);
                    try {
                        result = newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                    } finally {
                        out.close();
                    }
                } else {
                    FileOutputStream out = new FileOutputStream(cameraImagePath);
                    try {
                        result = bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                    } finally {
                        out.close();
                    }
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 文件上传回调
     *
     * @param activity    activity
     * @param resultCode  resultCode
     * @param intent      intent
     */
    public static void onActivityResults(Activity activity,
                                         int resultCode,
                                         Intent intent) {

        // No upload is pending, so the result is dropped and the static fields are left as they
        // are.
        if (uploadCallback == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            Uri[] result = null;
            try {
                // A null or empty result intent while cameraUri is pending is taken as a photo
                // written to the EXTRA_OUTPUT target of createCameraIntent.
                if (cameraUri != null && (intent == null
                        || (intent.getData() == null && intent.getClipData() == null))) {
                    // compress
                    try {
                        File file;
                        // A file: URI maps straight to its path. Any other scheme has its path
                        // joined under the external storage root. If that file is absent,
                        // cameraImagePath is used instead.
                        if ("file".equals(cameraUri.getScheme())) {
                            file = new File(cameraUri.getPath());
                        } else {
                            file = new File(
                                    Environment.getExternalStorageDirectory(), cameraUri.getPath());
                        }

                        if (!file.exists()) {
                            file = new File(cameraImagePath);
                        }

                        // compress
                        Bitmap bitmap = b_2.a(cameraUri,
                                DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());

                        int degree = 0;

                        // EXIF is read from cameraImagePath directly, not through the URI; an
                        // IOException leaves degree at 0.
                        String path = cameraImagePath;
                        try {
                            ExifInterface exifInterface = new ExifInterface(path);
                            int orientation = exifInterface
                                    .getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                            ExifInterface.ORIENTATION_NORMAL);
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    degree = 90;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    degree = 180;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    degree = 270;
                                    break;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Bitmap updateBitmap = b_2.a(bitmap, degree);

                        // Replaces the capture in place with the re-encoded JPEG. Any failure in
                        // this block is only logged, and the unmodified capture is still offered
                        // below.
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            updateBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                        } finally {
                            fos.close();
                        }

                    } catch (Exception e) {
                        LogUtil.logInfo("bitmap compress error");
                    }

                    try {
                        ContentResolver resolver = activity.getContentResolver();
                        // Opening cameraUri read-only checks that the capture can be reached. If
                        // it cannot, the callback gets null and the state is cleared here, because
                        // the return skips the cleanup at the end.
                        ParcelFileDescriptor descriptor = resolver.openFileDescriptor(cameraUri, "r");
                        if (descriptor != null) {
                            descriptor.close();
                        }
                    } catch (Exception e) {
                        LogUtil.logThrowable(e);
                        uploadCallback.onReceiveValue(null);
                        uploadCallback = null;
                        cameraUri = null;
                        cameraImagePath = null;
                        return;
                    }

                    try {
                        // Sends a bare Uri first. If the callback throws, for example because it
                        // expects an array, it is called again with a one-element Uri[].
                        uploadCallback.onReceiveValue(cameraUri);
                    } catch (Exception e) {
                        uploadCallback.onReceiveValue(new Uri[]{cameraUri});
                    }
                } else {
                    // Picked items: ClipData from a multi-select wins over the single data string,
                    // and each item's URI fills result in order. With neither present, result
                    // stays null and the callback gets null. A null intent with no pending capture
                    // throws here and is answered by the outer catch.
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        result = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            result[i] = item.getUri();
                        }
                    } else if (dataString != null) {
                        Uri uri = Uri.parse(dataString);
                        ContentResolver resolver = activity.getContentResolver();
                        String format = resolver.getType(uri);
                        // need to compress image; a type the resolver does not know (file:) is sent as is
                        if (format == null || !format.contains("image")) {
                            result = new Uri[]{uri};
                        } else {
                            // A picked image is re-encoded by handleImage into cameraImagePath,
                            // and cameraUri is sent in place of the original. Example: content URI
                            // of type image/jpeg, handleImage true → callback gets {cameraUri}. If
                            // handleImage fails, the original URI is sent.
                            if (handleImage(uri)) {
                                result = new Uri[]{cameraUri};
                            } else {
                                result = new Uri[]{uri};
                            }
                        }
                    }
                    uploadCallback.onReceiveValue(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in either branch still answers the callback, with null.
                uploadCallback.onReceiveValue(null);
            }
        } else {
            // RESULT_CANCELED or other results.
            uploadCallback.onReceiveValue(null);
        }

        // Runs on every path except the early returns above. Clearing cameraUri keeps a later
        // empty result from being taken as a capture.
        uploadCallback = null;
        cameraUri = null;
        cameraImagePath = null;
    }

    /**
     * 拍摄视频
     *
     * @return 拍摄视频的Intent
     */
    public static Intent createCamcorderIntent() {
        // No EXTRA_OUTPUT is set, so a recording comes back as the result intent's data URI.
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    /**
     * 拍照
     *
     * @return 拍照的Intent
     */
    public static Intent createCameraIntent() {
        // Each call creates a new name from the current milliseconds and overwrites
        // cameraImagePath and cameraUri. The last call before onActivityResults therefore decides
        // where a capture is looked for.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = FileUtils.getFileUploadPath();
        if (!externalDataDir.exists()) {
            externalDataDir.mkdirs();
        }
        File cameraDataFile = new File(externalDataDir, System.currentTimeMillis() + ".jpg");
        cameraImagePath = cameraDataFile.getAbsolutePath();

        // From N on, handing a file: URI to another app throws FileUriExposedException, so a
        // FileProvider URI is used. Its authority is the package name, and FileProvider rejects a
        // file outside the paths configured for that authority.
        cameraUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(
                BrowserApp.b(),
                BrowserApp.b().getPackageName(), cameraDataFile)
                : Uri.fromFile(cameraDataFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // The grant flags let the camera app write through the content URI.
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * 创建一个Chooser的Intent，让用户从本地选择多种资源插入
     *
     * @param activity     activity
     * @param intentsToAdd 要添加的选择项
     * @return Intent
     */
    public static Intent createChooserIntent(Activity activity,
                                             Intent... intentsToAdd) {
        // The capture intents show as extra entries beside the EXTRA_INTENT picker that
        // openFileChooser adds afterwards.
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentsToAdd);
        chooser.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.web_choose_upload));
        return chooser;
    }

    /**
     * 创建一个“Open”的intent，它可以打开各种各样的数据文件。
     *
     * @param acceptTypes 需要打开的数据类型 例如：{"image / *"，"image / png"}。
     * @param isMultiple  是否允许选择多个数据文件。
     * @return Intent
     */
    public static Intent createOpenableIntent(String acceptTypes,
                                              boolean isMultiple) {
        // CATEGORY_OPENABLE limits results to streams that can be opened. With
        // EXTRA_ALLOW_MULTIPLE true, several picks come back as ClipData, which onActivityResults
        // reads first.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMultiple);
        intent.setType(acceptTypes);
        return intent;
    }

    /**
     * 创建录音RecorderIntent
     *
     * @return Intent
     */
    public static Intent createSoundRecorderIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    /**
     * 上传文件
     *
     * @param activity     activity
     * @param callback     uri回调
     * @param acceptType   上传的mime类型
     * @param fileChooserParams 相关参数
     */
    public static void openFileChooser(
            final Activity activity,
            final ValueCallback<?> callback,
            final String acceptType,
            final WebChromeClient.FileChooserParams fileChooserParams) {
        // Everything runs only after both permissions are granted. On denial the callback gets
        // null directly, and uploadCallback is left untouched.
        PermissionUtils.requestPermission(activity, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionUtils.PermissionListener() {

                    @Override
                    public void onGranted() {
                        // An earlier request still pending is answered with null before it is
                        // replaced, so it is not left unanswered.
                        if (uploadCallback != null) {
                            uploadCallback.onReceiveValue(null);
                        }
                        uploadCallback = (ValueCallback<Object>) callback;
                        String mime = acceptType;
                        ArrayList<Intent> intents = new ArrayList<>();

                        if (TextUtils.isEmpty(mime.trim())) {
                            mime = "*/*";
                        }

                        if (mime.equals("*/*") || mime.contains("image")) {
                            intents.add(createCameraIntent());
                        }

                        if (mime.equals("*/*") || mime.contains("video")) {
                            intents.add(createCamcorderIntent());
                        }

                        if (mime.equals("*/*") || mime.contains("audio")) {
                            intents.add(createSoundRecorderIntent());
                        }

                        Intent chooser = createChooserIntent(activity, intents
                                .toArray(new Intent[intents.size()]));

                        // fileChooserParams is read only on Lollipop and later; multi-select is
                        // enabled just for MODE_OPEN_MULTIPLE.
                        boolean isMultiple = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                && fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE;
                        chooser.putExtra(Intent.EXTRA_INTENT, createOpenableIntent(
                                TextUtils.isEmpty(mime) ? "*/*" : mime, isMultiple));
                        // The activity must pass its result for request code 2 to
                        // onActivityResults, or the callback is never answered.
                        activity.startActivityForResult(chooser, 2);
                    }

                    @Override
                    public void onDenied() {
                        callback.onReceiveValue(null);
                    }
                });
    }
}
