/*
 * Refuses the page's geolocation request for the stored origin, with retain true, when the
 * prompt's deny button is pressed, then dismisses the dialog.
 */
package com.miterix.browser.webcore;

import com.miterix.browser.view.dialog.CustomDialog;

class DenyClickListener implements CustomDialog.OnDialogClickListener {
    final PermissionCallback permissionCallback;

     DenyClickListener(PermissionCallback permissioncallback) {
         permissionCallback = permissioncallback;
     }

    @Override
    public void onClick(CustomDialog customdialog) {
        permissionCallback.callback.invoke(permissionCallback.url, false, true);
        customdialog.dismiss();
        // Emptying the slot lets PermissionCallback.onGranted show a later prompt.
        permissionCallback.handler.dialog = null;
    }
}
