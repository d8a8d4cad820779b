/*
 * Shows every download DownloadManager reports as a live list and lets the user pause, resume,
 * open, rename and delete downloads. initView registers a DownloadListener2 and sends a query. The
 * answer reaches setDownloads through onDownloadListLoaded, while status and progress callbacks go
 * to updateDownload. Both rebuild or patch downloadList, keep the selection held in each bean's
 * finished flag, and call refreshViews to sync the empty view, the edit controls and the adapter.
 * sortForDisplay keeps the running rows together at the top, so the adapter's header id 0 forms a
 * single group.
 */
package com.miterix.browser.activity.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.activity.VideoPlayActivity;
import com.miterix.browser.activity.gallery.GalleryActivity;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.utils.DateUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.view.dialog.MenuDialog;
import com.miterix.downloader.DownloadBean;
import com.miterix.downloader.DownloadItemHandler;
import com.miterix.downloader.DownloadListener2;
import com.miterix.downloader.DownloadManager;
import com.miterix.downloader.DownloadQuery;
import com.miterix.downloader.DownloadSpeedTextView;
import com.miterix.downloader.DownloadUtils2;
import com.miterix.music.activity.MusicPlayerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The download list: downloads still in progress under one "downloading" header, finished ones
 * grouped by day, newest first. A tap pauses or resumes a running download and opens a finished
 * one in the viewer for its type. Edit mode selects rows for deletion; the selection is kept in
 * each bean's finished flag, as DeleteDownloadsDialogListener reads it.
 */
public class DownloadListFragment extends BaseFragment {

    ImageView iv_tool_bar_left;
    TextView tv_title;
    ImageView iv_edit;
    View v_offline_entry;
    StickyListHeadersListView lv_download_list;
    View v_download_empty;
    View ly_download_bottom_bar;
    TextView tv_delete_cancel;
    /**
     * The bottom bar's delete button, enabled while some row is selected.
     */
    View deleteButton;

    /**
     * Rows in display order. DeleteDownloadsDialogListener replaces it after a delete, and the
     * adapter reads it on every call.
     */
    List<DownloadBean> downloadList = new ArrayList<>();
    DownloadListAdapter adapter;
    /**
     * Changed only by enterEditMode and onBackPressed; the adapter, the item clicks and
     * refreshViews all branch on it.
     */
    boolean editMode = false;
    /**
     * Set when the delete dialog comes from edit mode, so that edit mode ends after the delete.
     */
    boolean closeAfterDelete = false;
    /**
     * Time of the last accepted tap on the edit button, used by the 500 ms guard.
     */
    long lastClickTime = 0;
    /**
     * The row to show first once the list is loaded; 0 is the top, where running downloads are.
     */
    private int index;
    /**
     * Makes the index scroll happen for the first loaded list only, not on every reload.
     */
    private boolean firstLoad = true;
    /**
     * Kept in a field so that onDestroyView unregisters the same object that initView registered.
     */
    private DownloadListener2 downloadListener;

    public static DownloadListFragment newInstance(int index) {
        // The index travels in the arguments so it survives the fragment being recreated, which a
        // constructor argument would not.
        DownloadListFragment fragment = new DownloadListFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac;
    }

    @Override
    public void initView(View view) {
        // The screen is the only fragment of its activity, so bus events of other screens must not
        // hide it.
        setAlwaysShow(true);
        // With no arguments the index is 0, the top of the list.
        index = getArguments() == null ? 0 : getArguments().getInt("index", 0);

        iv_tool_bar_left = (ImageView) view.findViewById(R.id.gx);
        tv_title = (TextView) view.findViewById(R.id.to);
        iv_edit = (ImageView) view.findViewById(R.id.ie);
        v_offline_entry = view.findViewById(R.id.tv_offline_entry);
        lv_download_list = (StickyListHeadersListView) view.findViewById(R.id.kx);
        v_download_empty = view.findViewById(R.id.ug);
        ly_download_bottom_bar = view.findViewById(R.id.l3);
        tv_delete_cancel = (TextView) view.findViewById(R.id.s3);
        deleteButton = view.findViewById(R.id.s4);

        tv_title.setText(R.string.base_download);
        iv_edit.setVisibility(View.VISIBLE);
        iv_edit.setImageResource(R.drawable.btn_toolbar_delete);
        // Stays disabled until a loaded list has rows; refreshViews turns it on.
        iv_edit.setEnabled(false);
        v_offline_entry.setVisibility(View.VISIBLE);

        adapter = new DownloadListAdapter();
        lv_download_list.setAdapter(adapter);
        lv_download_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                DownloadBean bean = downloadList.get(position);
                if (editMode) {
                    // In edit mode a tap only flips this row's selection; the select-all box and
                    // the delete button are then worked out again from the whole list.
                    bean.setFinished(!bean.isFinished());
                    updateSelectAll();
                    updateDeleteConfirm();
                    adapter.notifyDataSetChanged();
                } else if (bean.getStatus() == 200) {
                    openDownload(bean);
                } else {
                    togglePause(bean);
                }
            }
        });

        iv_tool_bar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    // The box flips to the opposite of its shown state and applies that state to
                    // every row, so a second tap clears all rows.
                    boolean select = !iv_tool_bar_left.isSelected();
                    for (DownloadBean bean : downloadList) {
                        bean.setFinished(select);
                    }
                    iv_tool_bar_left.setSelected(select);
                    adapter.notifyDataSetChanged();
                    updateDeleteConfirm();
                } else {
                    // Outside edit mode the left button is a back button and closes the activity.
                    getActivity().finish();
                }
            }
        });
        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap within 500 ms of the last accepted one is ignored.
                if (System.currentTimeMillis() - lastClickTime < 500L) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                if (editMode) {
                    onBackPressed();
                } else {
                    enterEditMode();
                }
            }
        });
        v_offline_entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), OfflinePageActivity.class));
            }
        });
        tv_delete_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    onBackPressed();
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the delete as coming from the bottom bar; the row menu clears this flag
                // instead.
                closeAfterDelete = true;
                showDeleteDialog();
            }
        });

        downloadListener = new DownloadListener2() {
            @Override
            public void onDownloadListLoaded(DownloadQuery query, List<DownloadBean> list) {
                setDownloads(list);
            }

            @Override
            public void onDownloadStatusChanged(DownloadBean bean) {
                updateDownload(bean, true);
            }

            @Override
            public void onDownloadProgressChanged(DownloadBean bean) {
                updateDownload(bean, false);
            }
        }.setTag(String.valueOf(getActivity().hashCode()));
        DownloadManager.getInstance().addListener(downloadListener);
        // The list arrives through onDownloadListLoaded, not from this call.
        reload();
    }

    @Override
    public void onDestroyView() {
        // The listener is removed together with the view, so its callbacks stop once the views it
        // updates are gone; if the view is made again, initView registers a new one.
        DownloadManager.getInstance().removeListener(downloadListener);
        super.onDestroyView();
    }

    /**
     * Asks the service for the list again; the answer arrives in onDownloadListLoaded.
     */
    void reload() {
        // Each call sends a fresh query, and the result replaces the whole list in setDownloads.
        DownloadManager.getInstance().query(new DownloadQuery());
    }

    /**
     * Drops the row of a download deleted elsewhere, such as in the gallery.
     */
    void removeDownload(int id) {
        for (int i = 0; i < downloadList.size(); i++) {
            // Rows are matched by getType, the id the gallery event carries; only the first match
            // is removed.
            if (downloadList.get(i).getType() == id) {
                downloadList.remove(i);
                refreshViews();
                return;
            }
        }
    }

    /**
     * Shows a loaded list. Rows selected in edit mode stay selected.
     */
    void setDownloads(List<DownloadBean> list) {
        // Selected ids are collected before the list is replaced, because the selection lives in
        // the finished flags of the old beans.
        Set<Integer> selected = new HashSet<>();
        for (DownloadBean bean : downloadList) {
            if (bean.isFinished()) {
                selected.add(bean.getType());
            }
        }
        List<DownloadBean> beans = new ArrayList<>();
        for (DownloadBean bean : list) {
            // Outside edit mode every flag is cleared. In edit mode a bean stays marked only if a
            // row with the same getType was selected: with ids 3 and 7 selected and a reload that
            // no longer has 3, only 7 stays selected.
            bean.setFinished(editMode && selected.contains(bean.getType()));
            beans.add(bean);
        }
        downloadList = sortForDisplay(beans);
        refreshViews();
        if (firstLoad && lv_download_list != null) {
            firstLoad = false;
            // An index of 0 needs no scroll, and an index past the loaded rows is ignored: index 5
            // with 3 rows does nothing.
            if (index > 0 && index < downloadList.size()) {
                lv_download_list.setSelection(index);
            }
        }
    }

    /**
     * Puts a changed bean in place of its row. A deleted download loses its row; a download not
     * in the list yet makes the list load again.
     */
    void updateDownload(DownloadBean bean, boolean statusChanged) {
        for (int i = 0; i < downloadList.size(); i++) {
            DownloadBean old = downloadList.get(i);
            // Rows are matched by getType, not by object.
            if (old.getType() != bean.getType()) {
                continue;
            }
            if (bean.isFinished()) {
                // A status bean with the finished flag set is a deleted download.
                downloadList.remove(i);
            } else {
                // The incoming bean's finished flag is not a selection, so the row's own selection
                // is copied onto it before it replaces the old bean.
                bean.setFinished(old.isFinished());
                downloadList.set(i, bean);
                // Only a status change can move a row between the running group and a day group,
                // so progress updates keep positions and skip the sort; a row whose status turns
                // to 200 moves from the top into its day.
                if (statusChanged && old.getStatus() != bean.getStatus()) {
                    downloadList = sortForDisplay(downloadList);
                }
            }
            refreshViews();
            return;
        }
        // An unknown download with a new status makes the list load again so it appears; progress
        // for unknown rows and deletes of unknown rows are ignored.
        if (statusChanged && !bean.isFinished()) {
            reload();
        }
    }

    /**
     * Downloads not finished first, in the given order, then the finished ones newest first, so
     * every header group is one run of rows.
     */
    static List<DownloadBean> sortForDisplay(List<DownloadBean> beans) {
        List<DownloadBean> result = new ArrayList<>();
        List<DownloadBean> done = new ArrayList<>();
        for (DownloadBean bean : beans) {
            // Rows with status 200 go to the dated part; every other status stays in the top
            // group, in its input order.
            if (bean.getStatus() == 200) {
                done.add(bean);
            } else {
                result.add(bean);
            }
        }
        Collections.sort(done, new Comparator<DownloadBean>() {
            @Override
            public int compare(DownloadBean first, DownloadBean second) {
                // The arguments are reversed to put the newest first: update times 100 and 300
                // sort as 300, then 100.
                return Long.compare(second.getUpdateTime(), first.getUpdateTime());
            }
        });
        result.addAll(done);
        return result;
    }

    private void refreshViews() {
        // Callbacks can come before initView builds the adapter or after the view is destroyed.
        // Both cases are skipped, and downloadList is still updated for the next draw.
        if (adapter == null || getView() == null) {
            return;
        }
        boolean empty = android.support.design.a.b_2.a(downloadList);
        v_download_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
        // Editing is offered only while rows exist.
        iv_edit.setEnabled(!empty);
        if (editMode) {
            // A changed list can change whether all rows or any row is selected, so both controls
            // are checked again.
            updateSelectAll();
            updateDeleteConfirm();
        }
        adapter.notifyDataSetChanged();
    }

    private void togglePause(DownloadBean bean) {
        // These four statuses count as running and a tap pauses them; the adapter shows the pause
        // icon for the same set. Every other status resumes.
        switch (bean.getStatus()) {
            case 190:
            case 191:
            case 192:
            case 194:
                DownloadManager.getInstance().pause(bean.getType());
                break;
            default:
                DownloadManager.getInstance().resume(bean.getType());
                break;
        }
    }

    /**
     * Opens a finished download: images in the gallery with the other finished images, audio in
     * the music player with the other finished audio files, video in the video player, anything
     * else through DownloadItemHandler.
     */
    void openDownload(DownloadBean bean) {
        // A null tag counts as an empty type and falls through to DownloadItemHandler.
        String type = bean.getTag() == null ? "" : bean.getTag();
        if (type.startsWith("image")) {
            ArrayList<DownloadBean> images = new ArrayList<>();
            for (DownloadBean item : downloadList) {
                // Only finished images go to the gallery. The tapped bean passes the same filter,
                // so indexOf finds its place.
                if (item.getStatus() == 200 && item.getTag() != null && item.getTag().startsWith("image")) {
                    images.add(item);
                }
            }
            Intent intent = new Intent(getActivity(), GalleryActivity.class);
            intent.putParcelableArrayListExtra("info", images);
            intent.putExtra("position", images.indexOf(bean));
            startActivity(intent);
        } else if (type.startsWith("audio")) {
            ArrayList<String> songs = new ArrayList<>();
            int songIndex = 0;
            for (DownloadBean item : downloadList) {
                if (item.getStatus() == 200 && item.getTag() != null && item.getTag().startsWith("audio")) {
                    // Compared by identity, songIndex is the slot where the tapped bean's path is
                    // added: the third finished audio row gives 2.
                    if (item == bean) {
                        songIndex = songs.size();
                    }
                    songs.add(item.getFilePath());
                }
            }
            Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
            intent.putStringArrayListExtra("array", songs);
            intent.putExtra("index", songIndex);
            startActivity(intent);
        } else if (type.startsWith("video")) {
            Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
            intent.setData(Uri.parse(bean.getFilePath()));
            startActivity(intent);
        } else {
            DownloadItemHandler.handle(getActivity(), bean);
        }
    }

    private void enterEditMode() {
        // No row starts selected.
        for (DownloadBean bean : downloadList) {
            bean.setFinished(false);
        }
        editMode = true;
        adapter.notifyDataSetChanged();
        iv_tool_bar_left.setImageDrawable(android.support.design.a.b_2.f(R.drawable.download_list_checkbox_large_bg));
        iv_tool_bar_left.setSelected(false);
        ly_download_bottom_bar.clearAnimation();
        ly_download_bottom_bar.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.m);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                // The list keeps its last rows above the bar.
                lv_download_list.setPadding(0, 0, 0, (int) android.support.design.a.b_2.d(R.dimen.c4));
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }
        });
        ly_download_bottom_bar.startAnimation(animation);
        // Nothing is selected yet, so this disables the delete button.
        updateDeleteConfirm();
    }

    /**
     * In edit mode this leaves edit mode; otherwise it closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (!editMode) {
            getActivity().finish();
            return;
        }
        // Selection is cleared before editMode turns off, so no stale flag reaches updateDownload,
        // which copies the old row's flag onto the new bean.
        for (DownloadBean bean : downloadList) {
            bean.setFinished(false);
        }
        editMode = false;
        adapter.notifyDataSetChanged();
        iv_tool_bar_left.setImageDrawable(android.support.design.a.b_2.f(R.drawable.settings_back_icon));
        iv_tool_bar_left.setSelected(false);
        ly_download_bottom_bar.clearAnimation();
        ly_download_bottom_bar.setVisibility(View.GONE);
        // The padding is reset here at once, while enterEditMode adds it only after the bar's
        // animation ends.
        lv_download_list.setPadding(0, 0, 0, 0);
        ly_download_bottom_bar.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.n));
    }

    void updateDeleteConfirm() {
        boolean hasSelected = false;
        for (DownloadBean bean : downloadList) {
            if (bean.isFinished()) {
                hasSelected = true;
                break;
            }
        }
        deleteButton.setEnabled(hasSelected);
    }

    private void updateSelectAll() {
        // An empty list never counts as all selected.
        boolean allSelected = !downloadList.isEmpty();
        for (DownloadBean bean : downloadList) {
            if (!bean.isFinished()) {
                allSelected = false;
                break;
            }
        }
        iv_tool_bar_left.setSelected(allSelected);
    }

    /**
     * Asks before deleting the selected downloads. Tapping the dialog body toggles whether the
     * files go too.
     */
    void showDeleteDialog() {
        View view = View.inflate(getActivity(), R.layout.bi, null);
        View deleteFileView = view.findViewById(R.id.uf);
        // A tap on the dialog body toggles the delete-file view, and the OK listener gets that
        // same view so it can read the state.
        view.setOnClickListener(new ToggleSelectedClickListener(this, deleteFileView));
        new CustomDialog.Builder(getActivity())
                .setTitle(R.string.download_list_delete_selected_tasks)
                .setView(view)
                .setPositiveButton(R.string.base_ok, new DeleteDownloadsDialogListener(this, deleteFileView))
                .setNegativeButton(R.string.base_cancel, null)
                .create()
                .show();
    }

    /**
     * The name shows as a label first; the label is tapped at once, which turns it into an
     * editor with the base name selected.
     */
    void showRenameDialog(DownloadBean bean) {
        View view = View.inflate(getActivity(), R.layout.bk, null);
        TextView tv_rename = (TextView) view.findViewById(R.id.sa);
        EditText et_rename = (EditText) view.findViewById(R.id.d5);
        // A null name becomes empty text, so the cursor goes to position 0.
        String name = bean.getFileName() == null ? "" : bean.getFileName();
        tv_rename.setText(name);
        et_rename.setText(name);
        // The cursor starts after the last character.
        et_rename.setSelection(name.length());
        tv_rename.setOnClickListener(new RenameFocusClickListener(this, et_rename, tv_rename));
        tv_rename.postDelayed(new PerformClickRunnable(this, tv_rename), 50);
        new CustomDialog.Builder(getActivity())
                .setTitle(R.string.base_rename)
                .setView(view)
                .setPositiveButton(R.string.base_ok, new RenameDownloadDialogListener(this, et_rename, bean))
                .setNegativeButton(R.string.base_cancel, null)
                .create()
                .show();
    }

    private void showMenu(View anchor, final DownloadBean bean) {
        final List<String> titles = new ArrayList<>();
        // Rename is offered only for rows with status 200; all other rows get delete alone.
        if (bean.getStatus() == 200) {
            titles.add(getString(R.string.base_rename));
        }
        titles.add(getString(R.string.base_delete));
        new MenuDialog(getActivity()).showAsDropDown(anchor, titles, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is matched by its text, since the titles list holds either one entry
                // or two.
                if (titles.get(position).equals(getString(R.string.base_rename))) {
                    showRenameDialog(bean);
                } else {
                    // Only this row is selected for the delete dialog.
                    for (DownloadBean item : downloadList) {
                        item.setFinished(false);
                    }
                    bean.setFinished(true);
                    // The menu is reachable only outside edit mode, where the more button shows,
                    // so there is no edit mode to end after this delete.
                    closeAfterDelete = false;
                    showDeleteDialog();
                }
            }
        });
    }

    @Override
    public void onEvent(EventInfo info) {
    }

    @Override
    public void onNightMode() {
    }

    /**
     * Day header of the list, also used by OfflinePageActivity. Header id 0 is the "downloading"
     * group.
     */
    public static class HeaderHolder {
        public TextView tv_date;

        public HeaderHolder(View view) {
            tv_date = (TextView) view.findViewById(R.id.tv_date);
        }
    }

    /**
     * Cached in the row's tag so that a recycled row is rebound without new view lookups.
     */
    static class DownloadViewHolder {
        ImageView iv_select;
        ImageView iv_icon;
        TextView tv_name;
        ProgressBar pb_progress;
        TextView tv_size;
        DownloadSpeedTextView tv_speed;
        ImageView iv_action;
        ImageView iv_more;

        DownloadViewHolder(View view) {
            iv_select = (ImageView) view.findViewById(R.id.iv_download_select);
            iv_icon = (ImageView) view.findViewById(R.id.iv_download_icon);
            tv_name = (TextView) view.findViewById(R.id.tv_download_name);
            pb_progress = (ProgressBar) view.findViewById(R.id.pb_download_progress);
            tv_size = (TextView) view.findViewById(R.id.tv_download_size);
            tv_speed = (DownloadSpeedTextView) view.findViewById(R.id.tv_download_speed);
            iv_action = (ImageView) view.findViewById(R.id.iv_download_action);
            iv_more = (ImageView) view.findViewById(R.id.iv_download_more);
        }
    }

    class DownloadListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        @Override
        public int getCount() {
            return downloadList == null ? 0 : downloadList.size();
        }

        @Override
        public Object getItem(int position) {
            return downloadList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the download's getType value.
            return downloadList.get(position).getType();
        }

        @Override
        public long getHeaderId(int position) {
            DownloadBean bean = downloadList.get(position);
            // Every row without status 200 gets header id 0, which getHeaderView shows as the
            // downloading header; sortForDisplay keeps these rows adjacent, so they share one
            // header.
            if (bean.getStatus() != 200) {
                return 0;
            }
            // Finished rows share one header per day text, and the id is the hash of that text.
            return DateUtils.getCurrentDate(bean.getUpdateTime()).hashCode();
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderHolder headerHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.d2, parent, false);
                headerHolder = new HeaderHolder(convertView);
                convertView.setTag(headerHolder);
            } else {
                headerHolder = (HeaderHolder) convertView.getTag();
            }
            if (getHeaderId(position) == 0) {
                headerHolder.tv_date.setText(R.string.download_status_downloading);
            } else {
                headerHolder.tv_date.setText(DateUtils.getCurrentDate(downloadList.get(position).getUpdateTime()));
            }
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DownloadViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_list_item, parent, false);
                holder = new DownloadViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (DownloadViewHolder) convertView.getTag();
            }
            final DownloadBean bean = downloadList.get(position);
            String type = bean.getTag() == null ? "" : bean.getTag();
            // Only video tags get the video icon; all other rows use the downloads icon.
            holder.iv_icon.setImageResource(type.startsWith("video") ? R.drawable.menu_video : R.drawable.menu_downloads);
            holder.tv_name.setText(bean.getFileName());

            boolean done = bean.getStatus() == 200;
            if (done) {
                // A finished row shows one size, the total when known and the downloaded count
                // otherwise, and hides the progress bar and the speed.
                holder.tv_size.setText(DownloadUtils2.formatSize(bean.getTotalSize() > 0 ? bean.getTotalSize() : bean.getDownloadedSize()));
                holder.pb_progress.setVisibility(View.GONE);
                holder.tv_speed.setVisibility(View.GONE);
            } else {
                if (bean.getTotalSize() > 0) {
                    holder.tv_size.setText(DownloadUtils2.formatSize(bean.getDownloadedSize()) + "/"
                            + DownloadUtils2.formatSize(bean.getTotalSize()));
                    // Computed in long before the cast: 250 of 1000 bytes gives 25. A total of 0
                    // takes the else branch, so this never divides by zero.
                    holder.pb_progress.setProgress((int) (100 * bean.getDownloadedSize() / bean.getTotalSize()));
                } else {
                    holder.tv_size.setText(DownloadUtils2.formatSize(bean.getDownloadedSize()));
                    holder.pb_progress.setProgress(0);
                }
                holder.pb_progress.setVisibility(View.VISIBLE);
                holder.tv_speed.setVisibility(View.VISIBLE);
                // The speed view is bound to this row's bean on every bind, since a recycled view
                // may have shown another download.
                holder.tv_speed.bind(bean);
            }

            if (editMode) {
                holder.iv_select.setVisibility(View.VISIBLE);
                holder.iv_select.setSelected(bean.isFinished());
                // In edit mode only the select box shows, so no pause or menu action can start
                // from a row.
                holder.iv_action.setVisibility(View.GONE);
                holder.iv_more.setVisibility(View.GONE);
            } else {
                holder.iv_select.setVisibility(View.GONE);
                holder.iv_more.setVisibility(View.VISIBLE);
                holder.iv_action.setVisibility(done ? View.GONE : View.VISIBLE);
                boolean running = bean.getStatus() == 190 || bean.getStatus() == 191
                        || bean.getStatus() == 192 || bean.getStatus() == 194;
                holder.iv_action.setImageResource(running ? R.drawable.ic_pause : R.drawable.ic_play);
                // Listeners are set on every bind so they act on this position's bean, not on one
                // that a recycled row showed before.
                holder.iv_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togglePause(bean);
                    }
                });
                final View moreView = holder.iv_more;
                holder.iv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMenu(moreView, bean);
                    }
                });
            }
            return convertView;
        }
    }
}
