/*
 * Feeds the home page's RecyclerView: a shortcut grid first, an optional guide row, one row per
 * section, and a manage entry last. The section id itself is the view type, so onCreateViewHolder
 * picks a holder class per section and onBindViewHolder asks each holder to bind, theme or load
 * its data. updateItems replaces the sections and rereads whether the guide shows, while
 * notifyDialChanged and notifyShortcutChanged refresh single rows later. Section refreshes go
 * through a main-thread handler, so clearPendingMessages can cancel those not yet run.
 */
package com.miterix.browser.activity.home.speeddial;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.activity.home.speeddial.guide.GuideViewHolder;
import com.miterix.browser.activity.home.speeddial.mostvisited.MostVisitedHolder;
import com.miterix.browser.activity.home.speeddial.news.NewsCard;
import com.miterix.browser.activity.home.speeddial.recommend.RecommendCard;
import com.miterix.browser.activity.home.speeddial.shortcut.ShortCutHolder;
import com.miterix.browser.activity.home.speeddial.video.VideoHolder;
import com.miterix.browser.bean.home.CardItemInfo;
import com.miterix.browser.bean.home.Material;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.view.home.SearchBarView;
import com.plus.utils.SPUtils;

import java.util.List;

/**
 * The home page list. Row 0 is the shortcut grid, then the "download videos" guide until it has
 * been dismissed, then one row per section of the dial list, and last the entry to the manage
 * page.
 */
public class SpeedDialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Fixed row types 0, 1 and 2 cannot clash with section ids such as 10002, which
     * getItemViewType also returns as view types.
     */
    static final int TYPE_SHORTCUT = 0;
    static final int TYPE_GUIDE = 1;
    static final int TYPE_MANAGE = 2;

    private final Context context;
    private final LayoutInflater inflater;
    private final SearchBarView searchBar;
    private final SpeedDialEntity.DialList items = new SpeedDialEntity.DialList();
    /**
     * Adds one row, at position 1, and pushes every section down by one.
     */
    private boolean showGuide;
    /**
     * The most recently created shortcut holder, kept so the grid can reload without a rebind.
     */
    private ShortCutHolder shortCutHolder;
    /**
     * Section refreshes are posted here, so they never run while the list is laying out, and
     * clearPendingMessages can drop the ones not yet run.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SpeedDialAdapter(Context context, SearchBarView searchBar) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.searchBar = searchBar;
    }

    /**
     * Replaces the sections; the guide row is shown again only while its dismiss flag is unset.
     */
    public void updateItems(SpeedDialEntity.DialList list) {
        // Copied into this adapter's own list, so later changes to the caller's list are not seen
        // until the next call.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Read again on each update, so dismissing the guide takes effect at the next update.
        showGuide = !SPUtils.getBoolean("home_guide_first_click", false);
        // A full refresh is needed because the row count can change.
        notifyDataSetChanged();
    }

    /**
     * Rebinds the row of that section type, which reloads its data. Types not shown are ignored.
     */
    public void notifyDialChanged(final int dialType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The position is found when the task runs, so a section removed by an update in
                // between is skipped.
                int position = positionOf(String.valueOf(dialType));
                if (position >= 0) {
                    notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Reloads the shortcut grid from the database.
     */
    public void notifyShortcutChanged() {
        if (shortCutHolder != null) {
            // Reloads the existing grid in place; before the first bind there is no holder yet, so
            // row 0 is notified instead.
            shortCutHolder.loadShortCuts();
        } else {
            notifyItemChanged(0);
        }
    }

    public void clearPendingMessages() {
        handler.removeCallbacksAndMessages(null);
    }

    private int firstDialPosition() {
        // Sections start after row 0 and, when shown, the guide row.
        return showGuide ? 2 : 1;
    }

    /**
     * Returns the first row holding that section id, or -1 when it is not in the list.
     */
    private int positionOf(String dialType) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).dialType.equals(dialType)) {
                return firstDialPosition() + i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // For example, with the guide shown and three sections: 2 + 3 + 1 = 6 rows, sections at 2
        // to 4 and the manage entry at 5.
        return firstDialPosition() + items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_SHORTCUT;
        }
        if (showGuide && position == 1) {
            return TYPE_GUIDE;
        }
        // Checked before the section lookup, so the last row never indexes past the section list.
        if (position == getItemCount() - 1) {
            return TYPE_MANAGE;
        }
        return Integer.parseInt(items.get(position - firstDialPosition()).dialType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_SHORTCUT:
                // A new grid holder replaces the one kept for notifyShortcutChanged.
                shortCutHolder = new ShortCutHolder(inflater.inflate(R.layout.home_shortcut_grid, parent, false),
                        ShortCutDao.getInstance().getTopShortCuts());
                shortCutHolder.setSearchBar(searchBar);
                return shortCutHolder;
            case TYPE_GUIDE:
                return new GuideViewHolder(inflater.inflate(R.layout.home_guide_card, parent, false));
            case TYPE_MANAGE:
                return new ManageEntryHolder(inflater.inflate(R.layout.home_manage_entry, parent, false));
            case 10002:
                return new NewsCard(inflater.inflate(R.layout.home_news_card, parent, false));
            case 10009:
                return new VideoHolder(inflater.inflate(R.layout.home_video_card, parent, false));
            case 10010:
                return new RecommendCard(inflater.inflate(R.layout.home_recommend_card, parent, false));
            case 10006:
                return new MostVisitedHolder(inflater.inflate(R.layout.home_most_visited_card, parent, false));
            default:
                // Any section id without its own holder, such as 10004, becomes an icon card.
                return new CardViewHolder(inflater.inflate(R.layout.home_card, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The guide row has no section data, so it returns after its colors and animation.
        if (holder instanceof GuideViewHolder) {
            ((GuideViewHolder) holder).updateColors();
            ((GuideViewHolder) holder).startFlashAnimation();
            return;
        }
        // The row position less the rows before the sections gives the section index.
        if (holder instanceof CardViewHolder) {
            ((CardViewHolder) holder).bind(items.get(position - firstDialPosition()));
        }
        if (holder instanceof SpeedDialViewHolder) {
            ((SpeedDialViewHolder) holder).applyTheme();
        }
        // Most-visited and news rows fetch their data again on every bind.
        if (holder instanceof MostVisitedHolder) {
            ((MostVisitedHolder) holder).loadData();
        } else if (holder instanceof NewsCard) {
            ((NewsCard) holder).loadData();
        }
    }

    /**
     * Last row: opens the page where sections are switched on or off and reordered.
     */
    class ManageEntryHolder extends RecyclerView.ViewHolder {
        /**
         * An inner class so the click can use the adapter's context to start the activity.
         */
        ManageEntryHolder(View itemView) {
            super(itemView);
            TextView label = (TextView) itemView.findViewById(R.id.home_manage_entry);
            label.setText(R.string.home_manage_page);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, ManageHomePageActivity.class));
                }
            });
        }
    }

    /**
     * A card of icons from the card cache (games, life, recommendations); a tap opens the icon's
     * link.
     */
    public static class CardViewHolder extends SpeedDialViewHolder {
        /**
         * 1 games, 2 life, 4 recommended, as CardClickListener logs them.
         */
        int cardType;
        /**
         * Holds one cell per icon; it is emptied on each bind so a reused holder does not pile up
         * cells.
         */
        LinearLayout container;

        CardViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.home_card_items);
        }

        void bind(SpeedDialEntity.DialType dialType) {
            // Holders are reused, so the cells of the section bound before are removed first.
            container.removeAllViews();
            Material material = dialType.cardManageInfo == null ? null : dialType.cardManageInfo.getMaterial();
            List<CardItemInfo> titles = material == null ? null : material.getTitle();
            // The 10004 section takes fixed type 1 and its own title; any other section takes type
            // and title from its first title entry.
            if (String.valueOf(10004).equals(dialType.dialType)) {
                cardType = 1;
                titleView.setText(R.string.home_card_games);
            } else if (titles != null && titles.size() > 0) {
                cardType = titles.get(0).getTitleType();
                titleView.setText(titles.get(0).getSelfName());
            }
            if (material == null) {
                return;
            }
            List<CardItemInfo> cards = material.getGeneralizedIcon();
            // Generalized icons are preferred; small pictures are used when that list is null or
            // empty.
            if (cards == null || cards.size() == 0) {
                cards = material.getSmallPicture();
            }
            if (cards == null) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
            for (CardItemInfo info : cards) {
                View cell = inflater.inflate(R.layout.home_card_item, container, false);
                ImageView icon = (ImageView) cell.findViewById(R.id.home_card_item_icon);
                TextView name = (TextView) cell.findViewById(R.id.home_card_item_name);
                // An empty icon URL falls back to the default icon rather than loading nothing.
                if (!TextUtils.isEmpty(info.getIconUrl())) {
                    ImageUtils.loadUrl(icon, info.getIconUrl(), R.drawable.web_defult_icon);
                } else {
                    icon.setImageResource(R.drawable.web_defult_icon);
                }
                name.setText(info.getSelfName());
                name.setTextColor(android.support.design.a.b_2.c(R.color.home_color_black_3));
                cell.setOnClickListener(new CardClickListener(this, info));
                container.addView(cell);
            }
        }
    }
}
