/*
 * Answers the stored geolocation callback with grant and retain both true when the prompt's allow
 * button is pressed, then dismisses the dialog.
 */
package com.miterix.browser.webcore;

import com.miterix.browser.view.dialog.CustomDialog;

class AllowClickListener implements CustomDialog.OnDialogClickListener {
    final PermissionCallback permissionCallback;

     AllowClickListener(PermissionCallback permissionCallback) {
         this.permissionCallback = permissionCallback;
     }

    @Override
    public void onClick(CustomDialog dialog) {
        this.permissionCallback.callback.invoke(this.permissionCallback.url, true, true);
        dialog.dismiss();
        // Emptying the handler's dialog slot lets the next location prompt open.
        this.permissionCallback.handler.dialog = null;
    }
}
