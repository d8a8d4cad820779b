/*
 * Adapter for the recent search inputs list: each row shows the stored text, or its custom URL
 * when the text is empty, with a keyword or web icon. Taps pass the row's item to the
 * ItemClickListener. Long presses, when a long-click listener is set, open a one-entry delete menu
 * at the owning fragment's last touch point. The long-press path reaches the fragment through
 * RecentItemLongClickListener, so only that implementation may be passed to
 * setItemLongClickListener.
 */
package com.miterix.browser.activity.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.anka.browset.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.InputRecentItem;
import com.miterix.browser.utils.UrlUtils;
import com.miterix.browser.view.dialog.MenuDialog;
import com.miterix.browser.view.recyclerview.BaseRecyclerAdapter;
import com.miterix.browser.view.recyclerview.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class InputRecentAdapter extends BaseRecyclerAdapter {
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        InputRecentItem inputRecentItem = (InputRecentItem) item;
        if (holder != null && (holder instanceof InputRecentHolder)) {
            if (!TextUtils.isEmpty(inputRecentItem.getContent())) {
                ((InputRecentHolder) holder).tv_recent_item.setText(inputRecentItem.getContent());
            } else {
                ((InputRecentHolder) holder).tv_recent_item.setText(inputRecentItem.getCustomUrl());
            }
            // The icon depends on the content text even when the custom URL is the one displayed.
            boolean isKey = UrlUtils.isKeyword(inputRecentItem.getContent());
            ((InputRecentHolder) holder).iv_recent_item.setImageResource(isKey ? R.drawable.search_suggestion_key_icon : R.drawable.web_defult_icon);
        }
    }

    public InputRecentAdapter(Context mContext, List mData) {
        super(mContext, mData);
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent) {
        // Rows are inflated with the application context and take the parent's layout params
        // without being added to it.
        return new InputRecentHolder(LayoutInflater.from(BrowserApp.getAppContext()).inflate(R.layout.dl, parent, false));
    }


    /**
     * 定义ItemClickListener
     */
    public interface ItemClickListener {
        /**
         * Receives the item stored at the tapped row's layout position.
         */
        void onRecentItemClick(InputRecentItem item);
    }

    /**
     * item点击set事件
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        // Read at tap time, so a listener set or replaced after rows exist still takes effect.
        this.itemClickListener = itemClickListener;
    }

    /**
     * 定义ItemLongClickListener
     */
    public interface ItemLongClickListener {

    }

    /**
     * item长按点击事件
     */
    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        // The listener must be a RecentItemLongClickListener, because onLongClick casts it to
        // reach the owning fragment; any other implementation throws ClassCastException on the
        // first long press.
        this.itemLongClickListener = itemLongClickListener;
    }

    public class InputRecentHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {

        @Bind(R.id.t9)
        TextView tv_recent_item;
        @Bind(R.id.ib)
        ImageView iv_recent_item;

        public InputRecentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The item is looked up by layout position in the adapter's data.
            if (itemClickListener != null) {
                itemClickListener.onRecentItemClick((InputRecentItem) getMData().get(getLayoutPosition()));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                InputRecentItem item = (InputRecentItem) getMData().get(getLayoutPosition());
                // The fragment fields read below are package-private: touchEvent is set in
                // onTouch, and rv_input_recent is bound by ButterKnife.
                RecentItemLongClickListener listener = (RecentItemLongClickListener) itemLongClickListener;
                InputRecentFragment fragment = listener.owner;
                // Show the delete menu at the last touch point
                if (fragment.touchEvent != null) {
                    MenuDialog dialog = new MenuDialog(fragment.getActivity());
                    List<String> menuItems = new ArrayList<>();
                    menuItems.add(fragment.getString(R.string.base_delete));
                    // The menu is anchored to the list view at the copied touch coordinates; its
                    // one entry is the delete label, and the choice goes to
                    // RecentItemClickListener with this item.
                    dialog.showItems(fragment.rv_input_recent, (int) fragment.touchEvent.getX(), (int) fragment.touchEvent.getY(), menuItems,
                            new RecentItemClickListener(listener, menuItems, item));
                }
                // Consumed, so releasing the long press does not also run the row's search.
                return true;
            }
            // Without a long-click listener the press is not consumed, so normal click handling
            // may follow.
            return false;
        }
    }
}
