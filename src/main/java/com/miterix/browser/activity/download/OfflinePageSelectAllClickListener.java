/*
 * Handles the select-all button of the offline page list. In edit mode it sets every item to the
 * opposite of the icon's state and flips the icon; otherwise it closes the activity.
 */
package com.miterix.browser.activity.download;

import android.view.View;

class OfflinePageSelectAllClickListener implements View.OnClickListener {
    final OfflinePageActivity activity;

    OfflinePageSelectAllClickListener(OfflinePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.editMode) {
            for (OfflinePageActivity.OfflinePageItem item : this.activity.pageItems) {
                // The icon is read before it flips below, so all items end up equal to the icon's
                // new state.
                item.selected = !this.activity.selectAllIcon.isSelected();
            }
            this.activity.selectAllIcon.setSelected(!this.activity.selectAllIcon.isSelected());
            this.activity.adapter.notifyDataSetChanged();
            this.activity.updateDeleteConfirm();
        } else {
            this.activity.finish();
        }

    }
}
