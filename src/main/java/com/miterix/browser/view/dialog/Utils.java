/*
 * Bookmarks the page in the current tab. It reads the tab WebView's title, URL and favicon, stores
 * them through BookmarkDao, and reports the outcome with a toast. Nothing happens on the home tab
 * or when the tab has no WebView.
 */
package com.miterix.browser.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.anka.browset.R;
import com.miterix.browser.activity.hisfav.EditBookmarkActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.activity.tab.WebTab;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.utils.UrlUtils;
import com.miterix.browser.view.XCToast;
import com.miterix.browser.view.XToast;
import com.miterix.browser.webcore.MixedWebView;

public class Utils {
    public static void addBookmarks(Context context) {
        WebTab tab = TabManager.getInstance(context).getCurrentTab();
        if (tab.isHome()) {
            return;
        }
        // The event is logged before any check on the page, so it is counted even when no bookmark
        // gets saved.
        AnalyticsUtil.logEvent("menu_add_bookmark");
        MixedWebView mixedWebView = tab.webView;
        // A null title from the WebView becomes the empty string, which then takes the
        // title-required error path.
        String title = "";
        if (mixedWebView != null) {
            String tempTitle = mixedWebView.getTitle();
            if (tempTitle != null) {
                title = tempTitle;
            }
        }
        if (mixedWebView != null) {
            String url = mixedWebView.getUrl();
            // errId keeps the value 0 only on paths that return before the error toast below is
            // shown.
            int errId = 0;
            if (TextUtils.isEmpty(title)) {
                errId = R.string.menu_addbookmark_title_not_none;
            } else {
                final BookmarkItem bookmark = new BookmarkItem();
                bookmark.setTitle(title);
                bookmark.setUrl(url);
                bookmark.setUserName(FeatureFlags.accountName);
                bookmark.setIconBytes(ImageUtils.getBytesFromBitmap(mixedWebView.getFavicon()));
                bookmark.setCreateAt(System.currentTimeMillis());

                // 1: 添加成功, -2: 已存在
                final int result = BookmarkDao.getInstance().insert(bookmark);
                // Result 1 shows a success toast with an edit action and logs the URL's host. -2
                // falls through to the already-exists message. Any other value returns with no
                // toast.
                if (result != -2) {
                    if (result == 1) {
                        XCToast.showToast(context,R.string.add_bookmark_success,
                                R.string.base_edit, new XCToast.OnToastClickListener() {
                                    @Override
                                    public void onToastClick() {
                                        // The edit action opens EditBookmarkActivity with the
                                        // bookmark object just inserted, passed as the "bookmark"
                                        // extra.
                                        Intent intent = new Intent(context, EditBookmarkActivity.class);
                                        intent.putExtra("bookmark", bookmark);
                                        context.startActivity(intent);
                                    }
                        });
                        AnalyticsUtil.addBookmarkEvent(UrlUtils.getHost(url));
                    }
                    return;
                } else {
                    errId = R.string.shortcut_has_existed;
                }
            }
            XToast.showToast(errId);
        }
    }
}
