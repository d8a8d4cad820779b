package com.miterix.browser.activity.download;

import android.view.View;

import com.anka.browset.R;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;

/**
 * The downloads screen. It hosts one DownloadListFragment; the "index" extra is the row the list
 * shows first (0, the default, is the top with the running downloads). Deletes made in the gallery
 * and renames reach the list through bus events.
 */
public class DownLoadActivity extends BaseActivity {

    DownloadListFragment downloadListFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    public void initView(View containerView) {
        int index = getIntent().getIntExtra("index", 0);
        downloadListFragment = DownloadListFragment.newInstance(index);
        addFragment(R.id.download_fragment_container, downloadListFragment);
    }

    @Override
    public void onBackPressed() {
        // The fragment leaves edit mode first, and closes the screen otherwise.
        if (downloadListFragment != null && downloadListFragment.getView() != null) {
            downloadListFragment.onBackPressed();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onNightMode() {
    }

    @Override
    public void onEvent(EventInfo info) {
        if (downloadListFragment == null || downloadListFragment.getView() == null) {
            return;
        }
        switch (info.getId()) {
            // EVT_GALLERY_DELETE: an image was deleted in the gallery; the object is its id.
            case 9001:
                if (info.getObj() instanceof Integer) {
                    downloadListFragment.removeDownload((Integer) info.getObj());
                }
                break;
            // EVT_GLOBAL_DOWNLOAD_LIST_DELETE and EVT_PAGE_DOWNLOAD_RENAME: the list changed.
            case 6009:
            case 4031:
                downloadListFragment.reload();
                break;
            default:
                break;
        }
    }
}
