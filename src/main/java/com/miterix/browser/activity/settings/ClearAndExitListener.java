/*
 * Dialog click handler that saves its message as the language name setting, dismisses the dialog
 * and then closes the application through the stored activity.
 */
package com.miterix.browser.activity.settings;

import com.miterix.browser.config.AppSettings;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.view.dialog.CustomDialog;

class ClearAndExitListener implements CustomDialog.OnDialogClickListener {
    final SelectListActivity activity;

    /**
     * Value written as the language name when this handler runs.
     */
    final String message;


    ClearAndExitListener(SelectListActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        AppSettings.setLanguageName(message);
        dialog.dismiss();
        CommonUtils.closeApplication(activity);
    }
}
