package com.miterix.browser.activity.hisfav;

import android.view.View;

import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.db.HistoryDao;
import com.miterix.browser.view.dialog.CustomDialog;

/**
 * Confirm action for deleting the single item chosen from a more menu: a bookmark or folder
 * (MoreMenuListener) or a history entry (HistoryMenuListener). Exactly one of the two is set.
 */
class DeleteConfirmListener implements CustomDialog.OnDialogClickListener {
    final MoreMenuListener menuListener;
    final HistoryMenuListener historyMenuListener;

    DeleteConfirmListener(MoreMenuListener menuListener) {
        this.menuListener = menuListener;
        this.historyMenuListener = null;
    }

    DeleteConfirmListener(HistoryMenuListener historyMenuListener) {
        this.menuListener = null;
        this.historyMenuListener = historyMenuListener;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        dialog.dismiss();
        if (historyMenuListener != null) {
            deleteHistory();
            return;
        }
        BookmarkDao dao = BookmarkDao.getInstance();
        // The adapter row is removed whatever deleteBookmark reports, unlike deleteSelectedItems.
        dao.deleteBookmark(menuListener.bookmark);
        menuListener.fragment.bookmarkAdapter.removeItem(menuListener.bookmark);
        // Shows the empty view when the last row goes. The edit button is not updated here.
        if (menuListener.fragment.bookmarkAdapter.getItems().size() == 0) {
            menuListener.fragment.v_bookmark_empty.setVisibility(View.VISIBLE);
        }
        AnalyticsUtil.logEvent("bookmark_pop_delete");
    }

    /**
     * Removes the history row from the database and from the adapter, and records the analytics
     * event only once the delete is confirmed.
     */
    private void deleteHistory() {
        HistoryDao.getInstance().deleteById(historyMenuListener.item.getId());
        historyMenuListener.fragment.historyAdapter.removeItem(historyMenuListener.item);
        // removeItem does not notify, so the list is refreshed here.
        historyMenuListener.fragment.historyAdapter.notifyDataSetChanged();
        // When the last row is removed, the empty view is shown.
        if (historyMenuListener.fragment.historyAdapter.getCount() == 0) {
            historyMenuListener.fragment.v_history_empty.setVisibility(View.VISIBLE);
        }
        AnalyticsUtil.logEvent("history_pop_delete");
    }
}
