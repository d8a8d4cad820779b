package lib.permission.request;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The app's one runtime-permission helper. requestPermissions asks the system and remembers the
 * callback; the activity forwards the system's answer to onRequestPermissionsResult, which answers
 * that callback once.
 */
public class PermissionRequestManager {
    public static final int REQUEST_CODE = 0x7f01;

    private static volatile PermissionRequestManager instance;

    private PermissionResultCallback pendingCallback;

    private PermissionRequestManager() {
    }

    public static PermissionRequestManager getInstance() {
        if (instance == null) {
            synchronized (PermissionRequestManager.class) {
                if (instance == null) {
                    instance = new PermissionRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * True when every permission is already held.
     */
    public boolean hasPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions; a newer request replaces the callback of one still waiting.
     */
    public synchronized void requestPermissions(Activity activity, String[] permissions, PermissionResultCallback callback) {
        pendingCallback = callback;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    /**
     * Answers the waiting callback: onGranted when all were granted, else onDenied with the first
     * permission not granted (an empty answer, an interrupted request, counts as denied).
     */
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        PermissionResultCallback callback;
        synchronized (this) {
            callback = pendingCallback;
            pendingCallback = null;
        }
        if (callback == null || permissions == null) {
            return;
        }
        String denied = null;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults == null || i >= grantResults.length
                    || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = permissions[i];
                break;
            }
        }
        if (denied == null && permissions.length == 0) {
            // nothing was answered: the request was interrupted
            callback.onDenied(null);
        } else if (denied == null) {
            callback.onGranted();
        } else {
            callback.onDenied(denied);
        }
    }

    /**
     * Drops the waiting callback, e.g. when the activity that asked goes away.
     */
    public synchronized void release() {
        pendingCallback = null;
    }
}
