/*
 * Lets the user browse folders and choose the download folder. With two or more storage volumes
 * the list starts at the volume roots, otherwise at the base path's subfolders. Tapping a folder
 * opens it, except a removable volume root, which asks for confirmation first. Back climbs one
 * level and closes the screen at the start. OK saves the current path.
 */
package com.miterix.browser.activity.download;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.anka.browset.R;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.utils.DownloadUtils;
import com.miterix.browser.utils.FileUtils;
import com.miterix.browser.utils.StorageUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.downloader.DownloadManager;
import com.plus.utils.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 修改下载路径的界面
 */

public class SelectFileActivity extends BaseActivity implements ListView.OnItemClickListener {

    @Bind(R.id.rt)
    TextView tv_cancle;
    @Bind(R.id.t6)
    TextView tv_ok;
    @Bind(R.id.ky)
    ListView lv_filepath;
    @Bind(R.id.to)
    TextView tv_title_settings;

    /**
     * Holds the volume roots of the top level. It stays empty with fewer than two volumes, which
     * is how onBackPressed tells the two modes apart.
     */
    private List<File> volumeDirs = new ArrayList<>();
    /**
     * Folders now listed. While the top level is shown this is the very object held in volumeDirs,
     * and onBackPressed compares the two by identity. It can be null when listing fails.
     */
    List<File> currentFiles = new ArrayList<File>();
    FileListAdapter fileAdapter;
    /**
     * Folder whose children are listed and the one OK saves. It is null at the multi-volume top
     * level until a folder is opened.
     */
    String currentPath;
    private List<StorageUtils.Volume> volumes = null;

    @Override
    public int getLayoutId() {
        return R.layout.ap;
    }

    @Override
    public void onItemClick(AdapterView<?> itemAdapter, View itemview, int position, long rowid) {

        if (fileAdapter.getFileAt(position).isDirectory()) {
            String selectPath = fileAdapter.getFileAt(position).getAbsolutePath();
            // Only a removable volume root itself opens the dialog. Confirming hands the path to
            // DownloadPathDialogListener; cancelling leaves everything as it was.
            if (isRemovablePath(selectPath)){
                //创建对话框
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                //设置 cancelButton的点击事件及文本
                builder.setNegativeButton(R.string.settings_dialog_cancel, null);
                //设置 标题
                builder.setTitle("");
                //设置 提示消息内容
                builder.setMessage(R.string.dialog_choice_download_sdcard_warning);
                //设置 确认按钮的点击事件及文本
                builder.setPositiveButton(R.string.settings_dialog_ok, new DownloadPathDialogListener(this, selectPath));
                builder.create().show();
            } else {
                currentPath = currentFiles.get(position).getAbsolutePath();
                tv_title_settings.setText(currentFiles.get(position).getName());
                currentFiles = listDirectories(currentPath);
                fileAdapter.setFiles(currentFiles);
            }

        }
    }

    /**
     * Returns the non-hidden subfolders of path. On any exception it logs and returns null, which
     * the adapter shows as an empty list.
     */
    List<File> listDirectories(String path)    {

        try {
            return FileUtils.getFileListByDirPath(path, new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return !file.isHidden() && file.isDirectory();
                }
            });
        } catch (Exception e) {
            LogUtil.logThrowable(e);
            return null;
        }
    }

    /**
     * Matches only an exact volume root: with a removable volume at "/storage/X", "/storage/X"
     * gives true but "/storage/X/Music" gives false.
     */
    private boolean isRemovablePath(String path) {
        if (volumes != null) {
            for (StorageUtils.Volume volume : volumes) {
                if (path.equals(volume.getPath()) && volume.isRemovable()) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isInternalPath(String path) {
        if (volumes != null) {
            for (StorageUtils.Volume volume : volumes) {
                if (path.equals(volume.getPath()) && !volume.isRemovable()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void initView(View view) {
        tv_title_settings.setText("/");
        getLayoutInflater();
        // volumes must be set before the adapter exists, because row labels go through the path
        // checks.
        volumes = StorageUtils.getVolume(this);
        // With two volumes or more, the top level lists their roots and currentPath stays null.
        // With one volume, the base path's subfolders are listed straight away.
        if (volumes.size() > 1) {
            for (StorageUtils.Volume volume : volumes) {
                File file = new File(volume.getPath());
                currentFiles.add(file);
            }
            volumeDirs = currentFiles;
        }else{
            currentPath = FileUtils.getBasePath();
            currentFiles = listDirectories(currentPath);
        }

        lv_filepath.setOnItemClickListener(this);

        fileAdapter = new FileListAdapter(currentFiles);
        lv_filepath.setAdapter(fileAdapter);
    }

    /**
     * Goes up one level, or closes the screen at the start. Take volumes at "/storage/A" and
     * "/storage/B" with currentPath "/storage/A/Music". The first back moves to "/storage/A" and
     * titles it "/". The second, at a root, shows the volume roots while currentPath stays
     * "/storage/A". The third finds currentFiles equal to volumeDirs and finishes.
     */
    @Override
    public void onBackPressed() {

        String parentPath = null;
        File parentFile = null;

        if (!TextUtils.isEmpty(currentPath)) {
            File file = new File(currentPath);
            parentPath = file.getParent();
            parentFile = file.getParentFile();
        }

        if (volumeDirs.size() > 1){
            if ( (parentPath == null || parentFile == null) || currentFiles == volumeDirs) {
                finish();
                return;
            }
        }else {
            if ( (parentPath == null || parentFile == null) || currentPath.equals(FileUtils.getBasePath()) ) {
                finish();
                return;
            }
        }

        // At most one of this block and the next runs, since they test opposite root conditions; a
        // return to the volume roots happens only in multi-volume mode.
        if (volumeDirs.size() > 1 && (isInternalPath(currentPath) || isRemovablePath(currentPath))){
            currentFiles = volumeDirs;
            fileAdapter.setFiles(currentFiles);
        }

        if (!isInternalPath(currentPath) && !isRemovablePath(currentPath)){
            currentPath = parentPath;
            currentFiles = listDirectories(currentPath);
            fileAdapter.setFiles(currentFiles);
        }

        // Checked after currentPath may have moved up. The title is "/" when the parent is the
        // base path or the current folder is a volume root. Otherwise it is the parent's name,
        // which is now the current folder.
        if ( parentPath.equals(FileUtils.getBasePath()) || isRemovablePath(currentPath) || isInternalPath(currentPath)){
            tv_title_settings.setText("/");

        }else{
            tv_title_settings.setText(parentFile.getName());
        }
    }

    @OnClick({R.id.rt, R.id.gx, R.id.t6})
    public void onClick(View view) {
        // R.id.gx goes back one level, R.id.rt closes without saving, and R.id.t6 saves the
        // current folder.
        if (view.getId() == R.id.gx) {
            onBackPressed();
        } else if (view.getId() == R.id.rt) {
            finish();
        } else if (view.getId() == R.id.t6) {
            // At the multi-volume top level, before any folder is opened, currentPath is null, so
            // OK does nothing.
            if (currentPath == null || TextUtils.isEmpty(currentPath)) {
                return;
            }
            // A folder that is gone or that the app cannot write to is not saved.
            if (!(new File(currentPath).exists()) || !new File(currentPath).canWrite()) {
                finish();
                return;
            }
            AppSettings.setDownloadPath(currentPath);
            DownloadManager.getInstance().setDownloadPath(currentPath);
            DownloadUtils.updateDownloadPath();
            finish();
        }
    }

    @Override
    public void onNightMode() {
    }

    @Override
    public void onEvent(EventInfo event) {

    }

    /**
     * Shows the directories handed in by the activity; setFiles swaps the list and redraws.
     * Internal volume roots get the phone-root string, removable roots an SD card label, and other
     * folders their own name.
     */
    public class FileListAdapter extends BaseAdapter {

        private List<File> files;

        public FileListAdapter(List<File> files) {
            this.files = files;
        }

        public void setFiles(List<File> files) {
            this.files = files;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return files == null ? 0 : files.size();
        }

        public File getFileAt(int position) {
            return files.get(position);
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = android.support.design.a.b_2.g(R.layout.dq);
            }
            TextView tv_filename = (TextView) convertView.findViewById(R.id.sj);
            String filePath = files.get(position).getAbsolutePath();
            if (isInternalPath(filePath)) {
                tv_filename.setText(R.string.download_phone_root);
            } else {
                String fileName;
                if (isRemovablePath(filePath)) {
                    String dirName = files.get(position).getName();
                    fileName = dirName;
                    // removable volumes are shown by their SD card label
                    try {
                        // Entries whose value equals the folder name set the label: key 0 gives
                        // the plain sdcard_name text, and key 2 gives it followed by " 2". A later
                        // match overrides an earlier one; with no match the folder name stays.
                        // Keys must be Integer, and any other type throws, is caught and leaves
                        // the current name.
                        if (null != StorageUtils.SDCardMap) {
                            Iterator iter = StorageUtils.SDCardMap.entrySet().iterator();
                            while (iter.hasNext()) {
                                Map.Entry entry = (Map.Entry) iter.next();
                                if (TextUtils.equals(dirName, (String) entry.getValue())) {
                                    String name = android.support.design.a.b_2.i(R.string.sdcard_name);
                                    fileName = ((int) entry.getKey() == 0) ? name : (name + " " + entry.getKey());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    fileName = files.get(position).getName();
                }
                tv_filename.setText(fileName);
            }
            return convertView;
        }
    }

}
