/*
 * Carries out the action for a tapped entry in a bookmark row's overflow menu. It compares the
 * tapped label with the fragment's strings and either opens the link in a background tab, opens
 * the editor, asks to confirm a delete, adds a speed-dial entry, or creates a home-screen
 * shortcut. Each completed action logs one analytics event; delete leaves its logging to
 * DeleteConfirmListener.
 */
package com.miterix.browser.activity.hisfav;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.anka.browset.R;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.utils.ShortcutUtils;
import com.miterix.browser.view.XToast;
import com.miterix.browser.view.dialog.CustomDialog;

import java.util.List;

class MoreMenuListener implements AdapterView.OnItemClickListener {
    /**
     * These fields are package-visible because DeleteConfirmListener reads the fragment and the
     * bookmark once the user confirms.
     */
    final BookmarkFragment fragment;
    final List menuItems;
    final BookmarkItem bookmark;
    MoreMenuListener(BookmarkFragment fragment, List menuItems, BookmarkItem bookmark) {
        this.fragment = fragment;
        this.menuItems = menuItems;
        this.bookmark = bookmark;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String event;
        // Labels are compared as text, so menuItems must hold exactly the strings that
        // onItemMoreClick added.
        if (((String) menuItems.get(position)).equals(fragment.getString(R.string.web_menu_open_in_background))) {
            // The toast appears only when openInBackground returns true; the event is logged
            // either way.
            if (TabManager.getInstance(fragment.getContext()).openInBackground(bookmark.getUrl()))
                XToast.showToast(R.string.bh_bookmark_open_in_background);
            event = "bookmark_pop_open_background";
        } else if (((String) menuItems.get(position)).equals(fragment.getString(R.string.bh_bookmark_modify))) {
            fragment.openBookmarkEditor(bookmark);
            event = "bookmark_pop_edit";
        } else if (((String) menuItems.get(position)).equals(fragment.getString(R.string.base_delete))) {
            new CustomDialog.Builder(fragment.getActivity())
                    .setTitle(bookmark.isFolder() ? R.string.bookmark_delete_select_folder : R.string.bookmark_delete_select_bookmark)
                    .setPositiveButton(R.string.base_delete, new DeleteConfirmListener(this))
                    .setNegativeButton(R.string.base_cancel, null)
                    .create().show();
            // Returns without logging; DeleteConfirmListener logs bookmark_pop_delete after
            // confirmation, and cancel logs nothing.
            return;
        } else if (((String) menuItems.get(position)).equals(fragment.getString(R.string.short_cut_add_to_speed_dial))) {
            fragment.addToSpeedDial(bookmark);
            event = "bookmark_pop_add_speed_dial";
        } else if (((String) menuItems.get(position)).equals(fragment.getString(R.string.bookmark_send_to_home_screen))) {
            String name = bookmark.getTitle();
            String url = bookmark.getUrl();
            // The home-screen shortcut needs a non-empty title and URL, but the event is still
            // logged when it is skipped.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url))
                ShortcutUtils.addShortcut(name, url, ShortcutUtils.Bytes2Bitmap(bookmark.getIconBytes()));
            event = "bookmark_pop_add_home_screen";
        } else {
            // A label that matches none of the strings does nothing and logs nothing.
            return;
        }
        AnalyticsUtil.logEvent(event);
    }
}
