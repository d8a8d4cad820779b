/*
 * Wraps runtime permission requests and a URI readability check. requestPermission asks
 * PermissionRequestManager whether the permissions are already held and either reports success at
 * once or starts an asynchronous request whose outcome reaches the caller's PermissionListener. A
 * denial also opens a dialog offering to jump to the app's system settings.
 */
package com.miterix.browser.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import lib.permission.request.PermissionRequestManager;
import lib.permission.request.PermissionResultCallback;

import com.anka.browset.R;
import com.miterix.browser.view.dialog.CustomDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PermissionUtils {

    public static final String[] PERMISSION_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static final String[] PERMISSION_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };


    public static final String[] PERMISSION_RECORD_AUDIO = {
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Returns true only when every permission is already held, with onGranted called before
     * returning; otherwise it returns false at once and the listener hears the outcome later
     * through the callback. The listener may be null.
     */
    public static boolean requestPermission(final Activity activity, String[] permissions, final PermissionListener permissionListener) {
        if (PermissionRequestManager.getInstance().hasPermissions(activity, permissions)) {
            if (permissionListener != null) permissionListener.onGranted();
            return true;
        } else {
            PermissionRequestManager.getInstance().requestPermissions(activity, permissions, new PermissionResultCallback() {
                @Override
                public void onGranted() {
                    if (permissionListener != null) permissionListener.onGranted();
                }

                @Override
                public void onDenied(String permission) {
                    // A denial first shows the settings dialog, then notifies the listener.
                    gotoSettings(activity);
                    if (permissionListener != null) permissionListener.onDenied();
                }
            });
            return false;
        }
    }

    /**
     * Shows a two-button dialog; the positive button opens a permission screen for this package
     * and the negative one only closes the dialog.
     */
    public static void gotoSettings(final Activity activity){
        new CustomDialog.Builder(activity)
                .setMessage(R.string.permission_reset_alert)
                .setPositiveButton(R.string.base_settings, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {

                        try{
                            // Tries a vendor-specific permission-details action first; where no
                            // activity handles it, startActivity throws and the catch falls back
                            // to the standard application details screen for this package.
                            Intent localIntent = new Intent("com.android.setting.ACTION_GET_PERMISSION_DETAILS");
                            localIntent.putExtra("packagename", activity.getPackageName());
                            activity.startActivity(localIntent);
                        }catch(Exception e){
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Returns true when the URI looks readable: a file URI needs an existing file, and a content
     * URI must open in read mode. Any other scheme, including none, returns true without a check.
     */
    public static boolean isFileUriCanRead(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try {
            if ("file".equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                return file.exists();
            }
            if ("content".equals(uri.getScheme())) {
                ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r");
                // The descriptor is opened only to prove access and is closed right away.
                if (pfd != null) pfd.close();
            }
        } catch (IOException | SecurityException ignore) {
            // FileNotFoundException from a missing or inaccessible content entry is an
            // IOException, so it also ends here as false.
            return false;
        }
        return true;
    }

    /**
     * Callback for requestPermission; onGranted may run synchronously inside that call.
     */
    public interface PermissionListener {
        void onGranted();

        void onDenied();
    }
}
