/*
 * Handles the save button of the password dialog: it stores the password, closes the dialog and
 * logs analytics, adding the shown page's host when the web view URL parses.
 */
package com.miterix.browser.webcore.bridge;

import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.view.dialog.CustomDialog;
import com.plus.utils.SPUtils;

import java.net.URL;

class PasswordDialogClickListener implements CustomDialog.OnDialogClickListener {

  final SavePasswordTask task;

  PasswordDialogClickListener(SavePasswordTask task) {
    this.task = task;
  }

  @Override public void onClick(CustomDialog dialog) {
    // Uses the site captured when the task was made, not the bridge's current pageHost, so the
    // password is stored under the site that asked.
    SPUtils.put(WebJsBridge.storedKey(task.site, task.host), task.password);
    dialog.dismiss();
    AnalyticsUtil.logEvent("save_password_dialog_yes");
    String host = null;
    // A null or malformed URL throws; host stays null and the host event is skipped.
    try {
      host = new URL(task.bridge.webView.getUrl()).getHost();
    } catch (Exception e) {
      // host stays null
    }
    if (host != null) {
      AnalyticsUtil.logEventMap("save_password_dialog_host", new PasswordHostMap(this, host));
    }
  }
}
