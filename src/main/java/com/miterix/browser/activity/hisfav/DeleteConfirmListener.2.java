package com.miterix.browser.activity.hisfav;

import android.view.View;

import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.db.HistoryDao;
import com.miterix.browser.view.dialog.CustomDialog;

/**
 * Runs when the user confirms deletion. It removes the row from the database and from the adapter,
 * and records the analytics event only once the delete is confirmed.
 */
class DeleteConfirmListener implements CustomDialog.OnDialogClickListener {
    final HistoryMenuListener menuListener;

    DeleteConfirmListener(HistoryMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        dialog.dismiss();
        HistoryDao.getInstance().deleteById(menuListener.item.getId());
        menuListener.fragment.historyAdapter.removeItem(menuListener.item);
        // removeItem does not notify, so the list is refreshed here.
        menuListener.fragment.historyAdapter.notifyDataSetChanged();
        // When the last row is removed, the empty view is shown.
        if (menuListener.fragment.historyAdapter.getCount() == 0) {
            menuListener.fragment.v_history_empty.setVisibility(View.VISIBLE);
        }
        AnalyticsUtil.logEvent("history_pop_delete");
    }
}
