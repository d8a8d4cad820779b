/*
 * Lists saved .mht web pages and lets the user open, share, rename, inspect or delete them,
 * including a multi-select delete mode. initView wires up the list and buttons and starts
 * LoadOfflinePagesTask. That task moves pages from the webpage folder into the offline folder in
 * the background and hands back a fresh item list, which replaces pageItems on the UI thread.
 * OfflinePageAdapter reads pageItems on every call, groups rows under day headers and slides rows
 * according to editMode. The item click, the delete and rename dialogs and onBackPressed all
 * change pageItems or editMode, and each change is followed by notifyDataSetChanged so the list
 * redraws.
 */
package com.miterix.browser.activity.download;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.anka.browset.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.DateUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.FileUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.view.dialog.MenuDialog;
import com.miterix.downloader.DownloadUtils2;
import com.plus.utils.FileUtils2;
import com.plus.utils.LogUtil;
import base.app.util.helper.LogMessageBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class OfflinePageActivity extends BaseActivity {
    /**
     * Held so initView starts the first load only once; reloads after a rename or from elsewhere
     * create their own task instead.
     */
    private LoadOfflinePagesTask loadTask;

    // 离线网页列表
    @Bind(R.id.kx)
    StickyListHeadersListView lv_download_list;
    // 离线网页空布局
    @Bind(R.id.ug)
    View v_download_empty;
    // 离线网页标题
    @Bind(R.id.to)
    TextView tv_download_title;
    // 离线网页底部控件
    @Bind(R.id.l3)
    LinearLayout ly_download_bottom_bar;
    // 删除取消
    @Bind(R.id.s3)
    TextView tv_delete_cancel;
    // 删除确定
    @Bind(R.id.s4)
    TextView tv_delete_confirm;
    //全选——删除
    ImageView selectAllIcon;
    private ImageView deleteIcon;

    long timestamp = 0;
    // 离线网页数据
    List<OfflinePageItem> pageItems = new ArrayList<>();
    /**
     * Created in initView; the task, the dialogs and onBackPressed call notifyDataSetChanged on it
     * after changing pageItems or editMode.
     */
    OfflinePageAdapter adapter;

    // 编辑模式，默认普通模式
    boolean editMode = false;

    @Override
    public int getLayoutId() {
        return R.layout.ac;
    }

    @Override
    public void initView(View view) {
        /*render layout*/
        tv_download_title.setText(R.string.download_offlinepage_title);
        // These two toolbar icons are looked up directly rather than bound. deleteIcon is forced
        // visible with the delete drawable, and both are null-checked below before listeners are
        // attached.
        selectAllIcon = (ImageView) findViewById(R.id.gx);
        deleteIcon = (ImageView) findViewById(R.id.ie);
        deleteIcon.setVisibility(View.VISIBLE);
        deleteIcon.setImageResource(R.drawable.btn_toolbar_delete);
        /*end render layout*/

        //list view
        adapter = new OfflinePageAdapter(OfflinePageActivity.this);
        lv_download_list.setAdapter(adapter);
        // In edit mode a tap toggles the row's selection and then recomputes the select-all and
        // delete-confirm states from the whole list; in normal mode it opens the page in the
        // browser.
        lv_download_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editMode) {
                    pageItems.get(position).selected = !pageItems.get(position).selected;
                    // Example: with three pages where two are selected, tapping the third makes
                    // all three selected, so select-all turns on and confirm is enabled; tapping
                    // it again turns select-all off but leaves confirm enabled.
                    boolean all_selected = true;
                    for (OfflinePageItem item : pageItems) {
                        if (!item.selected) {
                            all_selected = false;
                            break;
                        }
                    }
                    if (all_selected)
                        selectAllIcon.setSelected(true);
                    else
                        selectAllIcon.setSelected(false);

                    boolean has_selected = false;
                    for (OfflinePageItem item : pageItems) {
                        if (item.selected) {
                            has_selected = true;
                            break;
                        }
                    }
                    tv_delete_confirm.setEnabled(has_selected ? true : false);

                    // Redraws the rows so the tapped row's selection image matches its flipped
                    // flag.
                    adapter.notifyDataSetChanged();
                } else {
                    OfflinePageItem item = pageItems.get(position);
                    Intent intent = new Intent(OfflinePageActivity.this,
                            BrowserActivity.class);
                    // If BrowserActivity is already in the task, CLEAR_TOP closes the activities
                    // above it, this one included.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    if (item != null && item.file != null) {
                        // The page itself is handed over by posting event 4003 with its file: URI,
                        // not through the intent; nothing is posted when the item has no file.
                        EventUtils.post(4003, Uri.fromFile(item.file).toString());
                    }
                }
            }
        });

        if (loadTask == null) {
            loadTask = new LoadOfflinePagesTask();
            // The list starts empty; results arrive later in onPostExecute on the UI thread.
            loadTask.execute();
        }

        tv_delete_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel acts only in edit mode, where onBackPressed clears the selections and
                // leaves edit mode instead of closing the screen.
                if (editMode) {
                    onBackPressed();
                }
            }
        });

        tv_delete_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the confirmation dialog that deletes every selected page.
                updateWakeLock();
            }
        });
        if (selectAllIcon != null && deleteIcon != null) {
            selectAllIcon.setOnClickListener(new OfflinePageSelectAllClickListener(OfflinePageActivity.this));
            deleteIcon.setOnClickListener(new OfflinePageEditClickListener(OfflinePageActivity.this));
            // At this point the load task has not delivered yet, so this normally disables delete;
            // onPostExecute enables it once pages are found.
            if (adapter != null && adapter.getCount() > 0) {
                deleteIcon.setEnabled(true);
            } else {
                deleteIcon.setEnabled(false);
            }
        }
    }

    /**
     * 查看文件信息的对话框
     *
     * @param file 文件
     */
    private void showFileDetails(File file) {
        // A missing or already deleted file shows no dialog.
        if (file == null || !file.exists()) {
            return;
        }

        View view = android.support.design.a.b_2.g(R.layout.bj);
        TextView tv_file_name = (TextView) view.findViewById(R.id.sd);
        TextView tv_file_size = (TextView) view.findViewById(R.id.s_);
        TextView tv_file_last_modified = (TextView) view.findViewById(R.id.sc);
        TextView tv_file_path = (TextView) view.findViewById(R.id.sb);

        tv_file_name.setText(file.getName());
        tv_file_size.setText(DownloadUtils2.formatSize(file.length()));
        // Shows the file's modification time as year-month-day plus 24-hour time.
        tv_file_last_modified.setText(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss", file.lastModified()));
        tv_file_path.setText(file.getAbsolutePath());

        CustomDialog.Builder builder = new CustomDialog.Builder(OfflinePageActivity.this);
        builder.setView(view).setViewScrollSupport().setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * 重命名下载项对话框
     *
     * @param file 文件
     */
    private void renameFile(final File file) {
        // A missing or already deleted file shows no rename dialog.
        if (file == null || !file.exists()) {
            return;
        }

        View view = View.inflate(OfflinePageActivity.this, R.layout.bk, null);

        final TextView tv_rename = (TextView) view.findViewById(R.id.sa);
        final EditText et_rename = (EditText) view.findViewById(R.id.d5);
        et_rename.setText(file.getName());
        tv_rename.setText(file.getName());
        et_rename.setSelection(file.getName().length());

        //rename
        BrowserApp.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (android.support.design.a.b_2.c(et_rename)) {
                    tv_rename.performClick();
                }
            }
        }, 50);

        tv_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_rename.getEditableText().toString();
                // Selects only the base name, so typing replaces it but keeps the extension. For
                // "page.mht" the dot is at 4, so characters 0 to 4 are selected. A leading dot
                // (index 0) or no dot (-1) selects the whole name.
                int index = name.lastIndexOf('.');
                if (index > 0) {
                    et_rename.setSelection(0, index);
                } else {
                    et_rename.selectAll();
                }

                tv_rename.setVisibility(View.GONE);
                et_rename.setVisibility(View.VISIBLE);
                et_rename.requestFocus();

                android.support.design.a.b_2.e(et_rename);
            }
        });

        CustomDialog.Builder builder = new CustomDialog.Builder(OfflinePageActivity.this);
        builder.setTitle(R.string.base_rename).setView(view).setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                dialog.dismiss();
                // The rename is skipped for a blank name, for an unchanged name, and when a file
                // with the new name already exists in the same folder.
                String title = et_rename.getText().toString().trim();
                if (!TextUtils.isEmpty(title)) {
                    if (file != null && file.exists()) {
                        if (!TextUtils.isEmpty(title) && !file.getName().equals(title)) {
                            File renameFile = new File(LogMessageBuilder.joinParts(
                                    new StringBuilder().append(file.getParent()), File.separator, title));
                            if (!renameFile.exists()) {
                                file.renameTo(renameFile);
                            }
                        }
                    }
                }

                // The list is reloaded after every OK, whether or not a rename happened, so the
                // rows pick up new names and dates.
                new LoadOfflinePagesTask().execute();
            }
        }).setNegativeButton(R.string.base_cancel, null).create().show();
    }

    /**
     * Enables the delete button exactly when at least one page is selected.
     */
    void updateDeleteConfirm() {
        // Stops at the first selected page; an empty list leaves confirm disabled.
        boolean hasSelected = false;
        for (OfflinePageItem item : pageItems) {
            if (item.selected) {
                hasSelected = true;
                break;
            }
        }
        tv_delete_confirm.setEnabled(hasSelected);
    }

    /**
     * 删除已选择的网页
     */
    private void updateWakeLock() {
        // On OK, selected pages are deleted from storage at once and the unselected ones are
        // collected, in order, into a new list; the visible list is swapped only after a delay.
        CustomDialog.Builder builder = new CustomDialog.Builder(OfflinePageActivity.this);
        builder.setTitle(R.string.delete_select_file).setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog) {
                if (pageItems != null) {
                    final List<OfflinePageItem> unselect = new ArrayList<>();
                    for (OfflinePageItem item : pageItems) {
                        if (item.selected) {
                            FileUtils.deleteFile(item.file.toString());
                        } else {
                            unselect.add(item);
                        }
                    }

                    dialog.dismiss();

                    // The swap, the empty-view update and the exit from edit mode run 500 ms after
                    // the dialog closes, posted to the UI thread through the decor view.
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageItems = unselect;
                            // The empty view is shown and delete disabled only when the b_2.a
                            // check on the remaining list passes while edit mode is still on.
                            if (android.support.design.a.b_2.a(pageItems) && editMode) {
                                v_download_empty.setVisibility(View.VISIBLE);
                                deleteIcon.setEnabled(false);
                            }
                            // In edit mode onBackPressed clears the selections and leaves edit
                            // mode; notifyDataSetChanged then redraws the rows from the reduced
                            // list.
                            onBackPressed();
                            adapter.notifyDataSetChanged();
                        }
                    }, 500);
                }
            }
        }).setNegativeButton(R.string.base_cancel, null).create().show();
    }


    /**
     * Scans the offline folder off the UI thread. An AsyncTask instance can execute only once, so
     * each reload needs a new task.
     */
    class LoadOfflinePagesTask extends AsyncTask<Void, Void, List<OfflinePageItem>> {

        @Override
        protected List<OfflinePageItem> doInBackground(Void... params) {
            List<OfflinePageItem> result = new ArrayList<>();
            try {
                final String offLinePath = FileUtils.getOfflinePath();

                //将webpage目录中的网页复制到Offline目录
                List<File> webpages = FileUtils.getSuffixFile(FileUtils.getWebpagePath(), ".mht");
                if (webpages.size() > 0) {
                    for (File webFile : webpages) {
                        File newOfflineFile = new File(offLinePath + File.separatorChar + webFile.getName());
                        FileUtils2.copyFile(webFile, newOfflineFile);
                    }
                    //复制完成后删除webpage目录
                    FileUtils2.deleteRecursively(new File(FileUtils.getWebpagePath()));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only .mht files are listed, ordered by LastModifiedComparator. If sorting or
            // wrapping throws, the items added so far are still returned.
            List<File> files = FileUtils.getSuffixFile(FileUtils.getOfflinePath(), ".mht");
            try {
                Collections.sort(files, new LastModifiedComparator(this));
                for (File file : files) {
                    OfflinePageItem item = new OfflinePageItem();
                    item.file = file;
                    item.selected = false;
                    result.add(item);
                }
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }

            // Returns a new list; onPostExecute swaps it in on the UI thread.
            return result;
        }

        @Override
        protected void onPostExecute(List<OfflinePageItem> offlines) {
            super.onPostExecute(offlines);
            // The list is replaced even when the b_2.b check below fails, so the adapter sees the
            // new data on its next call.
            pageItems = offlines;

            if (android.support.design.a.b_2.b((Context) OfflinePageActivity.this)) {
                // An empty result disables delete and shows the empty view. notifyDataSetChanged
                // runs in both branches.
                if (pageItems != null && pageItems.size() > 0) {
                    deleteIcon.setEnabled(true);
                    v_download_empty.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    deleteIcon.setEnabled(false);
                    v_download_empty.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Selection state lives on the item, so it survives view recycling. onBackPressed clears it,
     * and every reload builds new unselected items.
     */
    public class OfflinePageItem {
        File file;
        boolean selected = false;
    }


    /**
     * Rows follow pageItems in list order, and StickyListHeadersAdapter puts a header over each
     * run of rows that share a header id.
     */
    public class OfflinePageAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        /**
         * Sideways row offset used outside edit mode, read once per adapter from R.dimen.fi.
         */
        final float slideDistance = android.support.design.a.b_2.d(R.dimen.fi);

        private Context context;

        public OfflinePageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public long getHeaderId(int position) {
            // The header id is the hash of the formatted modification date. For example, two pages
            // modified on the same day give identical date strings, hence one id and a single
            // shared header.
            long headerId = 0;
            if (pageItems != null) {
                headerId = DateUtils.getCurrentDate(pageItems.get(position).file.lastModified()).hashCode();
            }
            return headerId;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            DownloadListFragment.HeaderHolder headerHolder;

            if (pageItems == null) {
                return null;
            }

            if (convertView == null) {
                // Header views are recycled through their tag and reuse DownloadListFragment's
                // header holder.
                convertView = LogMessageBuilder.inflate(parent, R.layout.d2, parent, false);
                headerHolder = new DownloadListFragment.HeaderHolder(convertView);
                convertView.setTag(headerHolder);
            } else {
                headerHolder = (DownloadListFragment.HeaderHolder) convertView.getTag();
            }

            final OfflinePageItem item = pageItems.get(position);
            long headerId = getHeaderId(position);

            // An id of exactly 0 shows the downloading status text instead of a date.
            if (headerId == 0) {
                headerHolder.tv_date.setText(R.string.download_status_downloading);
            } else {
                headerHolder.tv_date.setText(DateUtils.getCurrentDate(item.file.lastModified()));
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // Returns zero rows for a null or empty list, and the list size otherwise.
            if (pageItems == null || pageItems.size() == 0) {
                return 0;
            }
            return pageItems.size();
        }

        @Override
        public Object getItem(int position) {
            return pageItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift when an item is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            OfflinePageViewHolder vHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(OfflinePageActivity.this).inflate(R.layout.dm, null);
                vHolder = new OfflinePageViewHolder(convertView);
                convertView.setTag(vHolder);
            } else {
                vHolder = (OfflinePageViewHolder) convertView.getTag();
            }

            // Every field is rebound on each call because a recycled convertView may still show
            // another page.
            final OfflinePageItem item = pageItems.get(position);
            if (item != null && item.file != null) {
                vHolder.iv_offlinepage_icon.setImageResource(R.drawable.web_defult_icon);
                vHolder.tv_offlinepage_title.setText(item.file.getName());
                vHolder.tv_offlinepage_size.setText(FileUtils.getFileSize(item.file));
            }
            final OfflinePageViewHolder moreHolder = vHolder;
            LinearLayout ll_offline_list = moreHolder.ll_offline_list;
            // 编辑模式时列表项移回原位，否则按slideDistance平移
            ObjectAnimator oa = null;
            // Example: a row already at 0 in edit mode needs no animation. In normal mode a row at
            // 0 animates to plus or minus slideDistance over 200 ms, with the sign chosen by the
            // b_2.e() check. A row already off 0 in normal mode is left where it is.
            if (editMode) {
                if (ll_offline_list.getTranslationX() != 0) {
                    oa = ObjectAnimator.ofFloat(ll_offline_list, "translationX", ll_offline_list.getTranslationX(),
                            0);
                    oa.setDuration(200);
                    oa.start();
                }
            } else {
                if (ll_offline_list.getTranslationX() == 0) {
                    oa = ObjectAnimator.ofFloat(ll_offline_list, "translationX", 0,
                            android.support.design.a.b_2.e() ? -slideDistance : slideDistance);
                    oa.setDuration(200);
                    oa.start();
                }
            }

            // The item image reflects the selection flag that the edit-mode item click toggles.
            moreHolder.iv_offline_list_item.setSelected(item.selected);

            // Menu actions are matched by title text rather than by index. The page is fetched
            // through the outer position captured when this row was bound, which the inner click's
            // own position parameter shadows.
            moreHolder.iv_offline_list_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MenuDialog menu = new MenuDialog(context);
                    final OfflinePageItem menuItem = (OfflinePageItem) adapter.getItem(position);
                    final List<String> menuTitles = new ArrayList<>();
                    menuTitles.add(getString(R.string.base_share));
                    menuTitles.add(getString(R.string.base_rename));
                    menuTitles.add(getString(R.string.base_details));
                    menuTitles.add(getString(R.string.base_delete));
                    menu.showAsDropDown(moreHolder.iv_offline_list_more, menuTitles, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // 分享
                            if (menuTitles.get(position).equals(getString(R.string.base_share))) {

                                String file = menuItem.file.getAbsolutePath();
                                CommonUtils.shareDownload(OfflinePageActivity.this, "", file,
                                        "*/*", null);

                                // 重命名
                            } else if (menuTitles.get(position).equals(getString(R.string.base_rename))) {

                                renameFile(menuItem.file);

                                // 详细信息
                            } else if (menuTitles.get(position).equals(getString(R.string.base_details))) {

                                showFileDetails(menuItem.file);

                                // 删除文件
                            } else if (menuTitles.get(position).equals(getString(R.string.base_delete))) {

                                CustomDialog.Builder builder = new CustomDialog.Builder(OfflinePageActivity.this);
                                builder.setTitle(R.string.bh_bookmark_delete_title)
                                        .setPositiveButton(R.string.base_delete, new CustomDialog.OnDialogClickListener() {
                                            @Override
                                            public void onClick(CustomDialog dialog) {
                                                // A single delete removes the file and the list item
                                                // at once, without a reload. If the list becomes
                                                // empty, the empty view shows and the toolbar delete
                                                // icon is disabled.
                                                dialog.dismiss();
                                                FileUtils.deleteFile(menuItem.file.getAbsolutePath());
                                                pageItems.remove(menuItem);
                                                if (pageItems.isEmpty()) {
                                                    v_download_empty.setVisibility(View.VISIBLE);
                                                    deleteIcon.setEnabled(false);
                                                }
                                                adapter.notifyDataSetChanged();
                                            }
                                        }).setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                                    @Override
                                    public void onClick(CustomDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                            }
                        }
                    });
                }
            });

            return convertView;
        }

        class OfflinePageViewHolder {
            @Bind(R.id.i9)
            ImageView iv_offlinepage_icon;
            @Bind(R.id.t5)
            TextView tv_offlinepage_title;
            @Bind(R.id.t4)
            TextView tv_offlinepage_size;
            @Bind(R.id.ko)
            LinearLayout ll_offline_list;
            @Bind(R.id.i7)
            ImageView iv_offline_list_item;
            @Bind(R.id.i8)
            ImageView iv_offline_list_more;

            /**
             * Every new row starts shifted by the same distance as the adapter's slideDistance. In
             * normal mode getView finds it off 0 and leaves it there, while in edit mode it
             * animates it back to 0.
             */
            public OfflinePageViewHolder(View view) {
                ButterKnife.bind(this, view);
                ll_offline_list.setTranslationX(android.support.design.a.b_2.e()
                        ? -android.support.design.a.b_2.d(R.dimen.fi) : android.support.design.a.b_2.d(R.dimen.fi));
            }
        }

    }


    /**
     * Left empty: night-mode switches change nothing on this screen.
     */
    @Override
    public void onNightMode() {

    }

    /**
     * Left empty: posted events are ignored by this screen.
     */
    @Override
    public void onEvent(EventInfo info) {

    }

    @Override
    public void onBackPressed() {

        // In edit mode Back clears all selections, leaves edit mode, hides the bottom bar with
        // R.anim.n and resets the list padding to 0 instead of closing; clearAnimation first stops
        // any running bar animation. Outside edit mode it finishes the activity.
        if (editMode) {
            for (OfflinePageItem item : pageItems) {
                item.selected = false;
            }

            editMode = false;

            adapter.notifyDataSetChanged();
            selectAllIcon.setImageDrawable(android.support.design.a.b_2.f(R.drawable.settings_back_icon));
            ly_download_bottom_bar.clearAnimation();
            ly_download_bottom_bar.setVisibility(View.GONE);
            lv_download_list.setPadding(0, 0, 0, 0);
            ly_download_bottom_bar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.n));
            return;
        }

        finish();

    }
}
