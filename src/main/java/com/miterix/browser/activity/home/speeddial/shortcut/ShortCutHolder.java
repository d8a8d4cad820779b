/*
 * Shows the home page shortcuts as a five-column grid whose RecyclerView is the holder's own item
 * view, and logs analytics for the row being shown, the shortcut count, and add, long-press and
 * open actions. The constructor wires a SpeedDialAdapter2 to the initial list. Its listener sends
 * add clicks to the add-shortcut screen and long presses to showEditMenu. loadShortCuts later
 * reads the top shortcuts from ShortCutDao on a background thread and hands them to the adapter on
 * the main thread. setSearchBar supplies the height sent to the edit screen; if it was never
 * called, 0 is sent.
 */
package com.miterix.browser.activity.home.speeddial.shortcut;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.home.shortcut.ShortCutActivity;
import com.miterix.browser.activity.home.speeddial.SpeedDialAdapter2;
import com.miterix.browser.activity.home.speeddial.SpeedDialViewHolder;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.utils.UrlUtils;
import com.miterix.browser.view.home.SearchBarView;

import java.util.HashMap;
import java.util.List;

public class ShortCutHolder extends SpeedDialViewHolder {
    private Context context;
    private SearchBarView searchBar;
    private SpeedDialAdapter2 adapter;

    RecyclerView recyclerView;
    public ShortCutHolder(final View view, List<ShortCutItem> shortCutItemList) {
        super(view);
        context = view.getContext();
        AnalyticsUtil.logEvent("homepage_shortcut", "shortcut_show");
        // The cast requires the view passed in to be a RecyclerView; any other view type throws
        // ClassCastException here.
        recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        recyclerView.setFocusable(false);
        // Report the shortcut count as a bucket
        AnalyticsUtil.logEvent("homepage_shortcut", "shortcut_number",
                shortCutItemList == null || shortCutItemList.size() < 6 ? "1-5" :
                        shortCutItemList.size() < 11 ? "6-10" : shortCutItemList.size() < 16 ?
                        "11-15" : shortCutItemList.size() < 21 ? "16-20" : "");
        adapter = new SpeedDialAdapter2(context, new SpeedDialAdapter2.SpeedDialListener() {
            @Override
            public void onAddClick() {
                ShortCutActivity.startAddShortCutActivity(context, 1);
                AnalyticsUtil.logEvent("homepage_shortcut", "shortcut_add_button", "shortcut_add_button");
            }

            @Override
            public void onItemLongClick(int position) {
                showEditMenu(position);
                AnalyticsUtil.logEventMap("homepage_operation_on_clicked", new HashMap<String, String>() {
                    {
                        put("action", "long click item to edit short cut");
                    }
                });
            }

            @Override
            public void onItemClick(int position, String url) {
                String host = UrlUtils.getHost(url);
                // Only the host is logged, so links to different pages of one site share a value;
                // when UrlUtils finds no host, the full url is logged instead.
                AnalyticsUtil.logEvent("homepage_shortcut", "shortcut_click_link", TextUtils.isEmpty(host) ? url : host);
            }
        }, shortCutItemList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // Rebinding every cell lets whatever the adapter reads at bind time pick up the theme
            // just applied.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
    public void showEditMenu(int position) {
        // getChildAt indexes the children currently laid out; when no child sits at that index, 0
        // is passed as the item height.
        ShortCutActivity.startShortCutActivity(context, searchBar == null ? 0 : searchBar.getMeasuredHeight(),
                recyclerView.getChildAt(position) != null ? recyclerView.getChildAt(position).getMeasuredHeight() : 0, 1);
        // Keeps ancestor views from intercepting the rest of the current touch gesture once the
        // edit screen is launched.
        recyclerView.requestDisallowInterceptTouchEvent(true);
    }

    public void setSearchBar(SearchBarView view) {
        this.searchBar = view;
    }

    public void loadShortCuts() {
        if (adapter != null) {
            // The database read stays off the main thread, while setItems is posted to the main
            // handler because the adapter must only be changed on the UI thread.
            BrowserApp.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final List<ShortCutItem> shortCutItems = ShortCutDao.getInstance().getTopShortCuts();
                    BrowserApp.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setItems(shortCutItems);
                        }
                    });
                }
            });
        }
    }
}
