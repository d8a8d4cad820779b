/*
 * Shows bookmarks and history as two swipeable pages under a tab strip, with an edit/delete button
 * and a container that can cover the pager with a single bookmark folder. Page order follows
 * b_2.e(), and the tab titles, pager adapter, first page selection, updateButtonStatus and state
 * restoring all read it the same way, so they must stay in step. The click handlers, onBackPressed
 * and onEvent share editMode, allSelected and folderFragment. The lists are driven by posting
 * numbered events and reacting to ids in onEvent.
 */
package com.miterix.browser.activity.hisfav;

import android.os.Bundle;
import android.support.design.a.b_2;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.anka.browset.R;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.CommonTabLayout;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.view.hisfav.BHViewPager;
import com.miterix.browser.view.hisfav.EditDeleteButton;

import java.util.ArrayList;
import java.util.List;

public class BookmarkHistoryActivity extends BaseActivity implements EditDeleteButton.OnButtonClickListener {
    @Bind(R.id.vi)
    BHViewPager vp_bookmark_history;
    @Bind(R.id.gx)
    ImageView iv_back;
    @Bind(R.id.bw)
    CommonTabLayout bh_tab_layout;
    @Bind(R.id.to)
    TextView tv_title;
    @Bind(R.id.ie)
    View iv_right_btn;
    @Bind(R.id.dl)
    View fl_bookmark_folder_container;
    EditDeleteButton editDeleteButton;

    /**
     * True while the lists are in selection mode; it is flipped by onEditClick and by event 7004,
     * and it locks pager swiping while set.
     */
    boolean editMode = false;
    /**
     * Mirrors the select-all icon on iv_back and is reset to false whenever edit mode is entered.
     */
    boolean allSelected = false;
    /**
     * Holds the logical tab rather than a pager position: 0 asks for bookmarks, and any other
     * value asks for history.
     */
    private int tabIndex = 0;
    /**
     * Non-null only while a folder is shown in fl_bookmark_folder_container; back handling checks
     * it so the folder closes before the activity does.
     */
    private BookmarkFragment folderFragment = null;

    @Override
    public int getLayoutId() {
        return R.layout.a6;
    }

    @Override
    public void initView(View mRootView) {
        tabIndex = getIntent().getIntExtra("bookmark_history_tab", 0);

        List<String> tabTitles = new ArrayList<>();
        // Title order must match the fragment order built in BookmarkHistoryPagerAdapter, or the
        // tabs would label the wrong page.
        if (b_2.e()) {
            tabTitles.add(getResources().getString(R.string.bh_history_title));
            tabTitles.add(getResources().getString(R.string.bh_bookmark_title));
        } else {
            tabTitles.add(getResources().getString(R.string.bh_bookmark_title));
            tabTitles.add(getResources().getString(R.string.bh_history_title));
        }

        bh_tab_layout.setViewPager(vp_bookmark_history);
        bh_tab_layout.setTextSize(getResources().getDimensionPixelSize(R.dimen.c0));
        bh_tab_layout.setTabTitles(tabTitles);
        bh_tab_layout.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.GONE);

        vp_bookmark_history.setAdapter(new BookmarkHistoryPagerAdapter(getSupportFragmentManager()));

        // editDeleteButton and iv_right_btn take turns: the first is visible outside edit mode and
        // the second inside it.
        editDeleteButton = (EditDeleteButton) findViewById(R.id.ct);
        editDeleteButton.setVisibility(View.VISIBLE);
        iv_right_btn.setVisibility(View.GONE);
        editDeleteButton.setListener(this);
        vp_bookmark_history.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateButtonStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Page selection is posted so it runs on a later pass of the UI thread, after initView
        // returns, and it is skipped when b_2.c(vp_bookmark_history) is false. Example: with
        // b_2.e() true and tabIndex 0, bookmarks sit at position 1, so page 1 is chosen.
        vp_bookmark_history.post(new Runnable() {
            @Override
            public void run() {
                if (b_2.c(vp_bookmark_history)) {
                    if (tabIndex == 0) {
                        vp_bookmark_history.setCurrentItem(b_2.e() ? 1 : 0, false);
                    } else {
                        vp_bookmark_history.setCurrentItem(b_2.e() ? 0 : 1, false);
                    }
                    // The tab strip and button are synced by hand because onPageSelected does not
                    // fire when the chosen page is already current.
                    bh_tab_layout.setCurrentIndex(vp_bookmark_history.getCurrentItem());
                    updateButtonStatus(vp_bookmark_history.getCurrentItem());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back unwinds one level at a time: it leaves edit mode first, then closes an open folder,
        // and only then lets the activity close.
        if (editMode) {
            onEditClick();
        } else {
            if (folderFragment != null) {
                vp_bookmark_history.setVisibility(View.VISIBLE);
                fl_bookmark_folder_container.setVisibility(View.GONE);
                FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
                fts.remove(folderFragment);
                fts.commit();

                folderFragment = null;
                tv_title.setVisibility(View.GONE);
                bh_tab_layout.setVisibility(View.VISIBLE);
            } else
                super.onBackPressed();
        }
    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void onEvent(EventInfo event) {
        // 7005 sets the select-all state from the message text, 7011 opens a folder and 7004
        // toggles edit mode; other ids are ignored.
        switch (event.getId()) {
            case 7005: {
                // parseBoolean gives true only for "true" in any letter case, so null or any other
                // text counts as not all selected.
                if (Boolean.parseBoolean(event.getMsg())) {
                    allSelected = true;
                    iv_back.setImageResource(R.drawable.select_icon_large);
                } else {
                    allSelected = false;
                    iv_back.setImageResource(R.drawable.select_empty_icon_large);
                }
                break;
            }
            case 7011: {
                BookmarkItem bookmarkItem = (BookmarkItem) event.getObj();
                if (bookmarkItem != null) {
                    tv_title.setText(bookmarkItem.getTitle());

                    folderFragment = new BookmarkFragment();
                    folderFragment.setBookmarkFoloder(bookmarkItem);

                    FragmentTransaction fts = getSupportFragmentManager()
                            .beginTransaction();
                    // Using replace means that opening another folder swaps out the one already
                    // shown in the container.
                    fts.replace(R.id.dl, folderFragment);
                    fts.commitAllowingStateLoss();

                    fl_bookmark_folder_container.setVisibility(View.VISIBLE);
                    vp_bookmark_history.setVisibility(View.GONE);
                    bh_tab_layout.setVisibility(View.GONE);

                    tv_title.setVisibility(View.VISIBLE);
                    tv_title.setText(bookmarkItem.getTitle());
                }
                break;
            }

            // Label order does not affect matching, so 7004 is still handled; as the last case it
            // needs no break.
            default:
                break;
            case 7004: {
                // Toggles like onEditClick but posts no 7002 event; entering edit mode only resets
                // the select icon, while leaving it also swaps the buttons back.
                editMode = !editMode;
                vp_bookmark_history.setCanScroll(!editMode);
                if (editMode) {
                    allSelected = false;
                    iv_back.setImageResource(R.drawable.select_empty_icon_large);
                } else {
                    iv_right_btn.setVisibility(View.GONE);
                    editDeleteButton.setVisibility(View.VISIBLE);
                    iv_back.setImageResource(R.drawable.settings_back_icon);
                }
            }
        }
    }

    @OnClick({R.id.gx, R.id.ie
    })
    public void onClick(View v) {
        // In edit mode the back button doubles as the select-all toggle; outside edit mode it
        // closes an open folder, or otherwise finishes the activity.
        switch (v.getId()) {
            case R.id.ie:
                onEditClick();
                break;
            case R.id.gx:
                if (editMode) {
                    allSelected = !allSelected;
                    // The new state is posted under id 7003 as the text "true" or "false".
                    EventUtils.post(7003, String.valueOf(allSelected));
                    if (allSelected) {
                        iv_back.setImageResource(R.drawable.select_icon_large);
                    } else {
                        iv_back.setImageResource(R.drawable.select_empty_icon_large);
                    }
                } else {
                    if (folderFragment != null) {
                        onBackPressed();
                    } else
                        finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEditClick() {
        // editMode is flipped before 7002 is posted. The event carries folderFragment, which is
        // null when no folder is open, and pager scrolling is then set to the opposite of
        // editMode.
        editMode = !editMode;
        EventUtils.post(7002, folderFragment);
        vp_bookmark_history.setCanScroll(!editMode);
        if (editMode) {
            allSelected = false;
            iv_back.setImageResource(R.drawable.select_empty_icon_large);
            iv_right_btn.setVisibility(View.VISIBLE);
            editDeleteButton.setVisibility(View.GONE);
        } else {
            iv_right_btn.setVisibility(View.GONE);
            editDeleteButton.setVisibility(View.VISIBLE);
            iv_back.setImageResource(R.drawable.settings_back_icon);
        }
    }

    @Override
    public void onDeleteClick() {
        // Deletion is confirmed first: only the OK button posts event 7006, and both buttons
        // dismiss the dialog.
        new CustomDialog.Builder(BookmarkHistoryActivity.this)
                .setTitle(R.string.bh_history_delete_title)
                .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        EventUtils.post(7006);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .create().show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the default EventBus after the base teardown, so onEvent no longer
        // receives posts.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Sets status 0 for the bookmark page and 1 for the history page, whichever position each
     * holds. Example: with b_2.e() false, page 1 is history, so the status is 1. Positions other
     * than 0 and 1 leave the status unchanged.
     */
    private void updateButtonStatus(int page) {
        if (b_2.e()) {
            switch (page) {
                case 0:
                    editDeleteButton.setStatus(1);
                    break;
                case 1:
                    editDeleteButton.setStatus(0);
                    break;
                default:
                    break;
            }
        } else {
            switch (page) {
                case 0:
                    editDeleteButton.setStatus(0);
                    break;
                case 1:
                    editDeleteButton.setStatus(1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int page = savedInstanceState.getInt("current_page", 0);
        // tabIndex is rebuilt from the saved position, so the posted selection in initView lands
        // on the same page if it runs later. Example: with b_2.e() true, a saved page of 1
        // (bookmarks) gives tabIndex 0.
        tabIndex = page == (b_2.e() ? 1 : 0) ? 0 : 1;
        vp_bookmark_history.setCurrentItem(page);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("current_page", vp_bookmark_history.getCurrentItem());
    }
}
