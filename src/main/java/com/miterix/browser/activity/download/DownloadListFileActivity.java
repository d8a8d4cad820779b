/*
 * Shows a fixed list of finished downloads passed in by intent and lets the user play, share or
 * delete them, with rows under day headers. initView copies the intent list and clears every
 * bean's finished flag, because from then on that flag holds the row selection. Row taps, the row
 * menu and the bottom bar all lead to showDeleteDialog, whose OK button calls deleteSelected.
 * deleteSelected removes each flagged bean from DownloadManager, deletes its file when asked, and
 * rebuilds downloadBeans. DownloadFileAdapter reads downloadBeans on every call and hands each row
 * to ListItemAnimator, which slides the row to match editMode.
 */
package com.miterix.browser.activity.download;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.activity.VideoPlayActivity;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.DateUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.view.dialog.MenuDialog;
import com.miterix.downloader.DownloadBean;
import com.miterix.downloader.DownloadManager;
import com.miterix.downloader.DownloadUtils2;
import com.plus.utils.FileUtils2;
import com.plus.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * A list of finished downloads handed over in the "info" extra (the main menu passes the
 * downloaded videos), titled by the "title" extra. A tap plays the video; edit mode selects rows
 * to delete. The selection is kept in each bean's finished flag.
 */
public class DownloadListFileActivity extends BaseActivity {

    /**
     * Back button, or the select-all box in edit mode.
     */
    ImageView iv_tool_bar_left;
    ImageView iv_tool_bar_right;
    TextView tv_title;
    StickyListHeadersListView lv_download_list;
    View v_download_empty;
    View ly_download_bottom_bar;
    TextView tv_delete_cancel;
    TextView tv_delete_confirm;

    /**
     * deleteSelected replaces this list with a new one, so the adapter and the listeners read the
     * field each time rather than holding on to the list.
     */
    List<DownloadBean> downloadBeans = new ArrayList<>();
    DownloadFileAdapter adapter;
    /**
     * While this is true, taps toggle selection instead of playing, the more button is ignored,
     * and back leaves this mode instead of closing the screen.
     */
    boolean editMode = false;
    long lastClickTime = 0;
    /**
     * Holds no fields, so one instance serves every recycled row.
     */
    final ListItemAnimator listItemAnimator = new ListItemAnimator();

    @Override
    public int getLayoutId() {
        return R.layout.ac;
    }

    @Override
    public void initView(View containerView) {
        iv_tool_bar_left = (ImageView) findViewById(R.id.gx);
        iv_tool_bar_right = (ImageView) findViewById(R.id.ie);
        tv_title = (TextView) findViewById(R.id.to);
        lv_download_list = (StickyListHeadersListView) findViewById(R.id.kx);
        v_download_empty = findViewById(R.id.ug);
        ly_download_bottom_bar = findViewById(R.id.l3);
        tv_delete_cancel = (TextView) findViewById(R.id.s3);
        tv_delete_confirm = (TextView) findViewById(R.id.s4);

        tv_title.setText(getIntent().getStringExtra("title"));
        // The extra may be absent; the screen then starts empty and updateEmptyState shows the
        // empty view.
        ArrayList<DownloadBean> info = getIntent().getParcelableArrayListExtra("info");
        if (info != null) {
            downloadBeans.addAll(info);
        }
        // The flags are cleared because the finished flag marks the selection here; a bean that
        // arrives with it set would otherwise start selected.
        for (DownloadBean bean : downloadBeans) {
            bean.setFinished(false);
        }

        iv_tool_bar_right.setVisibility(View.VISIBLE);
        iv_tool_bar_right.setImageResource(R.drawable.btn_toolbar_delete);
        iv_tool_bar_right.setOnClickListener(new EditModeClickListener(this));
        iv_tool_bar_left.setOnClickListener(new SelectAllClickListener(this));

        adapter = new DownloadFileAdapter();
        lv_download_list.setAdapter(adapter);
        lv_download_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DownloadBean bean = downloadBeans.get(position);
                if (editMode) {
                    bean.setFinished(!bean.isFinished());
                    // Every row is checked again after the toggle, so the select-all box turns on
                    // only when the last unselected row is picked, and turns off again as soon as
                    // any row is cleared.
                    boolean allSelected = true;
                    for (DownloadBean item : downloadBeans) {
                        if (!item.isFinished()) {
                            allSelected = false;
                            break;
                        }
                    }
                    iv_tool_bar_left.setSelected(allSelected);
                    updateDeleteConfirm();
                    adapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(DownloadListFileActivity.this, VideoPlayActivity.class);
                    // The stored file path is passed as the data URI, so the player gets the same
                    // value the downloader recorded.
                    intent.setData(Uri.parse(bean.getFilePath()));
                    startActivity(intent);
                }
            }
        });

        tv_delete_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel acts only in edit mode, where onBackPressed clears the selection and
                // hides the bar instead of finishing.
                if (editMode) {
                    onBackPressed();
                }
            }
        });
        tv_delete_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        // Runs once after the list is filled, so a screen opened with no downloads shows the empty
        // view and a disabled delete button at once.
        updateEmptyState();
    }

    private void updateEmptyState() {
        // This one result sets both the empty view and whether the delete button can be tapped,
        // which keeps the two in step after every delete.
        boolean empty = android.support.design.a.b_2.a(downloadBeans);
        v_download_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
        iv_tool_bar_right.setEnabled(!empty);
    }

    /**
     * Enables the delete button exactly when some row is selected.
     */
    void updateDeleteConfirm() {
        boolean hasSelected = false;
        for (DownloadBean bean : downloadBeans) {
            if (bean.isFinished()) {
                hasSelected = true;
                break;
            }
        }
        tv_delete_confirm.setEnabled(hasSelected);
    }

    /**
     * Asks before deleting the selected rows. Tapping the dialog body toggles whether the files
     * go too.
     */
    void showDeleteDialog() {
        View view = View.inflate(this, R.layout.bi, null);
        // The view is final so that the body click and the OK button read the same view; its
        // selected state at the moment OK is tapped decides whether files are deleted.
        final View deleteFileView = view.findViewById(R.id.uf);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFileView.setSelected(!deleteFileView.isSelected());
            }
        });
        new CustomDialog.Builder(this)
                .setTitle(R.string.download_list_delete_selected_tasks)
                .setView(view)
                .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        // The dialog is dismissed before the delete, so it is gone before the list
                        // and the bottom bar change.
                        dialog.dismiss();
                        deleteSelected(deleteFileView.isSelected());
                    }
                })
                .setNegativeButton(R.string.base_cancel, null)
                .create()
                .show();
    }

    /**
     * Removes the selected downloads, and their files when asked, then leaves edit mode.
     */
    void deleteSelected(boolean deleteFiles) {
        // A new list is built instead of removing items in place, so the loop over downloadBeans
        // is never disturbed by a removal.
        List<DownloadBean> remaining = new ArrayList<>();
        for (DownloadBean bean : downloadBeans) {
            if (!bean.isFinished()) {
                remaining.add(bean);
                continue;
            }
            // The task is removed by its getType value, the same value the adapter uses as the row
            // id.
            DownloadManager.getInstance().remove(bean.getType());
            if (deleteFiles && !TextUtils.isEmpty(bean.getFilePath())) {
                try {
                    String path = Uri.parse(bean.getFilePath()).getPath();
                    FileUtils2.deleteRecursively(new File(path));
                    // The deleted path is scanned again so that the media store can drop its entry
                    // for the file.
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
                } catch (Exception e) {
                    LogUtil.logThrowable(e);
                }
            }
        }
        downloadBeans = remaining;
        updateEmptyState();
        // onBackPressed also notifies the adapter, so only the path outside edit mode needs its
        // own refresh.
        if (editMode) {
            onBackPressed();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void showMenu(View anchor, final DownloadBean bean) {
        final List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.base_share));
        titles.add(getString(R.string.base_delete));
        new MenuDialog(this).showAsDropDown(anchor, titles, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen item is matched by its text, so the order of the titles does not
                // matter.
                if (titles.get(position).equals(getString(R.string.base_share))) {
                    CommonUtils.shareDownload(DownloadListFileActivity.this, "",
                            Uri.parse(bean.getFilePath()).getPath(), bean.getTag(), null);
                } else {
                    // Only this row is selected for the delete dialog.
                    for (DownloadBean item : downloadBeans) {
                        item.setFinished(false);
                    }
                    bean.setFinished(true);
                    showDeleteDialog();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Selection is cleared before editMode turns off, so no row keeps a selected flag into
        // normal mode.
        if (editMode) {
            for (DownloadBean bean : downloadBeans) {
                bean.setFinished(false);
            }
            editMode = false;
            adapter.notifyDataSetChanged();
            iv_tool_bar_left.setImageDrawable(android.support.design.a.b_2.f(R.drawable.settings_back_icon));
            iv_tool_bar_left.setSelected(false);
            ly_download_bottom_bar.clearAnimation();
            ly_download_bottom_bar.setVisibility(View.GONE);
            // The padding is reset at once so the list fills the space the bar leaves.
            lv_download_list.setPadding(0, 0, 0, 0);
            ly_download_bottom_bar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.n));
            return;
        }
        finish();
    }

    @Override
    public void onNightMode() {
    }

    @Override
    public void onEvent(EventInfo info) {
    }

    /**
     * Slides a row between its normal and edit-mode positions. In edit mode the row content moves
     * back to 0 and shows the select box at its end, the more button fades out and the select box
     * fades in; leaving edit mode does the reverse.
     */
    static class ListItemAnimator {

        void animate(DownloadFileViewHolder holder, boolean toEditMode) {
            float slide = android.support.design.a.b_2.d(R.dimen.fi);
            // The sign of the slide is picked by b_2.e(), so rows move the opposite way when it
            // returns true.
            float offset = android.support.design.a.b_2.e() ? -slide : slide;
            LinearLayout content = holder.ll_content;
            if (toEditMode) {
                // A translation of 0 means the row is already in its edit position; returning here
                // keeps each notifyDataSetChanged from restarting animations on rows that are
                // already in place.
                if (content.getTranslationX() == 0) {
                    return;
                }
                ObjectAnimator slideIn = ObjectAnimator.ofFloat(content, "translationX", content.getTranslationX(), 0);
                slideIn.addListener(new DownloadAnimEndListenerC(this));
                ObjectAnimator moreOut = ObjectAnimator.ofFloat(holder.iv_more, "alpha", 1f, 0f);
                moreOut.addListener(new DownloadAnimEndListenerD(this));
                ObjectAnimator selectIn = ObjectAnimator.ofFloat(holder.iv_select, "alpha", 0f, 1f);
                selectIn.addListener(new DownloadAnimEndListenerE(this));
                start(slideIn, moreOut, selectIn);
            } else {
                // Only a row sitting at 0 needs to move out; a row that is already offset is left
                // as it is.
                if (content.getTranslationX() != 0) {
                    return;
                }
                ObjectAnimator slideOut = ObjectAnimator.ofFloat(content, "translationX", 0, offset);
                slideOut.addListener(new DownloadAnimEndListenerF(this));
                ObjectAnimator moreIn = ObjectAnimator.ofFloat(holder.iv_more, "alpha", 0f, 1f);
                moreIn.addListener(new DownloadAnimEndListenerG(this));
                ObjectAnimator selectOut = ObjectAnimator.ofFloat(holder.iv_select, "alpha", 1f, 0f);
                selectOut.addListener(new DownloadAnimEndListenerH(this));
                start(slideOut, moreIn, selectOut);
            }
        }

        /**
         * All three animators start together with 200 ms each, so the slide and both fades end
         * together.
         */
        private void start(ObjectAnimator... animators) {
            for (ObjectAnimator animator : animators) {
                animator.setDuration(200);
                animator.start();
            }
        }
    }

    /**
     * Cached in the row's tag so that a recycled row is rebound without new view lookups.
     */
    class DownloadFileViewHolder {
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_size;
        LinearLayout ll_content;
        ImageView iv_select;
        ImageView iv_more;

        DownloadFileViewHolder(View view) {
            iv_icon = (ImageView) view.findViewById(R.id.i9);
            tv_title = (TextView) view.findViewById(R.id.t5);
            tv_size = (TextView) view.findViewById(R.id.t4);
            ll_content = (LinearLayout) view.findViewById(R.id.ko);
            iv_select = (ImageView) view.findViewById(R.id.i7);
            iv_more = (ImageView) view.findViewById(R.id.i8);
            // New rows start in the normal position, with the select box slid out of sight.
            float slide = android.support.design.a.b_2.d(R.dimen.fi);
            ll_content.setTranslationX(android.support.design.a.b_2.e() ? -slide : slide);
            iv_select.setAlpha(0f);
        }
    }

    class DownloadFileAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        @Override
        public int getCount() {
            return downloadBeans == null ? 0 : downloadBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return downloadBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the download's getType value, so a row keeps its id when a delete shifts
            // the positions.
            return downloadBeans.get(position).getType();
        }

        /**
         * Rows are grouped by the day they were last changed.
         */
        @Override
        public long getHeaderId(int position) {
            // The header id is the hash of the day text. StickyListHeaders starts a new header
            // wherever the id changes between adjacent rows, so the order of the list decides how
            // the days group.
            return DateUtils.getCurrentDate(downloadBeans.get(position).getUpdateTime()).hashCode();
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            DownloadListFragment.HeaderHolder headerHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.d2, parent, false);
                // Uses the fragment's header holder and layout, so both screens draw their headers
                // the same way.
                headerHolder = new DownloadListFragment.HeaderHolder(convertView);
                convertView.setTag(headerHolder);
            } else {
                headerHolder = (DownloadListFragment.HeaderHolder) convertView.getTag();
            }
            headerHolder.tv_date.setText(DateUtils.getCurrentDate(downloadBeans.get(position).getUpdateTime()));
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DownloadFileViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(DownloadListFileActivity.this).inflate(R.layout.dm, parent, false);
                holder = new DownloadFileViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (DownloadFileViewHolder) convertView.getTag();
            }
            final DownloadBean bean = downloadBeans.get(position);
            holder.iv_icon.setImageResource(R.drawable.menu_video);
            holder.tv_title.setText(bean.getFileName());
            // Shows the total size when it is known and the downloaded size otherwise, so a file
            // with no reported total still shows a size.
            holder.tv_size.setText(DownloadUtils2.formatSize(bean.getTotalSize() > 0 ? bean.getTotalSize() : bean.getDownloadedSize()));
            holder.iv_select.setSelected(bean.isFinished());
            // Called on every bind with the current mode; the guards in animate make the call do
            // nothing for rows that are already placed.
            listItemAnimator.animate(holder, editMode);
            final View moreView = holder.iv_more;
            // The listener is set on each bind because a recycled row may show a different bean;
            // the captured bean is the one for this position.
            holder.iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode the more button is faded out, and taps on it do nothing.
                    if (!editMode) {
                        showMenu(moreView, bean);
                    }
                }
            });
            return convertView;
        }
    }
}
