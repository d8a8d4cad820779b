/*
 * Shows the download settings screen: the download folder, the number of simultaneous downloads,
 * and switches for the external downloader and the resource sniffer, all read from and written to
 * AppSettings. initView fills each row from the stored values and hooks the switches so that
 * toggling one writes straight back. onClick is reached through the view binder and handles taps
 * on the back arrow and on each row. The task-count setting is kept as a zero-based index and is
 * shown, and applied to DownloadManager, as that index plus one. onResume re-reads the folder so
 * that a folder changed while another screen was on top shows on return.
 */
package com.miterix.browser.activity.settings;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.anka.browset.R;
import com.miterix.browser.activity.download.SelectFileActivity;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.constant.ShortcutDefaults;
import com.miterix.browser.utils.PermissionUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.view.dialog.InDialogListItem;
import com.miterix.browser.view.settings.SettingsItemView;
import com.miterix.downloader.DownloadManager;
import com.suke.widget.SwitchButton;

import java.util.Map;

public class DownloadConfigActivity extends BaseActivity {
    @Bind(R.id.to)
    TextView tv_title_settings;
    @Bind(R.id.gx)
    ImageView iv_back_settings;
    @Bind(R.id.gi)
    SettingsItemView item_settings_view_download_path;
    @Bind(R.id.gj)
    SettingsItemView item_settings_view_download_task_num;
    @Bind(R.id.gl)
    SettingsItemView item_settings_view_external_download;
    @Bind(R.id.go)
    SettingsItemView item_settings_view_video_sniffer;


    @Override
    public int getLayoutId() {
        return R.layout.aa;
    }

    @Override
    public void initView(View view) {
        // These are the labels for the simultaneous-download choices.
        item_settings_view_download_task_num.setItemChildArray(new String[]{"1","2","3","4"});

        item_settings_view_download_path.setSubText(AppSettings.getDownloadDir().getAbsolutePath());

        AppSettings.setDownloadTaskNum(AppSettings.getDownloadTaskNum());
        // The stored value is an index, so the displayed count is that index plus one: a stored 0
        // reads "1" and a stored 2 reads "3".
        item_settings_view_download_task_num.setDescTxt((AppSettings.getDownloadTaskNum() + 1) + "");
        tv_title_settings.setText(R.string.base_download);

        item_settings_view_external_download.changeSelectStatus(AppSettings.isThirdPartyDownloader());
        item_settings_view_external_download.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                AppSettings.setThirdPartyDownloader(isChecked);
            }
        });
        item_settings_view_video_sniffer.changeSelectStatus(AppSettings.isResourceSnifferEnabled());
        item_settings_view_video_sniffer.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                AppSettings.setResourceSniffer(isChecked);
            }
        });
        //show the external download switch for a matching entry
        for(Map.Entry<String, String> entry : ShortcutDefaults.packageRedirects.entrySet()){
            String packageName = entry.getKey();
            String backupUrl = entry.getValue();
            // This only ever sets the switch visible, when the check on an entry's package name
            // returns true. Nothing here hides it, so with no match it keeps whatever visibility
            // the layout gives it.
            if(android.support.design.a.b_2.g(packageName)){
                item_settings_view_external_download.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onNightMode() {
    }

    @Override
    public void onEvent(EventInfo event) {
    }

    @OnClick({ R.id.gx, R.id.gi, R.id.gj,R.id.gl,R.id.go})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gx:
                finish();
                break;
            case R.id.gi: // 下载路径设置
                // The folder picker opens only from onGranted; on denial the tap does nothing.
                PermissionUtils.requestPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionUtils.PermissionListener() {
                    @Override
                    public void onGranted() {
                        startActivity(new Intent(DownloadConfigActivity.this, SelectFileActivity.class));
                    }

                    @Override
                    public void onDenied() {
                    }
                });
                break;
            case R.id.gj: // 同时下载
                CustomDialog.Builder builder = new CustomDialog.Builder(DownloadConfigActivity.this);
                builder.setNegativeButton(R.string.settings_dialog_cancel, null);
                // Picking an entry stores its id as the task-count index, shows id + 1, and sets
                // DownloadManager's thread limit to id + 1 at once. For example, id 2 stores 2,
                // shows "3" and allows 3 threads. Cancel leaves all three unchanged.
                builder.setRecyclerData(item_settings_view_download_task_num.getItemChildList("download_task_num"), new CustomDialog.OnItemClick() {
                    @Override
                    public void onItemClick(InDialogListItem item) {
                        int checkedId = item.getId() ;
                        AppSettings.setDownloadTaskNum(checkedId);
                        item_settings_view_download_task_num.setDescTxt((checkedId + 1) + "");
                        DownloadManager.getInstance().setMaxThreads(checkedId + 1);
                    }

                });
                CustomDialog dialog = builder.create();
                dialog.show();
                break;
            case R.id.gl: // 第三方下载开关
                // A row tap flips the stored flag by reading it and inverting it. It then pushes
                // the new value onto the row's switch so that the view and the setting agree.
                AppSettings.setThirdPartyDownloader(!AppSettings.isThirdPartyDownloader());
                item_settings_view_external_download.changeSelectStatus(AppSettings.isThirdPartyDownloader());
                break;
            case R.id.go: // 视频嗅探开关
                AppSettings.setResourceSniffer(!AppSettings.isResourceSnifferEnabled());
                item_settings_view_video_sniffer.changeSelectStatus(AppSettings.isResourceSnifferEnabled());
                break;

            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The folder is re-read on every resume. The null check skips the refresh when the field
        // has not been bound.
        if (item_settings_view_download_path != null) {
            item_settings_view_download_path.setSubText(AppSettings.getDownloadDir().getAbsolutePath());
        }
    }
}
