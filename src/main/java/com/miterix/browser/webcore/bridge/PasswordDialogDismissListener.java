/*
 * Sets the bridge's dialog field back to null when the password dialog closes, so SavePasswordTask
 * can show the next one.
 */
package com.miterix.browser.webcore.bridge;

import com.miterix.browser.view.dialog.CustomDialog;

class PasswordDialogDismissListener implements CustomDialog.OnDismissListener {

  final SavePasswordTask task;

  PasswordDialogDismissListener(SavePasswordTask task) {
    this.task = task;
  }

  @Override public void onDismiss() {
    task.bridge.dialog = null;
  }
}
