/*
 * Shows the user's bookmarks as candidates for new shortcuts. initView sets up the list with an
 * empty adapter, then loads bookmark links off the main thread. In onPostExecute it converts each
 * BookmarkItem into an ExtensionsItem for the adapter, or reveals the empty view when there are
 * none.
 */
package com.miterix.browser.activity.home.shortcut.add.pager;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.anka.browset.R;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.ExtensionsItem;
import com.miterix.browser.db.BookmarkDao;

import app.task.TaskRunner;

import java.util.ArrayList;
import java.util.List;

public class ShortCutBookmarkFragment extends BaseFragment {
    @Bind(R.id.al)
    RecyclerView shortCutListRv;
    @Bind(R.id.cx)
    View empty_layout;
    private ShortCutListAdapter bookmarkAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.c8;
    }

    @Override
    public void initView(final View view) {
        shortCutListRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is attached empty and filled later by setData when the query returns.
        bookmarkAdapter = new ShortCutListAdapter(2);
        shortCutListRv.setAdapter(bookmarkAdapter);
        TaskRunner.getInstance().execute(new TaskRunner.Task() {
            @Override
            public void onPostExecute(final Object result) {
                List<BookmarkItem> bookmarkItems = (List<BookmarkItem>) result;
                if (bookmarkItems != null && bookmarkItems.size() > 0) {
                    // Only the title, URL and icon bytes are copied; every other ExtensionsItem
                    // field keeps its default.
                    List<ExtensionsItem> extensionsItems = new ArrayList<>();
                    for (BookmarkItem bookmarkItem : bookmarkItems) {
                        ExtensionsItem extensionsItem = new ExtensionsItem();
                        extensionsItem.setName(bookmarkItem.getTitle());
                        extensionsItem.setDestination(bookmarkItem.getUrl());
                        extensionsItem.setIconBytes(bookmarkItem.getIconBytes());
                        extensionsItems.add(extensionsItem);
                    }
                    bookmarkAdapter.setData(extensionsItems);
                } else {
                    // A null or empty query result shows the empty layout and leaves the adapter
                    // empty.
                    empty_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public Object doInBackground() {
                return BookmarkDao.getInstance().queryLinks();
            }
        });
    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void onEvent(final EventInfo event) {
    }
}
