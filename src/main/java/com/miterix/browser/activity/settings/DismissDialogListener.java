/*
 * Dialog click handler that only dismisses the dialog; the activity passed to the constructor is
 * not kept.
 */
package com.miterix.browser.activity.settings;

import com.miterix.browser.view.dialog.CustomDialog;

class DismissDialogListener implements CustomDialog.OnDialogClickListener {
    DismissDialogListener(SelectListActivity activity) {

    }

    public void onClick(CustomDialog dialog) {
        dialog.dismiss();
    }
}
