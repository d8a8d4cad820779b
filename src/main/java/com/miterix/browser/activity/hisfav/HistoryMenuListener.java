/*
 * Handles a click in a history row's menu by matching the chosen label against string resources
 * and running that action on the row's item: open in a background tab, add a bookmark, delete, add
 * to speed dial, or add a home-screen shortcut. Every action except delete logs an analytics event
 * named after it. Delete only shows a confirmation dialog whose positive button gets a
 * DeleteConfirmListener, and an unmatched label does nothing.
 */
package com.miterix.browser.activity.hisfav;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.anka.browset.R;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.ShortcutUtils;
import com.miterix.browser.utils.UrlUtils;
import com.miterix.browser.view.XToast;
import com.miterix.browser.view.dialog.CustomDialog;

import java.util.List;

class HistoryMenuListener implements AdapterView.OnItemClickListener {
    final HistoryFragment fragment;
    /**
     * The labels exactly as shown in the menu, in the order HistoryFragment built them; the
     * clicked index i reads from this list.
     */
    final List labels;
    final HistoryItem item;

    HistoryMenuListener(HistoryFragment fragment, List labels, HistoryItem item) {
        this.fragment = fragment;
        this.labels = labels;
        this.item = item;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        String event;
        // Matching by text rather than position keeps working if the menu order changes, but two
        // labels with equal text would both take the first matching branch.
        if (((String) labels.get(i)).equals(fragment.getString(R.string.web_menu_open_in_background))) {
            String url = item.getUrl();
            boolean res = TabManager.getInstance(fragment.getContext()).openInBackground(url);
            // The toast appears only when a tab was opened, but the analytics event below is
            // logged either way.
            if (res) {
                XToast.showToast(R.string.bh_bookmark_open_in_background);
            }
            event = "history_pop_open_background";
        } else if (((String) labels.get(i)).equals(fragment.getString(R.string.menu_add_bookmarks))) {
            BookmarkItem bm = new BookmarkItem();
            bm.setTitle(item.getTitle());
            bm.setUrl(item.getUrl());
            bm.setUserName(FeatureFlags.accountName);
            bm.setIconBytes(item.getIconBytes());
            // The bookmark's creation time is the current time, not the time of the history visit.
            bm.setCreateAt(System.currentTimeMillis());
            int status = BookmarkDao.getInstance().insert(bm);
            // Status -2 reuses the speed-dial already-exists message. Status 1 sends the URL's
            // host to analytics and posts an event, and any other status shows nothing.
            if (status == -2) {
                XToast.showToast(R.string.shortcut_has_existed);
            } else if (status == 1) {
                XToast.showToast(R.string.add_bookmark_success);
                AnalyticsUtil.addBookmarkEvent(UrlUtils.getHost(item.getUrl()));
                EventUtils.post(7010);
            }
            event = "history_pop_add_bookmark";
        } else if (((String) labels.get(i)).equals(fragment.getString(R.string.bh_bookmark_delete))) {
            CustomDialog dialog = new CustomDialog.Builder(fragment.getActivity())
                    .setTitle(R.string.bookmark_delete_select_history)
                    .setPositiveButton(R.string.base_delete, new DeleteConfirmListener(this))
                    .setNegativeButton(R.string.base_cancel, null)
                    .create();
            dialog.show();
            // Returning here skips the analytics log at the end; deletion happens only if the user
            // confirms the dialog.
            return;
        } else if (((String) labels.get(i)).equals(fragment.getString(R.string.short_cut_add_to_speed_dial))) {
            fragment.addShortcut(item);
            event = "history_pop_add_speed_dial";
        } else if (((String) labels.get(i)).equals(fragment.getString(R.string.bookmark_send_to_home_screen))) {
            String title = item.getTitle();
            String url = item.getUrl();
            // A missing title or URL silently skips the shortcut, but the home-screen event is
            // still logged.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                Bitmap icon = ShortcutUtils.Bytes2Bitmap(item.getIconBytes());
                ShortcutUtils.addShortcut(title, url, icon);
            }
            event = "history_pop_add_home_screen";
        } else {
            return;
        }
        AnalyticsUtil.logEvent(event);
    }
}
