/*
 * Loads blocked-ad hosts from AdBlockDao on a TaskRunner worker and shows them in a ListView
 * through the inner SelectableListAdapter. The adapter owns the select state (selectMode,
 * selectedItems, allSelected), and updateViews derives every dependent view from it: the empty
 * view, the enabled state of the right and delete buttons, and the back icon, which doubles as a
 * select-all toggle in select mode. Deleting copies the selection, leaves select mode, deletes by
 * host in the background and then reloads from the database rather than editing the adapter's
 * list.
 */
package com.miterix.browser.activity.settings;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.task.TaskRunner;

import com.anka.browset.R;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.AdListItem;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.db.AdBlockDao;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.view.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the hosts whose ads were blocked, one row per host with its blocked count. The right title
 * button enters select mode; there the back icon selects all and the bottom bar deletes the
 * selected hosts (every blocked-ad row of each host).
 */
public class AdBlockListActivity extends BaseActivity implements View.OnClickListener, OnSelectedListener {
    ImageView iv_back;
    TextView tv_title;
    View iv_right_btn;
    ListView lv_ad_block;
    View v_ad_block_empty;
    View ll_bottom_bar;
    View tv_cancel;
    View tv_delete;

    /**
     * Created in initView; onBackPressed allows for it still being null.
     */
    SelectableListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ad_block_list;
    }

    @Override
    public void initView(View rootView) {
        iv_back = (ImageView) findViewById(R.id.gx);
        tv_title = (TextView) findViewById(R.id.to);
        iv_right_btn = findViewById(R.id.ie);
        lv_ad_block = (ListView) findViewById(R.id.lv_ad_block);
        v_ad_block_empty = findViewById(R.id.v_ad_block_empty);
        ll_bottom_bar = findViewById(R.id.ll_ad_block_bottom_bar);
        tv_cancel = findViewById(R.id.tv_ad_block_cancel);
        tv_delete = findViewById(R.id.tv_ad_block_delete);

        tv_title.setText(R.string.menu_ad_block);
        adapter = new SelectableListAdapter();
        adapter.onSelectedListener = this;
        lv_ad_block.setAdapter(adapter);

        iv_back.setOnClickListener(this);
        iv_right_btn.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        // The bottom bar belongs to select mode, which starts off.
        ll_bottom_bar.setVisibility(View.GONE);
        loadItems();
    }

    /**
     * The grouped query runs off the main thread; the list and the empty view are set after it.
     */
    void loadItems() {
        TaskRunner.getInstance().execute(new TaskRunner.Task<List<AdListItem>>() {
            @Override
            public List<AdListItem> doInBackground() {
                return AdBlockDao.getInstance().queryAdList();
            }

            @Override
            public void onPostExecute(List<AdListItem> items) {
                // The query can finish after the screen has started closing; its result is then
                // dropped.
                if (isFinishing() || lv_ad_block == null) {
                    return;
                }
                // setItems also clears the selection, so a reload after a delete starts with
                // nothing selected.
                adapter.setItems(items);
                updateViews();
            }
        });
    }

    private void updateViews() {
        // Each call recomputes every state-dependent view from the adapter, so it must follow any
        // change to items, mode or selection.
        boolean empty = adapter.getCount() == 0;
        v_ad_block_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
        // With no rows the right button is disabled, so select mode cannot be entered.
        iv_right_btn.setEnabled(!empty);
        tv_delete.setEnabled(!adapter.selectedItems.isEmpty());
        if (adapter.selectMode) {
            // In select mode the back icon shows the select-all state instead of the back arrow.
            iv_back.setImageResource(adapter.allSelected ? R.drawable.select_icon_large : R.drawable.select_empty_icon_large);
        } else {
            iv_back.setImageResource(R.drawable.settings_back_icon);
        }
    }

    void setSelectMode(boolean selectMode) {
        // The adapter clears the selection and arms the check-mark fade before the bars switch.
        adapter.setSelectMode(selectMode);
        ll_bottom_bar.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // The right button is hidden while the bottom bar is visible.
        iv_right_btn.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        updateViews();
    }

    @Override
    public void onSelected() {
        updateViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gx) {
            if (adapter.selectMode) {
                // When all rows are selected this clears the selection; otherwise it selects every
                // row.
                adapter.selectAll(!adapter.allSelected);
                updateViews();
            } else {
                finish();
            }
        } else if (id == R.id.ie) {
            // Guards the empty list even though updateViews disables the button then.
            if (adapter.getCount() > 0) {
                setSelectMode(true);
            }
        } else if (id == R.id.tv_ad_block_cancel) {
            setSelectMode(false);
        } else if (id == R.id.tv_ad_block_delete) {
            // With nothing selected no confirm dialog is shown.
            if (adapter.selectedItems.isEmpty()) {
                return;
            }
            new CustomDialog.Builder(this)
                    .setTitle(R.string.base_delete)
                    .setNegativeButton(R.string.base_cancel, null)
                    .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            dialog.dismiss();
                            deleteSelected();
                        }
                    })
                    .create().show();
        }
    }

    /**
     * Deletes every blocked-ad row of each selected host, then reloads the list.
     */
    void deleteSelected() {
        // The selection is copied first because the next line's setSelectMode(false) clears
        // selectedItems, and the background loop reads only this copy.
        final List<AdListItem> toDelete = new ArrayList<>(adapter.selectedItems);
        setSelectMode(false);
        TaskRunner.getInstance().execute(new TaskRunner.Task<Object>() {
            @Override
            public Object doInBackground() {
                for (AdListItem item : toDelete) {
                    // Rows are deleted by host name, so every blocked-ad row of that host goes,
                    // not only the shown count.
                    AdBlockDao.getInstance().deleteByHost(item.getAdHostName());
                }
                return null;
            }

            @Override
            public void onPostExecute(Object obj) {
                // A screen that is finishing does not reload.
                if (!isFinishing()) {
                    loadItems();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The first back leaves select mode; only a back outside it closes the screen.
        if (adapter != null && adapter.selectMode) {
            setSelectMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void onEvent(EventInfo info) {

    }

    /**
     * Rows of blocked hosts. In select mode a row click (SelectItemClickListener) toggles it in
     * selectedItems; entering or leaving select mode slides the check marks in or out once
     * (animating, cleared by SelectAnimatorListener).
     */
    public class SelectableListAdapter extends BaseAdapter {
        /**
         * True from setSelectMode until SelectAnimatorListener clears it; while true, each row
         * bound in select mode fades its check mark in.
         */
        boolean animating = false;
        boolean selectMode = false;
        /**
         * Set by selectAll and reset to false by setItems and setSelectMode.
         */
        boolean allSelected = false;
        List<AdListItem> items = new ArrayList<>();
        /**
         * Membership relies on AdListItem equality, which contains in getView also uses.
         */
        Set<AdListItem> selectedItems = new HashSet<>();
        OnSelectedListener onSelectedListener;

        void setItems(List<AdListItem> items) {
            // A null query result becomes an empty list, so getItem and getView need no null
            // check.
            this.items = items == null ? new ArrayList<AdListItem>() : items;
            selectedItems.clear();
            allSelected = false;
            notifyDataSetChanged();
        }

        void setSelectMode(boolean selectMode) {
            this.selectMode = selectMode;
            selectedItems.clear();
            allSelected = false;
            animating = true;
            notifyDataSetChanged();
        }

        void selectAll(boolean select) {
            selectedItems.clear();
            if (select) {
                selectedItems.addAll(items);
            }
            // Selecting all on an empty list leaves allSelected false, so the back icon stays
            // unselected.
            allSelected = select && !items.isEmpty();
            // Stops any pending fade so the rebind draws check marks at full alpha.
            animating = false;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is the id, so ids change when the list reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means a new row: its children are found once and kept in the tag;
            // reused rows read them back.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_block_list, parent, false);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_ad_block_icon);
                holder.host = (TextView) convertView.findViewById(R.id.tv_ad_block_host);
                holder.count = (TextView) convertView.findViewById(R.id.tv_ad_block_count);
                holder.check = (ImageView) convertView.findViewById(R.id.iv_ad_block_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AdListItem item = items.get(position);
            holder.host.setText(item.getAdHostName());
            holder.count.setText(String.valueOf(item.getAdCount()));
            byte[] iconBytes = item.getIconBytes();
            // A missing or empty icon falls back to the default web icon.
            if (iconBytes != null && iconBytes.length > 0) {
                ImageUtils.loadBytes(holder.icon, iconBytes);
            } else {
                holder.icon.setImageResource(R.drawable.web_defult_icon);
            }
            holder.check.setImageResource(selectedItems.contains(item) ? R.drawable.select_icon : R.drawable.select_empty_icon);
            // Check marks are visible only in select mode.
            holder.check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            if (animating && selectMode) {
                // The check marks fade in once when select mode starts.
                ObjectAnimator animator = ObjectAnimator.ofFloat(holder.check, "alpha", 0f, 1f);
                animator.setDuration(200);
                animator.addListener(new SelectAnimatorListener(this));
                animator.start();
            } else {
                // A reused row may keep a lower alpha from an earlier fade, so alpha is set back
                // to 1.
                holder.check.setAlpha(1f);
            }
            // A new listener is made on each bind so it carries this row's current position.
            convertView.setOnClickListener(new SelectItemClickListener(this, position));
            return convertView;
        }
    }

    /**
     * The child views of one row, stored as that row view's tag.
     */
    static class ViewHolder {
        ImageView icon;
        TextView host;
        TextView count;
        ImageView check;
    }
}
