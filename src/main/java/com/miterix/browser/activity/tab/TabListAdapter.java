/*
 * Binds WebTab cards in a RecyclerView and, through TabCallback and TabTouchHandler, also takes
 * item moves and dismissals for the same list. A move swaps tabs in the shared list. A dismissal
 * or a tap on the close icon passes the position to the TabListener, and a tap on the thumbnail
 * selects the tab. bindImages is shared with TabGridAdapter, so both card forms fill the favicon
 * and snapshot in the same way.
 */
package com.miterix.browser.activity.tab;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.activity.tab.listener.TabListener;

import java.util.Collections;
import java.util.List;

/**
 * Cards of the list form pager: title, favicon and the page thumbnail of each tab. The list is the
 * tab manager's own list, so removals made there show after notifyItemRemoved.
 */
public class TabListAdapter extends RecyclerView.Adapter<TabListAdapter.TabItemViewHolder>
        implements TabCallback, TabTouchHandler {

    private final List<WebTab> tabs;
    /**
     * May be null; every callback checks it before use.
     */
    private TabListener tabListener;
    /**
     * Thumbnail size: half the page container, so the shrinking container ends on the card. 0
     * keeps the size of the layout.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;

    public TabListAdapter(List<WebTab> tabs) {
        this.tabs = tabs;
    }

    /**
     * x and y are stored as the thumbnail's width and height in pixels.
     */
    public void setItemOffset(int x, int y) {
        this.itemWidth = x;
        this.itemHeight = y;
    }

    public void setTabListener(TabListener tabListener) {
        this.tabListener = tabListener;
    }

    @Override
    public int getItemCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public TabItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_list_item, parent,
                false);
        return new TabItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TabItemViewHolder holder, int position) {
        WebTab tab = tabs.get(position);
        // A reused holder may come back with a changed alpha or translation, so both are reset
        // before binding.
        holder.itemView.setAlpha(1f);
        holder.itemView.setTranslationY(0);
        // The size is applied only when both values are set; otherwise the layout's size stays.
        if (itemWidth > 0 && itemHeight > 0) {
            ViewGroup.LayoutParams params = holder.thumbnailView.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            holder.thumbnailView.setLayoutParams(params);
        }
        holder.titleView.setText(tab.getDisplayTitle());
        bindImages(tab, holder.faviconView, holder.thumbnailView);
        // Positions are read at click time: removals shift them before the delayed rebind.
        holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // NO_POSITION means the holder is no longer tied to an item, and the tap is
                // ignored.
                if (tabListener != null && pos != RecyclerView.NO_POSITION) {
                    tabListener.onTabSelect(pos);
                }
            }
        });
        holder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (tabListener != null && pos != RecyclerView.NO_POSITION) {
                    tabListener.onTabClose(pos);
                }
            }
        });
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Exchanges the two entries rather than shifting those between them. For example, a move
        // from 0 to 2 swaps tabs 0 and 2 and leaves 1 in place. The tab manager sees the change
        // because it holds the same list.
        Collections.swap(tabs, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // A swipe goes to onTabSlideClose instead of the onTabClose used by the close icon.
        if (tabListener != null && position != RecyclerView.NO_POSITION) {
            tabListener.onTabSlideClose(position);
        }
    }

    public static class TabItemViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnailView;
        public final TextView titleView;
        public final ImageView faviconView;
        public final ImageView closeView;

        public TabItemViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageView) itemView.findViewById(R.id.tab_item_thumbnail);
            titleView = (TextView) itemView.findViewById(R.id.tab_item_title);
            faviconView = (ImageView) itemView.findViewById(R.id.tab_item_favicon);
            closeView = (ImageView) itemView.findViewById(R.id.tab_item_close);
        }
    }

    /** Shows the tab's favicon (or the default icon) and its snapshot; both card forms use it. */
    static void bindImages(WebTab tab, ImageView faviconView, ImageView thumbnailView) {
        // A tab that has no web view yet, such as a restored tab not yet shown, gets the default
        // icon.
        Bitmap favicon = tab.webView != null ? tab.webView.getFavicon() : null;
        if (favicon != null) {
            faviconView.setImageBitmap(favicon);
        } else {
            faviconView.setImageResource(R.drawable.web_defult_icon);
        }
        byte[] thumbnail = tab.getThumbnail();
        // A missing or empty snapshot clears the image, so a reused card does not keep another
        // tab's picture.
        if (thumbnail != null && thumbnail.length > 0) {
            // The bitmap is decoded from the stored bytes on every bind; none is kept.
            thumbnailView.setImageBitmap(BitmapFactory.decodeByteArray(thumbnail, 0,
                    thumbnail.length));
        } else {
            thumbnailView.setImageBitmap(null);
        }
    }
}
