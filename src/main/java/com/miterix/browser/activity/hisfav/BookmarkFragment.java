/*
 * Lists the bookmarks and folders under one folder and runs an edit mode in which rows are ticked,
 * then modified, deleted or reordered by drag. initView picks the folder, builds the list and drag
 * helper, and loads the children on a background task. Edit mode is switched by event 7002 through
 * toggleEditMode together with showEditTools or hideEditTools. onSelectItem and event 7003 fill
 * selectedItems, and its size decides whether modify and delete are enabled. Delete asks for
 * confirmation first. The per-row overflow menu is handled by MoreMenuListener, which calls back
 * into openBookmarkEditor and addToSpeedDial.
 */
package com.miterix.browser.activity.hisfav;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.a.b_2;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Bind;
import butterknife.OnClick;

import com.anka.browset.R;
import app.task.TaskRunner;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.UrlUtils;
import com.miterix.browser.view.XToast;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.view.dialog.MenuDialog;
import com.miterix.browser.view.hisfav.EditDeleteButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Row callbacks from BookmarkAdapter arrive through the two listener interfaces: taps go to
 * onClickItem or onSelectItem, and the overflow button goes to onItemMoreClick.
 */
public class BookmarkFragment extends BaseFragment implements BookmarkAdapter.OnItemClickListener, BookmarkAdapter.OnItemMoreClickListener {
    /**
     * Request code for the link editor started in openBookmarkEditor; folder edits are started
     * without one.
     */
    public static final int MODIFY_BOOKMARK = 10000;
    /**
     * Package-visible because DeleteConfirmListener removes a deleted row from this adapter
     * directly.
     */
    protected BookmarkAdapter bookmarkAdapter;
    @Bind(R.id.nj)
    RecyclerView bookmark_recyclerView;
    @Bind(R.id.mq)
    View pop_modify;
    @Bind(R.id.mo)
    View pop_delete;
    @Bind(R.id.mp)
    View pop_done;
    @Bind(R.id.ka)
    View ll_bookmark_tools;
    @Bind(R.id.n6)
    View rl_bookmark_folder_bar;
    /**
     * Shown when the folder has no rows; loadBookmarks, both delete paths and event 7013 switch
     * it.
     */
    @Bind(R.id.uc)
    View v_bookmark_empty;
    /**
     * Distance in pixels the tools bar slides down when hidden: dimen bs plus dimen bq, set in
     * initView.
     */
    private int toolsHeight;
    /**
     * Horizontal slide of each row's content in edit mode; initView negates it, and
     * secondarySlideOffset too, when b_2.e() is true.
     */
    private int slideOffset;
    private int secondarySlideOffset;
    /**
     * Rows ticked in edit mode. This list object is handed to the adapter through setCheckedItems,
     * and every path here changes it in place with add, remove, clear or addAll instead of
     * replacing it.
     */
    private List<BookmarkItem> selectedItems = new ArrayList<>();
    /**
     * Folder whose children are listed. It stays null until setBookmarkFoloder or initView sets
     * it, and loadBookmarks and hideEditTools dereference it.
     */
    private BookmarkItem currentFolder = null;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Flipped only by toggleEditMode. The delete and done paths check it first, because an extra
     * toggle would switch edit mode back on.
     */
    private boolean editMode = false;
    private LinearLayoutManager layoutManager;
    EditDeleteButton editDeleteButton;

    /**
     * Deletes all ticked rows in one DAO call. If the DAO reports failure, the list, the selection
     * and edit mode are left as they were. On success the rows are removed from the adapter's list
     * before the selection is cleared, because removeAll reads the selection.
     */
    private void deleteSelectedItems() {
        BookmarkDao instance = BookmarkDao.getInstance();
        if (!instance.deleteBookmarks(selectedItems)) {
            return;
        }
        bookmarkAdapter.getItems().removeAll(selectedItems);
        selectedItems.clear();
        bookmarkAdapter.notifyDataSetChanged();
        if (bookmarkAdapter.getItems().size() == 0) {
            v_bookmark_empty.setVisibility(View.VISIBLE);
        }
        // The argument is whether any rows remain: deleting 3 of 3 rows passes false.
        b_2.a(editDeleteButton, bookmarkAdapter.getItemCount() != 0);
        EventUtils.post(7004);
        if (editMode)
            toggleEditMode();
        hideEditTools();
    }

    /**
     * One handler for the four ids wired by the view binder.
     */
    @OnClick({R.id.mq, R.id.mo, R.id.mp, R.id.rn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mq:
                // pop_modify is enabled only when exactly one row is ticked, so get(0) is that
                // row; the size check covers a tap that comes in while the selection is empty.
                if (selectedItems.size() > 0) {
                    openBookmarkEditor(selectedItems.get(0));
                }
                break;
            case R.id.mo:
                // Nothing is deleted until the positive button is pressed; cancel has a null
                // listener and only closes the dialog.
                new CustomDialog.Builder(getActivity())
                        .setTitle(R.string.bh_bookmark_delete_title)
                        .setNegativeButton(R.string.base_cancel, null)
                        .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {

                            @Override
                            public void onClick(CustomDialog dialog) {
                                deleteSelectedItems();
                                dialog.dismiss();
                            }
                        })
                        .create().show();
                break;
            case R.id.mp:
                // Done posts the same event 7004 as a successful delete and leaves edit mode the
                // same way.
                EventUtils.post(7004);
                if (editMode)
                    toggleEditMode();
                hideEditTools();
                break;
            case R.id.rn:
                // Opens HandleBookmarkActivity in ADD_FOLDER state with no bookmark extra.
                Intent intent = new Intent(getActivity(), HandleBookmarkActivity.class);
                intent.putExtra("state", HandleBookmarkActivity.State.ADD_FOLDER);
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds a speed-dial shortcut from the bookmark's title, URL and icon, then reports the DAO's
     * result code. A code of 1 shows the success toast and posts event 2012, -1 and -2 show the
     * shortcut_max_count and shortcut_has_existed messages, and any other code shows nothing. A
     * null bookmark or a null DAO returns silently.
     */
    void addToSpeedDial(BookmarkItem bookmarkItem) {
        if (bookmarkItem == null)
            return;
        ShortCutItem shortCutItem = new ShortCutItem();
        shortCutItem.setTitle(bookmarkItem.getTitle());
        shortCutItem.setUrl(bookmarkItem.getUrl());
        byte[] bytes = bookmarkItem.getIconBytes();
        // Icon bytes are kept only when they decode to a bitmap at least 64 pixels wide; a
        // 32-pixel icon or bytes that fail to decode leave the shortcut without icon bytes.
        if (bytes != null && bytes.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null && bitmap.getWidth() >= 64) {
                shortCutItem.setIconBytes(bytes);
            }
        }
        shortCutItem.setUserName(FeatureFlags.accountName);
        ShortCutDao shortCutDao = ShortCutDao.getInstance();
        if (shortCutDao == null)
            return;
        int flag = shortCutDao.addShortCut(shortCutItem);
        if (flag == 1) {
            XToast.showToast(R.string.add_bookmark_success);
            EventUtils.post(2012);
        } else if (flag == -1) {
            XToast.showToast(b_2.i(R.string.shortcut_max_count));
        } else if (flag == -2) {
            XToast.showToast(b_2.i(R.string.shortcut_has_existed));
        }
    }

    /**
     * Folders open HandleBookmarkActivity in EDIT_FOLDER state through the activity, with no
     * result expected. Links open EditBookmarkActivity through the fragment's
     * startActivityForResult, so the MODIFY_BOOKMARK result comes back to this fragment.
     * MoreMenuListener also calls this method.
     */
    final void openBookmarkEditor(BookmarkItem bookmarkItem) {
        if (bookmarkItem.isFolder()) {
            Intent intent = new Intent(getActivity(), HandleBookmarkActivity.class);
            intent.putExtra("bookmark", bookmarkItem);
            intent.putExtra("state", HandleBookmarkActivity.State.EDIT_FOLDER);
            getActivity().startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), EditBookmarkActivity.class);
            intent.putExtra("bookmark", bookmarkItem);
            startActivityForResult(intent, MODIFY_BOOKMARK);
        }
    }

    /**
     * Flips editMode, tells the adapter, then animates each row view currently attached to the
     * RecyclerView over 300 ms. The loop stops at the first index that has no child view.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        bookmarkAdapter.setSelectMode(editMode);
        for (int i = 0; i <= layoutManager.getChildCount(); i++) {
            View itemView = bookmark_recyclerView.getChildAt(i);
            if (itemView == null)
                break;
            View layoutContent = itemView.findViewById(R.id.k_);
            View layoutCheckBox = itemView.findViewById(R.id.gy);
            CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.b8);
            View bottomDivideView = itemView.findViewById(R.id.h1);

            ObjectAnimator slide;
            ObjectAnimator slideSecondary;
            ObjectAnimator alpha;
            AnimatorSet set = new AnimatorSet();
            // Entering edit mode: the content padding grows to three times dimen bu, the content
            // slides by slideOffset and the checkbox layout by -secondarySlideOffset. The row also
            // fades from 1.0 to 0.5, its checkbox is cleared and its divider is hidden.
            if (editMode) {
                // b_2.e() decides whether the padding goes on the left or the right, the same test
                // that sets the sign of the offsets in initView.
                if (b_2.e()) {
                    layoutContent.setPadding(getResources().getDimensionPixelSize(R.dimen.bu) * 3, 0, 0, 0);
                } else {
                    layoutContent.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.bu) * 3, 0);
                }
                slide = ObjectAnimator.ofFloat(layoutContent, "translationX", 0, slideOffset);
                slideSecondary = ObjectAnimator.ofFloat(layoutCheckBox, "translationX",
                        0, -secondarySlideOffset);
                alpha = ObjectAnimator.ofFloat(itemView, "alpha", 1.0f, 0.5f);
                checkBox.setChecked(false);
                bottomDivideView.setVisibility(View.GONE);
            } else {
                slide = ObjectAnimator.ofFloat(layoutContent, "translationX", slideOffset, 0);
                slideSecondary = ObjectAnimator.ofFloat(layoutCheckBox, "translationX",
                        -secondarySlideOffset, 0);
                // Fades from 0.5 unless the row is already fully opaque; in that case the
                // animation runs from 1.0 to 1.0 and changes nothing.
                alpha = ObjectAnimator.ofFloat(itemView, "alpha", itemView.getAlpha() != 1f
                        ? 0.5f : 1.0f, 1.0f);
                if (b_2.e()) {
                    layoutContent.setPadding(getResources().getDimensionPixelSize(R.dimen.bu), 0, 0, 0);
                } else {
                    layoutContent.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.bu), 0);
                }
                bottomDivideView.setVisibility(View.VISIBLE);
            }
            set.playTogether(slide, slideSecondary, alpha);
            set.setDuration(300);
            set.start();
        }
    }

    /**
     * Hides the tools bar and starts it sliding down by toolsHeight over 400 ms; when the slide
     * ends, modify and delete are disabled. The folder bar comes back only in the root folder.
     * Clearing the selection means the next edit session starts with nothing ticked.
     */
    private void hideEditTools() {
        if (currentFolder.isRootFolder()) {
            rl_bookmark_folder_bar.setVisibility(View.VISIBLE);
        } else {
            rl_bookmark_folder_bar.setVisibility(View.GONE);
        }
        ll_bookmark_tools.setVisibility(View.GONE);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(ll_bookmark_tools,
                "translationY", 0, toolsHeight);
        translationY.setDuration(400);
        translationY.start();
        translationY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pop_modify.setEnabled(false);
                pop_delete.setEnabled(false);
            }
        });
        selectedItems.clear();
    }

    /**
     * Logs the number of links minus one, never below zero: 5 links log "4" and 0 links log "0".
     * It runs on loadBookmarks' background task, and any exception is printed and swallowed so the
     * load goes on.
     */
    private void logBookmarkCount() {
        try {
            int bookmarkCount = BookmarkDao.getInstance().queryLinks().size();
            AnalyticsUtil.logEvent("bookmark_bookmark_count", String.valueOf(bookmarkCount > 0 ? bookmarkCount - 1 : bookmarkCount));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same rule for folders: 1 folder logs "0".
     */
    private void logFolderCount() {
        try {
            int foldCount = BookmarkDao.getInstance().queryFolders().size();
            AnalyticsUtil.logEvent("bookmark_folder_count", String.valueOf(foldCount > 0 ? foldCount - 1 : foldCount));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the tools bar and hides the folder bar. The bar slides back up from its current offset
     * only when that offset is over 100 px, as it can be after hideEditTools moved it down by
     * toolsHeight. On the first show the offset is 0, so the bar appears without animation.
     */
    private void showEditTools() {
        ll_bookmark_tools.setVisibility(View.VISIBLE);
        rl_bookmark_folder_bar.setVisibility(View.GONE);
        if (ll_bookmark_tools.getTranslationY() > 100) {
            ObjectAnimator translationY = ObjectAnimator.ofFloat(ll_bookmark_tools,
                    "translationY", ll_bookmark_tools.getTranslationY(), 0);
            translationY.setDuration(400);
            translationY.start();
            translationY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
        }
    }

    /**
     * Runs both analytics counts and the children query for currentFolder on a background task.
     * onPostExecute then shows the empty view for a null or empty result and passes the result,
     * null included, to the adapter.
     */
    protected void loadBookmarks() {
        TaskRunner.getInstance().execute(new TaskRunner.Task() {

            @Override
            public Object doInBackground() {
                logFolderCount();
                logBookmarkCount();
                return BookmarkDao.getInstance().queryChildren(currentFolder.getUuid());
            }

            @Override
            public void onPostExecute(Object obj) {
                List<BookmarkItem> data = (List<BookmarkItem>) obj;
                // Unbind nulls the views when the screen closed before the query finished.
                if (v_bookmark_empty == null)
                    return;
                if (data == null || data.size() == 0) {
                    v_bookmark_empty.setVisibility(View.VISIBLE);
                    // The button is updated only while this fragment is visible to the user;
                    // setUserVisibleHint refreshes it when the page becomes visible.
                    if (getUserVisibleHint())
                        b_2.a(editDeleteButton, false);
                } else {
                    v_bookmark_empty.setVisibility(View.GONE);
                    if (getUserVisibleHint())
                        b_2.a(editDeleteButton, true);
                }
                bookmarkAdapter.setItems(data);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.bz;
    }

    @Override
    public void initView(View view) {
        // A folder set through setBookmarkFoloder before the view is built is kept; otherwise the
        // root folder is used. This must come before loadBookmarks and the folder-bar check below,
        // since both dereference it.
        if (currentFolder == null) {
            currentFolder = BookmarkDao.getInstance().getRootFolder();
        }
        // The button lives in the host activity's title bar, not in this fragment's layout.
        editDeleteButton = (EditDeleteButton) getActivity().findViewById(R.id.ct);
        setAlwaysShow(true);
        // Long-press drag and swipe are both off, so a move starts only when startDrag is called
        // on this helper; the helper is passed to the adapter below.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Swaps the two rows in the adapter's list, passes the swapped items to
                // swapCreateAt, and then notifies the move so the list animates it.
                Collections.swap(bookmarkAdapter.getItems(), viewHolder.getAdapterPosition(), target.getAdapterPosition());
                BookmarkDao.getInstance().swapCreateAt((BookmarkItem) bookmarkAdapter.getItems().get(viewHolder.getAdapterPosition()), (BookmarkItem) bookmarkAdapter.getItems().get(target.getAdapterPosition()));
                bookmarkAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }


            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Flags depend on the layout manager. initView installs a vertical
                // LinearLayoutManager, so the vertical branch applies, and its swipe flags have no
                // effect while isItemViewSwipeEnabled returns false.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    // drag in all four directions, no swipe
                    final int dragFlags = 15;
                    final int swipeFlags = 0;
                    return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
                } else if (layoutManager instanceof LinearLayoutManager) {
                    final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    final int orientation = linearLayoutManager.getOrientation();
                    int dragFlags = 0;
                    int swipeFlags = 0;
                    if (orientation == LinearLayoutManager.HORIZONTAL) {
                        // drag left/right, swipe up/down
                        dragFlags = 12;
                        swipeFlags = 3;
                    } else if (orientation == LinearLayoutManager.VERTICAL) {
                        // drag up/down, swipe left/right
                        dragFlags = 3;
                        swipeFlags = 12;
                    }
                    return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
                }
                // Any other layout manager gets no movement at all.
                return 0;
            }
        });
        itemTouchHelper.attachToRecyclerView(bookmark_recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bookmark_recyclerView.setLayoutManager(layoutManager);
        bookmarkAdapter = new BookmarkAdapter(getActivity());
        bookmarkAdapter.setItemTouchHelper(itemTouchHelper);
        bookmarkAdapter.setOnItemClickListener(this);
        bookmarkAdapter.setCheckedItems(selectedItems);
        bookmarkAdapter.setOnItemMoreClickListener(this);
        bookmark_recyclerView.setAdapter(bookmarkAdapter);
        // toolsHeight is the sum of two dimensions, for example 48 px plus 8 px gives a 56 px
        // slide.
        int bottomMenu = getResources().getDimensionPixelSize(R.dimen.bs);
        toolsHeight = bottomMenu
                + getResources().getDimensionPixelSize(R.dimen.bq);
        // When b_2.e() is true both offsets are negated, so rows slide the other way.
        if (b_2.e()) {
            slideOffset = -getResources().getDimensionPixelSize(R.dimen.bz);
            secondarySlideOffset = -getResources().getDimensionPixelSize(R.dimen.bm);
        } else {
            slideOffset = getResources().getDimensionPixelSize(R.dimen.bz);
            secondarySlideOffset = getResources().getDimensionPixelSize(R.dimen.bm);
        }
        loadBookmarks();
        // In a subfolder the folder bar starts hidden; in the root it keeps the visibility it has
        // in the layout.
        if (!currentFolder.isRootFolder()) {
            rl_bookmark_folder_bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickItem(BookmarkItem bookmarkItem) {
        // A folder tap posts event 7011 with the folder and stays on this screen. A link tap posts
        // 4003 with the URL run through UrlUtils.verifyUrl and then closes the host activity.
        if (bookmarkItem.isFolder()) {
            EventUtils.post(7011, bookmarkItem);
        } else {
            EventUtils.post(4003, UrlUtils.verifyUrl(bookmarkItem.getUrl()));
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void onEvent(EventInfo eventInfo) {
        switch (eventInfo.getId()) {
            // Toggles only when the event names this fragment or no fragment; an event for another
            // fragment is ignored. The tools bar then follows the new mode.
            case 7002:
                Fragment fragment = (Fragment) eventInfo.getObj();
                if (fragment == this) {
                    toggleEditMode();
                    if (editMode) {
                        showEditTools();
                    } else {
                        hideEditTools();
                    }
                } else if (fragment == null) {
                    toggleEditMode();
                    if (editMode) {
                        showEditTools();
                    } else {
                        hideEditTools();
                    }
                } else {
                    break;
                }
                break;
            case 7003:
                // Only the list in edit mode takes it: with a folder open, the root list behind it
                // must not select its rows.
                if (!editMode)
                    break;
                // Boolean.parseBoolean returns true only for "true" in any case; anything else,
                // null included, empties the selection. Selecting all of 1 row enables both modify
                // and delete, while selecting all of 4 enables only delete.
                boolean isCheck = Boolean.parseBoolean(eventInfo.getMsg());
                selectedItems.clear();
                if (isCheck) {
                    selectedItems.addAll(bookmarkAdapter.getItems());
                }
                if (selectedItems.size() == 1) {
                    pop_modify.setEnabled(true);
                } else {
                    pop_modify.setEnabled(false);
                }
                if (selectedItems.size() == 0) {
                    pop_delete.setEnabled(false);
                } else {
                    pop_delete.setEnabled(true);
                }
                bookmarkAdapter.notifyDataSetChanged();
                break;
            case 7013:
                BookmarkItem item = (BookmarkItem) eventInfo.getObj();
                bookmarkAdapter.addOrUpdateItem(item);
                // The list has a row now, so the empty view goes and editing is possible.
                v_bookmark_empty.setVisibility(View.GONE);
                if (getUserVisibleHint())
                    b_2.a(editDeleteButton, true);
                break;
            case 7010:
                loadBookmarks();
                break;
            case 7014:

                BookmarkItem bookmarkItem = (BookmarkItem) eventInfo.getObj();
                // An item whose parent id is 111111L is first offered to updateItem. If the
                // adapter does not take it, the whole list reloads and nothing else runs.
                // Otherwise updateItemWithParent applies the item against currentFolder.
                if (bookmarkItem.getParent_uuid() == 111111L) {
                    if (!bookmarkAdapter.updateItem(bookmarkItem)) {
                        loadBookmarks();
                        return;
                    }
                }
                if (bookmarkAdapter != null) {
                    bookmarkAdapter.updateItemWithParent(bookmarkItem, currentFolder);
                }
                break;

        }

    }

    /**
     * Builds the overflow menu labels: modify and delete for every row, plus speed dial, home
     * screen and open in background for links only. A folder therefore gets 2 entries and a link
     * 5. MoreMenuListener matches the tapped label against the same string resources.
     */
    @Override
    public void onItemMoreClick(View view, int position) {
        final BookmarkItem item = (BookmarkItem) bookmarkAdapter.getItems().get(position);
        MenuDialog dialog = new MenuDialog(getContext());
        final List<String> menuItems = new ArrayList<String>();
        menuItems.add(getString(R.string.bh_bookmark_modify));
        menuItems.add(getString(R.string.base_delete));
        if (!item.isFolder()) {
            menuItems.add(getString(R.string.short_cut_add_to_speed_dial));
            menuItems.add(getString(R.string.bookmark_send_to_home_screen));
            menuItems.add(getString(R.string.web_menu_open_in_background));
        }
        dialog.showAsDropDown(view, menuItems, new MoreMenuListener(this, menuItems, item));
    }

    /**
     * Toggles the row in the selection and posts event 7005 with "true" only when every adapter
     * row is ticked: 3 of 3 gives "true", 2 of 3 gives "false". The button rules match event 7003:
     * modify needs exactly one row, delete at least one.
     */
    @Override
    public void onSelectItem(BookmarkItem item) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        EventUtils.post(7005, selectedItems.size() == bookmarkAdapter.getItemCount() ? String.valueOf(true) : String.valueOf(false));
        if (selectedItems.size() == 1) {
            pop_modify.setEnabled(true);
        } else {
            pop_modify.setEnabled(false);
        }
        if (selectedItems.size() == 0) {
            pop_delete.setEnabled(false);
        } else {
            pop_delete.setEnabled(true);
        }
    }

    /**
     * Sets the folder to list. Before initView it replaces the root default; afterwards it takes
     * effect on the next loadBookmarks.
     */
    public void setBookmarkFoloder(BookmarkItem bookmarkItem) {
        this.currentFolder = bookmarkItem;
    }

    /**
     * This can run before initView, while editDeleteButton is still null, so it returns early in
     * that case. Otherwise it passes whether the adapter has any rows, which is false when there
     * is no adapter yet.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (editDeleteButton == null)
            return;
        b_2.a(editDeleteButton, bookmarkAdapter != null && bookmarkAdapter.getItemCount() > 0);
    }
}
