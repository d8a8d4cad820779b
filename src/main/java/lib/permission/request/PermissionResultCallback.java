package lib.permission.request;

/**
 * Answer to one PermissionRequestManager.requestPermissions call.
 */
public interface PermissionResultCallback {
    /** Every asked permission was granted. */
    void onGranted();

    /** The first asked permission that was not granted. */
    void onDenied(String permission);
}
