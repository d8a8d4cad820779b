/*
 * Lets the user pick a bookmark folder. It reads the bookmark being edited from the host
 * activity's intent, loads all folders from BookmarkDao on a TaskRunner background task, and lists
 * them with the bookmark's current parent marked by a check. Tapping a folder returns it as the
 * activity result and closes the activity.
 */
package com.miterix.browser.activity.hisfav;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.anka.browset.R;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.db.BookmarkDao;
import com.plus.utils.DisplayUtils;
import com.plus.utils.LogUtil;

import app.task.TaskRunner;

import java.util.ArrayList;
import java.util.List;

public class SelectFolderFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private FolderAdapter folderAdapter;
    private BookmarkItem bookmarkItem;
    /**
     * Uuid of the bookmark's current parent folder, read once in initView and used by getView to
     * place the check; it stays 0 when the intent carries no bookmark.
     */
    private long parentFolderUuid = 0;

    @Bind(R.id.kw)
    ListView lv_bookmark_folder;

    @Override
    public int getLayoutId() {
        return R.layout.c9;
    }

    @Override
    public void initView(View rootView) {

        if (null != getActivity()) {
            // The bookmark arrives as a Serializable extra named bookmark; when it is absent,
            // parentFolderUuid stays 0.
            bookmarkItem = (BookmarkItem) getActivity().getIntent().getSerializableExtra("bookmark");
            getActivity().getIntent().getBooleanExtra("isMove", false);
            if (null != bookmarkItem) {
                parentFolderUuid = bookmarkItem.getParent_uuid();
            }
        }
        lv_bookmark_folder.setOnItemClickListener(this);
        folderAdapter = new FolderAdapter();
        lv_bookmark_folder.setAdapter(folderAdapter);

        TaskRunner.getInstance().execute(new TaskRunner.Task() {
            @Override
            public void onPostExecute(Object o) {
                // A null or empty result leaves the list as it was, so the screen stays blank when
                // there are no folders.
                List<BookmarkItem> folders = (List<BookmarkItem>) o;

                if (null != folders && folders.size() > 0) {
                    folderAdapter.setFolders(folders);
                }
            }

            @Override
            public Object doInBackground() {
                return BookmarkDao.getInstance().queryFolders();
            }
        });
    }

    @Override
    public void onEvent(EventInfo eventInfo) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent in = new Intent();
        // The chosen folder goes back under the bookmark_folder extra with RESULT_OK, and then the
        // activity finishes.
        in.putExtra("bookmark_folder", folderAdapter.getFolder(i));
        getActivity().setResult(Activity.RESULT_OK, in);
        getActivity().finish();
        LogUtil.logDebugFormat("bookmarkItem update folder is %s", folderAdapter.getFolder(i).getUuid());
    }

    @Override
    public void onNightMode() {

    }

    public void setBookmarkItem(BookmarkItem bookmarkItem) {
        // initView later replaces this field from the intent whenever an activity is attached, and
        // parentFolderUuid is not updated here.
        this.bookmarkItem = bookmarkItem;
    }

    public class FolderAdapter extends BaseAdapter {
        private List<BookmarkItem> folders = new ArrayList<>();

        /**
         * Replaces the whole list, but only for non-empty input; null or empty input keeps the
         * current folders and skips the refresh.
         */
        public void setFolders(List<BookmarkItem> folders) {
            if (null != folders && folders.size() > 0) {
                this.folders.clear();
                this.folders.addAll(folders);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int i) {
            return folders.get(i);
        }

        /**
         * Same as getItem but typed; onItemClick uses it for both the result extra and the log
         * line.
         */
        public BookmarkItem getFolder(int i) {
            return folders.get(i);
        }


        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            FolderViewHolder folderViewHolder;
            if (view == null) {
                folderViewHolder = new FolderViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.dn, null);
                folderViewHolder.icon = (ImageView) view.findViewById(R.id.hl);
                folderViewHolder.title = (TextView) view.findViewById(R.id.te);
                folderViewHolder.check = (ImageView) view.findViewById(R.id.ii);
                view.setTag(folderViewHolder);
            } else {
                folderViewHolder = (FolderViewHolder) view.getTag();
            }

            folderViewHolder.title.setText(folders.get(i).getTitle());

            long oldFolderUuid = parentFolderUuid;
            long currentFolderUuid = folders.get(i).getUuid();
            // Without a bookmark, parentFolderUuid is 0, so only a folder whose own uuid is 0
            // would show the check.
            folderViewHolder.check.setVisibility(oldFolderUuid == currentFolderUuid ? View.VISIBLE : View.GONE);

            // Sub-folders are indented further than top-level folders
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) folderViewHolder.icon.getLayoutParams();
            // There are only two indent levels: parent_uuid 0 gives 16dp and any other parent
            // gives 32dp, so a folder nested two levels deep is indented the same as one nested
            // one level deep.
            params.setMarginStart(DisplayUtils.dpToPx(folders.get(i).getParent_uuid() == 0 ? 16.0F : 32.0F));
            return view;
        }
    }


    public class FolderViewHolder {
        ImageView icon;
        TextView title;
        ImageView check;//选中后的对号
    }

}
