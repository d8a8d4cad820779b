/*
 * Asks the user on the web view's thread whether to save or update a password a page reported. It
 * first compares the password with the one stored under the site and page key and stops if they
 * are equal. Otherwise it builds a dialog whose save button stores the password, and whose
 * dismissal frees the bridge's dialog slot for the next task.
 */
package com.miterix.browser.webcore.bridge;

import android.text.TextUtils;
import android.view.View;

import com.anka.browset.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.view.dialog.CustomDialog;
import com.plus.utils.SPUtils;

/**
 * 询问是否保存密码的事件
 */
class SavePasswordTask implements Runnable {

  final WebJsBridge bridge;
  /**
   * Holds the page URL passed in, used as the key under the site.
   */
  final String host;
  final String password;
  /** The site asking, taken when it asks: the page may have moved on by the time the user answers. */
  final String site;

  SavePasswordTask(WebJsBridge bridge, String pageUrl, String password) {
    this.bridge = bridge;
    this.site = bridge.pageHost;
    this.host = pageUrl;
    this.password = password;
  }

  @Override public void run() {
    // Only one dialog at a time: a report arriving while a dialog is open is dropped, and nothing
    // is shown once detach has cleared the web view.
    if (bridge.webView != null && bridge.dialog == null) {
      String oldvalue = SPUtils.getString(WebJsBridge.storedKey(site, host));
      if (oldvalue != null && oldvalue.equals(password)) {
        // 如果新密码和老密码一样的话直接不做事情
        return;
      }
      AnalyticsUtil.logEvent("save_password_dialog_pop");
      // The title uses the update wording when a different password is already stored, and the
      // save wording when none is.
      bridge.dialog = new CustomDialog.Builder(((View) bridge.webView).getContext())
          .setTitle(
              android.support.design.a.b_2.i(TextUtils.isEmpty(oldvalue) ? R.string.save_password_title : R.string.save_password_update)
                  + "?")
          .setPositiveButton(R.string.base_save, new PasswordDialogClickListener(this))
          .setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
            @Override public void onClick(CustomDialog dialog) {
              dialog.dismiss();
              AnalyticsUtil.logEvent("save_password_dialog_no");
            }
          })
          .setPositiveButtonColor(android.support.design.a.b_2.c(R.color.dialog_button_confirm_color))
          .create();
      bridge.dialog.setDismissListener(new PasswordDialogDismissListener(this));
      bridge.dialog.show();
    }
  }
}
