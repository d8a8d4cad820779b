/*
 * Feeds a RecyclerView grid of user shortcuts plus a trailing add cell, all built from one layout
 * and one holder type. Each bind decides from the position and the list size whether the cell is
 * the add cell or a shortcut. A shortcut's icon comes from its cached bytes, or from a URL
 * download whose bytes are written back to the shortcut and saved through ShortCutDao, or else is
 * cleared. Taps and long presses are passed to a SpeedDialListener supplied by the caller, and
 * setItems replaces the list and redraws every cell.
 */
package com.miterix.browser.activity.home.speeddial;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.utils.DrawableUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.ImageUtils;

import java.util.List;

public class SpeedDialAdapter2 extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null; getItemCount then still reports one cell, and that cell binds as the add cell.
     */
    private List<ShortCutItem> items;
    /**
     * Optional; every callback checks it for null before calling it.
     */
    private SpeedDialListener listener;

    public SpeedDialAdapter2(Context context, SpeedDialListener listener, List<ShortCutItem> items) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItems(List<ShortCutItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Worked example: with 5 shortcuts the count is 6 and position 5 is the add cell; with
        // exactly 20 the count is 20 and no add cell appears.
        List<ShortCutItem> list = this.items;
        if (list == null) {
            return 1;
        }
        // An extra "add" cell is shown until 20 shortcuts exist
        return list.size() == 20 ? this.items.size() : this.items.size() + 1;
    }

    /**
     * Only one view type is used, so the add cell and the shortcuts share a holder and are told
     * apart in onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SpeedDialItemHolder) {
            SpeedDialItemHolder itemHolder = (SpeedDialItemHolder) holder;
            // This test mirrors getItemCount: the last position is the add cell unless the list
            // holds exactly 20 items.
            if (position == getItemCount() - 1 && (this.items == null || this.items.size() != 20)) {
                itemHolder.icon.setImageResource(R.drawable.new_short_cut_add);
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SpeedDialAdapter2.this.listener != null) {
                            SpeedDialAdapter2.this.listener.onAddClick();
                        }
                    }
                });
                // The badge and title are cleared because the holder may still show a shortcut's
                // letter and name from an earlier bind.
                itemHolder.badge.setVisibility(View.GONE);
                itemHolder.title.setText("");
            } else if (this.items != null) {
                // Here position always indexes an existing item: either the add cell took the last
                // slot, or at 20 items the count equals the list size.
                ShortCutItem item = this.items.get(position);
                // Icons are tried in order: stored bytes first, then the icon URL, else an empty
                // image.
                if (item.getIconBytes() == null || item.getIconBytes().length == 0) {
                    if (!TextUtils.isEmpty(item.getIconUrl())) {
                        final ShortCutItem finalItem = item;
                        // Caches the downloaded icon bytes on the shortcut once loaded
                        com.bumptech.glide.request.RequestListener iconListener = new com.bumptech.glide.request.RequestListener() {
                            @Override
                            public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                try {
                                    // The loaded drawable's current frame is turned into bytes and
                                    // saved through ShortCutDao, so later binds take the quicker
                                    // loadBytes branch; any failure is swallowed and leaves the
                                    // shortcut as it was.
                                    finalItem.setIconBytes(DrawableUtils.drawableToBytes(((Drawable) resource).getCurrent()));
                                    ShortCutDao.getInstance().update(finalItem);
                                } catch (Exception e) {
                                }
                                // Returning false lets Glide go on and place the image in the
                                // ImageView itself.
                                return false;
                            }

                            @Override
                            public boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
                                // False leaves a failed load to Glide's default handling.
                                return false;
                            }
                        };
                        ImageUtils.loadShortCutIcon(itemHolder.icon, item.getIconUrl(), iconListener);
                    } else {
                        // Clearing cancels any Glide request still pending on this recycled
                        // ImageView, so an earlier shortcut's icon cannot land after the image is
                        // emptied.
                        com.bumptech.glide.Glide.clear(itemHolder.icon);
                        itemHolder.icon.setImageDrawable(null);
                    }
                } else {
                    ImageUtils.loadBytes(itemHolder.icon, item.getIconBytes());
                }
                itemHolder.title.setText(item.getTitle());
                final ShortCutItem finalItem2 = item;
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Event 4003 is posted with the URL before the listener hears of the tap,
                        // and the position passed is the one captured at bind time.
                        EventUtils.post(4003, finalItem2.getUrl());
                        if (SpeedDialAdapter2.this.listener != null) {
                            SpeedDialAdapter2.this.listener.onItemClick(position, finalItem2.getUrl());
                        }
                    }
                });
                // A fill colour of -1 means no letter badge; any other value shows the title's
                // first character in upper case.
                if (item.getFillColor() == -1) {
                    itemHolder.badge.setVisibility(View.GONE);
                } else {
                    itemHolder.badge.setVisibility(View.VISIBLE);
                    itemHolder.badge.setText(item.getTitle().substring(0, 1).toUpperCase());
                }
            }
            // Applied on every bind, for both kinds of cell, so the title takes the colour
            // resource in effect at bind time.
            itemHolder.title.setTextColor(android.support.design.a.b_2.c(R.color.home_color_black_2));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same layout serves both the add cell and the shortcut cells.
        return new SpeedDialItemHolder(this.inflater.inflate(R.layout.du, parent, false));
    }

    class SpeedDialItemHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        TextView title;

        TextView badge;

        public SpeedDialItemHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.ow);
            this.title = (TextView) itemView.findViewById(R.id.ox);
            itemView.findViewById(R.id.os);
            this.badge = (TextView) itemView.findViewById(R.id.ov);
            // Attached once per holder, this listener reads getAdapterPosition at press time, so
            // it reports the current position even after the list shifts; it also fires on the add
            // cell, and returning true keeps a click from following.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (SpeedDialAdapter2.this.listener != null) {
                        SpeedDialAdapter2.this.listener.onItemLongClick(SpeedDialItemHolder.this.getAdapterPosition());
                    }
                    return true;
                }
            });
        }
    }

    /**
     * onItemClick receives the position from bind time and the shortcut's URL; onItemLongClick
     * receives the adapter position at press time.
     */
    public interface SpeedDialListener {
        void onAddClick();

        void onItemClick(int i, String str);

        void onItemLongClick(int i);
    }
}
