/*
 * Shows saved browsing history in pages, loading each page from HistoryDao on a background
 * AsyncTask and appending it to a HistoryAdapter. Page 1 loads when the view is built. Later pages
 * load when the adapter, while binding rows, reports a page number above currentPage. Tapping a
 * row posts its URL and finishes the activity, and the more button opens a menu handled by
 * HistoryMenuListener. After each load and on visibility changes, the empty view is toggled and
 * the edit-delete button is passed to b_2.a with true only when the adapter has items.
 */
package com.miterix.browser.activity.hisfav;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.anka.browset.R;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.db.HistoryDao;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.XToast;
import com.miterix.browser.view.dialog.MenuDialog;
import com.miterix.browser.view.hisfav.EditDeleteButton;
import com.plus.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class HistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener, HistoryAdapter.OnLoadPageListener, HistoryAdapter.OnItemMoreClickListener {
    @Bind(R.id.kz)
    StickyListHeadersListView lv_history;
    @Bind(R.id.ui)
    View v_history_empty;
    HistoryAdapter historyAdapter;
    /**
     * Highest page requested so far; loadPage compares against it so each page is fetched once
     * until initView resets it to 1.
     */
    int currentPage = 1;

    private EditDeleteButton editDeleteButton;

    /**
     * Built when the field is initialized and rebuilt when the view is recreated, so it always
     * loads page 1. It is the only load task kept, which is why onDestroyView can cancel only
     * this one.
     */
    AsyncTask loadTask = new LoadHistoryTask(currentPage);

    @Override
    public int getLayoutId() {
        return R.layout.c3;
    }

    @Override
    public void initView(View rootView) {
        setAlwaysShow(true);
        // The edit-delete button lives in the host activity's layout, so it is looked up on the
        // activity and stays null until initView runs.
        editDeleteButton = (EditDeleteButton) getActivity().findViewById(R.id.ct);

        // A new, empty adapter is made on every view build, so a rebuilt view starts blank and
        // reloads from page 1.
        historyAdapter = new HistoryAdapter(getActivity());
        lv_history.setAdapter(historyAdapter);

        historyAdapter.setLoadPageListener(this);
        historyAdapter.setMoreClickListener(this);
        lv_history.setOnItemClickListener(this);
        // An AsyncTask can execute only once. If the field's task has already started or finished,
        // for example after the view was destroyed and rebuilt, the page counter is reset and a
        // fresh page-1 task replaces it.
        if (loadTask.getStatus() != AsyncTask.Status.PENDING) {
            currentPage = 1;
            loadTask = new LoadHistoryTask(currentPage);
        }
        loadTask.execute();
    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling with true may interrupt the DAO query, and a cancelled task does not reach
        // onPostExecute, so nothing is added to the adapter.
        if (null != loadTask && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
        // For this event the whole history table is deleted, the adapter emptied and the empty
        // view shown; the edit-delete button is updated only while this page is visible.
        if (eventInfo.getId() == 7006) {
            HistoryDao.getInstance().deleteAll();
            if (historyAdapter != null) {
                historyAdapter.clearItems();
            }
            if (getUserVisibleHint()) {
                android.support.design.a.b_2.a(editDeleteButton, false);
            }
            v_history_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadPage(long preLoadPage) {
        // currentPage is updated before the task starts, so the many getView calls for one
        // upcoming page launch only one task. With currentPage at 1, a request for page 2 loads it
        // and any later request for page 2 is ignored.
        if (currentPage < preLoadPage) {
            HistoryFragment.this.currentPage = (int) preLoadPage;
            new LoadHistoryTask(HistoryFragment.this.currentPage).execute();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row's URL is posted as an event before the activity finishes.
        HistoryItem item = (HistoryItem) historyAdapter.getItem(i);
        EventUtils.post(4003, item.getUrl());
        getActivity().finish();
    }

    @Override
    public void onItemMoreClick(View view, int position) {
        MenuDialog menuDialog = new MenuDialog(getContext());
        menuDialog.setTargetView(view);
        final HistoryItem item = (HistoryItem) historyAdapter.getItem(position);
        // HistoryMenuListener matches the picked label text against these same strings, so this
        // list only sets display order; a new entry needs its own branch there.
        List<String> labels = new ArrayList<>();
        labels.add(getString(R.string.bh_bookmark_delete));
        labels.add(getString(R.string.menu_add_bookmarks));
        labels.add(getString(R.string.short_cut_add_to_speed_dial));
        labels.add(getString(R.string.bookmark_send_to_home_screen));
        labels.add(getString(R.string.web_menu_open_in_background));
        menuDialog.showAsDropDown(view, labels, new HistoryMenuListener(this, labels, item));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before initView has looked up the button, and nothing is updated
        // then.
        if (editDeleteButton == null) {
            return;
        }
        if (historyAdapter != null && historyAdapter.getCount() > 0) {
            android.support.design.a.b_2.a(editDeleteButton, true);
        } else {
            android.support.design.a.b_2.a(editDeleteButton, false);
        }
    }

    /**
     * Each task loads one page. The raw AsyncTask type makes the result an Object, which
     * onPostExecute casts back to a HistoryItem list.
     */
    class LoadHistoryTask extends AsyncTask {
        private int page;

        public LoadHistoryTask(int page) {
            this.page = page;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            LogUtil.logInfo("page: " + page);
            return HistoryDao.getInstance().queryPage((long) page);
        }

        @Override
        protected void onPostExecute(Object o) {
            List<HistoryItem> items = (List<HistoryItem>) o;
            super.onPostExecute(items);
            // The view may have been unbound while the query ran, which leaves these fields null;
            // the result is then dropped.
            if (historyAdapter == null || v_history_empty == null) {
                return;
            }
            // addItems accepts a null result. The count below covers everything loaded so far, so
            // an empty later page does not show the empty view.
            historyAdapter.addItems(items);

            if (historyAdapter.getCount() == 0) {
                v_history_empty.setVisibility(View.VISIBLE);
                if (getUserVisibleHint()) {
                    android.support.design.a.b_2.a(editDeleteButton, false);
                }
            } else {
                if (getUserVisibleHint()) {
                    android.support.design.a.b_2.a(editDeleteButton, true);
                }
                v_history_empty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a speed-dial entry from a history item, saves it through ShortCutDao and reports the
     * outcome with a toast; a null item or a missing DAO does nothing.
     */
    void addShortcut(HistoryItem item) {
        if (item != null) {
            ShortCutItem shortCutItem = new ShortCutItem();
            shortCutItem.setTitle(item.getTitle());
            shortCutItem.setUrl(item.getUrl());
            byte[] iconBytes = item.getIconBytes();
            if (iconBytes != null && iconBytes.length > 0) {
                // decodeByteArray returns null for bytes that are not an image, and the entry is
                // then saved without an icon. An icon 48 pixels wide is left out the same way,
                // while one 64 pixels wide is kept.
                Bitmap iconBitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
                // Only keep icons that are large enough for the speed dial
                if (iconBitmap != null && iconBitmap.getWidth() >= 64) {
                    shortCutItem.setIconBytes(iconBytes);
                }
            }
            shortCutItem.setUserName(FeatureFlags.accountName);

            ShortCutDao shortCutDao = ShortCutDao.getInstance();
            if (shortCutDao == null) {
                return;
            }
            int status = shortCutDao.addShortCut(shortCutItem);

            // Status 1 is success and also posts an event. -1 and -2 map to the limit and
            // already-exists messages, and any other value returns without a message.
            if (status == 1) {
                XToast.showToast(R.string.add_bookmark_success);
                EventUtils.post(2012);
            } else {
                int errorMsgId = 0;
                if (status == -1) {
                    errorMsgId = R.string.shortcut_max_count;
                } else if (status == -2) {
                    errorMsgId = R.string.shortcut_has_existed;
                } else {
                    return;
                }
                String tip = android.support.design.a.b_2.i(errorMsgId);
                XToast.showToast(tip);
            }

        }
    }
}
