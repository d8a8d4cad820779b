/*
 * Feeds a RecyclerView with bookmark rows, each showing a folder icon or a site icon next to a
 * title, a checkbox and a more button. In select mode, rows slide sideways, hide the more button
 * and dim unless checked. The caller owns both the item list and the checked list, and changes the
 * checked list through onSelectItem before the row reads it back. Dragging starts from a row's
 * handle through a caller-supplied ItemTouchHelper. The update and remove helpers match items by
 * id and edit the shared list in place.
 */
package com.miterix.browser.activity.hisfav;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.anka.browset.R;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.utils.ImageUtils;

import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter {
    private OnItemClickListener onItemClickListener;
    private OnItemMoreClickListener onItemMoreClickListener;
    /**
     * Must be set before any drag handle is touched, since onTouch calls startDrag on it without a
     * null check.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * getItems returns this same list, and the update helpers edit it in place. It stays null
     * until setItems, and while null getItemCount reports 0.
     */
    private List<BookmarkItem> items;
    /**
     * Only read here, to set checkboxes. While it is null, every row shows unchecked and taps in
     * select mode do nothing.
     */
    private List<BookmarkItem> checkedItems;
    /**
     * Both values are pixel sizes read in the constructor. A row slides by swipeOffset in select
     * mode, while its drag handle moves dragOffset the opposite way.
     */
    private int swipeOffset;
    private int dragOffset;
    private boolean selectMode = false;

    Context context;
    LayoutInflater inflater;

    public BookmarkAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        swipeOffset = context.getResources().getDimensionPixelSize(R.dimen.bz);
        dragOffset = context.getResources().getDimensionPixelSize(R.dimen.bm);
    }

    /**
     * One instance is the click listener for the row and the touch listener for both the row and
     * its drag handle.
     */
    class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
        View rootView;
        @Bind(R.id.k_)
        LinearLayout ll_bookmark_item;
        @Bind(R.id.gy)
        View iv_bookmark_drag;
        @Bind(R.id.rr)
        TextView tv_bookmark_title;
        @Bind(R.id.b8)
        CheckBox cb_bookmark_item;
        @Bind(R.id.h0)
        ImageView iv_bookmark_icon;
        @Bind(R.id.gz)
        ImageView iv_bookmark_folder;
        @Bind(R.id.h1)
        ImageView iv_bookmark_more;

        public BookmarkViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.rootView = itemView;
            itemView.setOnClickListener(this);
            iv_bookmark_drag.setOnTouchListener(this);
            itemView.setOnTouchListener(this);
            itemView.setOnClickListener(this);
            iv_bookmark_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder being removed has no position, so the tap is ignored instead of
                    // reporting -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if(onItemMoreClickListener != null) {
                        int[] point = new int[2];
                        v.getLocationInWindow(point);
                        onItemMoreClickListener.onItemMoreClick(v, getAdapterPosition());
                    }
                }
            });
        }

        /**
         * Lays the row out for the current mode. The two branches of the b_2.e() check mirror each
         * other: one pads the left side and slides the row left, the other pads the right side and
         * slides it right. In select mode the padding is three times the R.dimen.bu size; for
         * example, 10 px becomes 30 px.
         */
        public void updateLayout() {
            if(selectMode) {
                if(android.support.design.a.b_2.e()) {
                    ll_bookmark_item.setPadding(context.getResources().getDimensionPixelSize(R.dimen.bu) * 3, 0, 0, 0);
                    // The row and handle move only when the row is not already at the offset, so
                    // repeat calls change nothing.
                    if(ll_bookmark_item.getTranslationX() != -swipeOffset) {
                        ll_bookmark_item.setTranslationX(-swipeOffset);
                        iv_bookmark_drag.setTranslationX(dragOffset);
                    }
                } else {
                    ll_bookmark_item.setPadding(0, 0, context.getResources().getDimensionPixelSize(R.dimen.bu) * 3, 0);
                    if(ll_bookmark_item.getTranslationX() != swipeOffset) {
                        ll_bookmark_item.setTranslationX(swipeOffset);
                        iv_bookmark_drag.setTranslationX(-dragOffset);
                    }
                }

                if(cb_bookmark_item.isChecked()) {
                    rootView.setAlpha(1.0f);
                } else {
                    rootView.setAlpha(0.5f);
                }

                iv_bookmark_more.setVisibility(View.GONE);
            } else {
                if(android.support.design.a.b_2.e()) {
                    ll_bookmark_item.setPadding(context.getResources().getDimensionPixelSize(R.dimen.bu), 0, 0, 0);
                } else {
                    ll_bookmark_item.setPadding(0, 0, context.getResources().getDimensionPixelSize(R.dimen.bu), 0);
                }

                // Translation, handle offset and alpha are reset together, and only when the row
                // was offset.
                if(ll_bookmark_item.getTranslationX() != 0) {
                    ll_bookmark_item.setTranslationX(0);
                    iv_bookmark_drag.setTranslationX(0);
                    rootView.setAlpha(1.0f);
                }
                iv_bookmark_more.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                default:
            }

            // The item is read from the shared list at the holder's current position, which
            // reflects any moves made since the row was bound.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            BookmarkItem bookmarkItem = items.get(getAdapterPosition());
            if(selectMode) {
                // The checkbox and alpha are set from checkedItems after the listener runs, so the
                // listener's change to that list decides the row's final look.
                if(checkedItems != null) {
                    if(onItemClickListener != null) {
                        onItemClickListener.onSelectItem(bookmarkItem);
                    }
                    if(checkedItems.contains(bookmarkItem)) {
                        cb_bookmark_item.setChecked(true);
                        rootView.setAlpha(1.0f);
                    } else {
                        cb_bookmark_item.setChecked(false);
                        rootView.setAlpha(0.5f);
                    }
                }
            } else {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickItem(bookmarkItem);
                }
            }

        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if(view == itemView) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                    case MotionEvent.ACTION_UP:

                        break;
                }
            }

            // touching the drag handle starts dragging this row
            if (view == iv_bookmark_drag) {
                itemTouchHelper.startDrag(this);
            }

            // Returning false leaves the event unconsumed, so normal click handling still gets it.
            return false;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookmarkViewHolder( inflater.inflate(R.layout.d9, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookmarkViewHolder vh = (BookmarkViewHolder) holder;
        BookmarkItem item = items.get(vh.getAdapterPosition());
        boolean checked = false;
        // Membership uses the list's contains, so the match depends on how BookmarkItem compares
        // for equality.
        if(checkedItems != null) {
            if(checkedItems.contains(item)) {
                checked = true;
            } else {
                checked = false;
            }
        }

        vh.tv_bookmark_title.setText(item.getTitle());
        vh.cb_bookmark_item.setChecked(checked);
        if(item.isFolder()) {
            vh.iv_bookmark_folder.setVisibility(View.VISIBLE);
            vh.iv_bookmark_icon.setVisibility(View.GONE);
        } else {
            vh.iv_bookmark_folder.setVisibility(View.GONE);
            vh.iv_bookmark_icon.setVisibility(View.VISIBLE);
            // A null or empty byte array falls back to the default web icon.
            if(item.getIconBytes() != null && item.getIconBytes().length > 0) {
                ImageUtils.loadBytes(vh.iv_bookmark_icon, item.getIconBytes());
            } else {
                vh.iv_bookmark_icon.setImageResource(R.drawable.web_defult_icon);
            }

        }
    }


    /**
     * Rows are laid out again on every attach and detach, which is how a selectMode change reaches
     * rows already bound.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ((BookmarkViewHolder)holder).updateLayout();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        ((BookmarkViewHolder)holder).updateLayout();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<BookmarkItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public void setOnItemMoreClickListener(OnItemMoreClickListener onItemMoreClickListener) {
        this.onItemMoreClickListener = onItemMoreClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Copies title and url onto the first item with the same id and returns false when none
     * matches. It calls no notify method, so visible rows are not refreshed.
     */
    public boolean updateItem(BookmarkItem bookmarkItem) {
        boolean result = false;
        for (BookmarkItem item : items) {
            if(item.getId() == bookmarkItem.getId()) {
                item.setTitle(bookmarkItem.getTitle());
                item.setUrl(bookmarkItem.getUrl());
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * parent must be non-null. The matched item stays in the list only while its parent_uuid
     * equals parent's uuid, and the adapter is refreshed either way.
     */
    public void updateItemWithParent(BookmarkItem bookmarkItem, BookmarkItem parent) {
        BookmarkItem oldItem = null;
        for (BookmarkItem item : items) {
            if(item.getId() == bookmarkItem.getId()) {
                item.setTitle(bookmarkItem.getTitle());
                item.setUrl(bookmarkItem.getUrl());
                oldItem = item;
                break;
            }
        }

        // the item moved to another folder, so it leaves this list
        if(oldItem != null && bookmarkItem.getParent_uuid() != parent.getUuid()) {
            items.remove(oldItem);
        }

        notifyDataSetChanged();

    }


    /**
     * An unknown id is inserted at index 0 so it appears first. A known id only has its title and
     * url copied. items must be non-null.
     */
    public void addOrUpdateItem(BookmarkItem bookmarkItem) {
        BookmarkItem oldItem = null;
        for (BookmarkItem item : items) {
            if(item.getId() == bookmarkItem.getId()) {
                item.setTitle(bookmarkItem.getTitle());
                item.setUrl(bookmarkItem.getUrl());
                oldItem = item;
                break;
            }
        }

        if(oldItem == null) {
            items.add(0, bookmarkItem);
        }
        notifyDataSetChanged();
    }

    /**
     * The break right after the removal stops the for-each loop before its iterator steps over the
     * changed list.
     */
    public void removeItem(BookmarkItem item) {

        for (BookmarkItem bookmarkItem : items) {
            if(bookmarkItem.getId() == item.getId()) {
                items.remove(bookmarkItem);
                notifyDataSetChanged();
                break;
            }
        }


    }

    public interface OnItemClickListener {
        void onClickItem(BookmarkItem bookmarkItem);
        void onSelectItem(BookmarkItem bookmarkItem);
    }

    /**
     * position is the adapter position at the moment the more button is tapped.
     */
    interface OnItemMoreClickListener {
        /**
         * 点击更多
         * @param view
         * @param position
         */
        void onItemMoreClick(View view, int position);
    }

    public List<BookmarkItem> getItems() {
        return items;
    }

    /**
     * Only stores the flag without refreshing anything. Rows apply it in updateLayout when they
     * next attach or detach.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setCheckedItems(List<BookmarkItem> checkedItems) {
        this.checkedItems = checkedItems;
    }
}
