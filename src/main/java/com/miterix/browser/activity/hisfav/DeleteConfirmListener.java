package com.miterix.browser.activity.hisfav;

import android.view.View;

import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.view.dialog.CustomDialog;

/**
 * Confirm action for deleting the single item chosen from the more menu.
 */
class DeleteConfirmListener implements CustomDialog.OnDialogClickListener {
    final MoreMenuListener menuListener;

    DeleteConfirmListener(MoreMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        dialog.dismiss();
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
}
