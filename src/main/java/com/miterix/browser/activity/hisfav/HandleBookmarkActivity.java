/*
 * Hosts one bookmark-folder screen chosen by the State value passed under STATE: adding a folder,
 * editing an existing one, or picking one from the folder list. The matching fragment is added to
 * container R.id.dt, and then an analytics event is logged.
 */
package com.miterix.browser.activity.hisfav;

import android.view.View;

import com.anka.browset.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.EventInfo;

public class HandleBookmarkActivity extends BaseActivity {
    public enum State {
        ADD_FOLDER,
        EDIT_FOLDER,
        FOLDER_LIST
    }

    /**
     * Intent extra key for the State value that initView reads.
     */
    public static final String STATE = "state";

    @Override
    public int getLayoutId() {
        return R.layout.ag;
    }

    @Override
    public void initView(View mRootView) {
        String event = "";
        State state = (State) getIntent().getSerializableExtra(STATE);
        switch (state) {
            case ADD_FOLDER:
                addFragment(R.id.dt, new AddFolderFragment());
                event = "bookmark_add_folder";
                break;
            case EDIT_FOLDER:
                BookmarkItem bookmarkItem = (BookmarkItem) getIntent().getSerializableExtra("bookmark");
                // Without a "bookmark" extra no fragment is added, but the event is still logged.
                if (bookmarkItem != null) {
                    AddFolderFragment fragment = new AddFolderFragment();
                    fragment.setBookmarkItem(bookmarkItem);
                    addFragment(R.id.dt, fragment);
                }
                event = "bookmark_EDIT_folder";
                break;
            case FOLDER_LIST:
                addFragment(R.id.dt, new SelectFolderFragment());
                // Folder-list mode logs the same event name as editing.
                event = "bookmark_EDIT_folder";
                break;
            // The default branch returns before logging.
            default:
                return;
        }
        AnalyticsUtil.logEvent(event);
    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void onEvent(EventInfo event) {

    }
}
