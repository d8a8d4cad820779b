/*
 * Binds the shared WebTab list into grid cards for a RecyclerView. Each holder's thumbnail height
 * is fixed once at creation from the screen size and the column count. onBindViewHolder sets the
 * frame colour, title and images (through TabListAdapter.bindImages). It then attaches listeners
 * built from this adapter and the bound position.
 */
package com.miterix.browser.activity.tab;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.activity.tab.listener.TabListener;
import com.plus.utils.DisplayUtils;

import java.util.List;

/**
 * Cards of the grid form, span columns wide. The tab marked dirty (the current one) gets a
 * coloured frame. Taps go through TabSelectClickListener and TabCloseClickListener.
 */
public class TabGridAdapter extends RecyclerView.Adapter<TabGridAdapter.TabGridViewHolder> {

    private final Context context;
    private final List<WebTab> tabs;
    private final int span;
    /**
     * Stays null until setTabListener is called.
     */
    TabListener tabListener;

    public TabGridAdapter(Context context, List<WebTab> tabs, int span) {
        this.context = context;
        this.tabs = tabs;
        // A zero or negative span would divide by zero in onCreateViewHolder, so it is raised to
        // 1.
        this.span = span <= 0 ? 1 : span;
    }

    public void setTabListener(TabListener tabListener) {
        this.tabListener = tabListener;
    }

    @Override
    public int getItemCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public TabGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_grid_item, parent, false);
        TabGridViewHolder holder = new TabGridViewHolder(view);
        // The thumbnail keeps the screen's proportions, cut to three quarters of its height.
        int screenWidth = DisplayUtils.getScreenWidth();
        int screenHeight = DisplayUtils.getScreenHeight();
        // While the screen size is still unknown, the layout's own height is kept.
        if (screenWidth > 0 && screenHeight > 0) {
            int itemWidth = screenWidth / span;
            ViewGroup.LayoutParams params = holder.thumbnailView.getLayoutParams();
            // Example: on a 1080 x 1920 screen with span 2, itemWidth is 540, and 540 * (1920 /
            // 1080) * 0.75 = 720 px.
            params.height = (int) (itemWidth * (screenHeight / (float) screenWidth) * 0.75f);
            holder.thumbnailView.setLayoutParams(params);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(TabGridViewHolder holder, int position) {
        WebTab tab = tabs.get(position);
        // Only a dirty tab is framed. Others get a transparent background, which also clears
        // colour left on a reused card.
        holder.cardView.setBackgroundColor(tab.dirty ? ContextCompat.getColor(context,
                R.color.base_theme_color) : Color.TRANSPARENT);
        holder.titleView.setText(tab.getDisplayTitle());
        TabListAdapter.bindImages(tab, holder.faviconView, holder.thumbnailView);
        // These listeners keep the position from bind time, whereas TabListAdapter reads the
        // position at click time.
        holder.itemView.setOnClickListener(new TabSelectClickListener(this, position));
        holder.closeView.setOnClickListener(new TabCloseClickListener(this, position));
    }

    /**
     * The child views of one card, found once when the holder is made.
     */
    static class TabGridViewHolder extends RecyclerView.ViewHolder {
        final View cardView;
        final ImageView thumbnailView;
        final TextView titleView;
        final ImageView faviconView;
        final ImageView closeView;

        TabGridViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.tab_grid_card);
            thumbnailView = (ImageView) itemView.findViewById(R.id.tab_item_thumbnail);
            titleView = (TextView) itemView.findViewById(R.id.tab_item_title);
            faviconView = (ImageView) itemView.findViewById(R.id.tab_item_favicon);
            closeView = (ImageView) itemView.findViewById(R.id.tab_item_close);
        }
    }
}
