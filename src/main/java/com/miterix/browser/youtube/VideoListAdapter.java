/*
 * Feeds a RecyclerView with video rows, ad rows and, while more pages exist, one trailing
 * load-more footer. Articles arrive through setArticles or appendArticles. getItemViewType picks 1
 * for videos, 3 for articles of type 1 and 2 for the footer, and onCreateViewHolder maps those to
 * the three holder classes. The selected row and detail mode are read at bind time, so their
 * setters refresh the whole list. The scroll listener and activity drive the footer spinner
 * through showLoadingAnimation, hideLoadingAnimation and setLoadingState.
 */
package com.miterix.browser.youtube;

import android.graphics.drawable.Drawable;
import android.support.design.a.b_2;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.youtube.Articles;
import com.miterix.browser.utils.ImageUtils;
import com.plus.utils.DisplayUtils;
import com.plus.utils.LogUtil;
import app.util.common.text.LogMessageBuilder;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter {
    /**
     * Null until the first setArticles or appendArticles; getItemCount treats null like empty.
     */
    private List<Articles> articles;
    /**
     * True by default, so a footer follows the rows until setHasMore(false).
     */
    private boolean hasMore = true;
    private boolean loading;
    private boolean showDetail;

    private LoadMoreListener loadMoreListener;
    VideoClickListener videoClickListener;
    /**
     * Adapter position of the highlighted video, or -1 when none is selected.
     */
    int selectedPosition = -1;

    /**
     * Holds up to 15 ad views keyed by adapter position, dropping the least recently used one
     * beyond that.
     */
    private LruCache<Integer, View> adCache = new LruCache<>(15);

    private int cardWidth = (int) b_2.d(R.dimen.gg);
    private int cardHeight = (int) b_2.d(R.dimen.fy);
    /**
     * Width-to-height ratio of a detail card, reused to size compact rows so they keep the same
     * shape.
     */
    private float aspectRatio = 1f * cardWidth / cardHeight;
    /**
     * The longer screen side, so the compact row width is the same in portrait and landscape.
     */
    private int screenWidth = Math.max(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());


    /**
     * Posts a LoadingIconRotation only if the icon has no animation yet, so repeated calls during
     * scrolling don't restart the spin. Does nothing when the footer is not on screen.
     */
    public void showLoadingAnimation(RecyclerView recyclerView) {
        LoadMoreViewHolder holder = findLoadMoreHolder(recyclerView);
        if (holder != null && holder.loadingIcon != null) {
            if (holder.loadingIcon.getAnimation() == null) {
                holder.loadingIcon.post(new LoadingIconRotation(holder));
            }
        }
    }

    /**
     * Stops the spin; a no-op when the footer holder is not currently laid out.
     */
    public void hideLoadingAnimation(RecyclerView recyclerView) {
        LoadMoreViewHolder holder = findLoadMoreHolder(recyclerView);
        if (holder != null && holder.loadingIcon != null) {
            holder.loadingIcon.clearAnimation();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            if (showDetail) {
                viewHolder.title.setVisibility(View.VISIBLE);
                viewHolder.topDivider.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = viewHolder.itemRoot.getLayoutParams();
                layoutParams.width = cardWidth;
                layoutParams.height = cardHeight;
                viewHolder.itemRoot.setLayoutParams(layoutParams);
            } else {
                viewHolder.title.setVisibility(View.GONE);
                viewHolder.topDivider.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = viewHolder.itemRoot.getLayoutParams();
                // Compact mode uses a quarter of the longer side for width and the card ratio for
                // height. With a 1920 px side and a 1.5 ratio, the row is 480 by 320.
                int itemWidth = screenWidth / 4;
                int itemHeight = (int) (itemWidth / aspectRatio);
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
                viewHolder.itemRoot.setLayoutParams(layoutParams);
            }
            Articles articles = this.articles.get(position);
            viewHolder.title.setText(articles.getTitle());
            viewHolder.viewCount.setText(articles.getViewNum());
            viewHolder.likeCount.setText(articles.getLikeNum());
            viewHolder.commentCount.setText(articles.getCommentNum());

            // Starts empty so that a content object which throws on access just hides the tag view
            // below.
            String tag = "";
            try {
                tag = articles.getContent().getWidth();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(tag)) {
                viewHolder.tagView.setVisibility(View.VISIBLE);
                viewHolder.tagView.setText(tag);
            } else {
                viewHolder.tagView.setVisibility(View.GONE);
            }

            updateItemStyle(position, viewHolder);

            ImageUtils.loadUrl(viewHolder.thumbnail, articles.getUrlToImage(), R.color.youtube_img_color_bg);
            // A fresh listener per bind captures the current position and holder, so a recycled
            // view never reports the row it showed before.
            viewHolder.itemView.setOnClickListener(new VideoItemClickListener(this, articles, position, viewHolder));

            // Logs on every third row: positions 2, 5 and 8 report "3", "6" and "9".
            if (position % 3 == 2) {
                AnalyticsUtil.logEvent("video", "video_slide", String.valueOf(position + 1));
            }
        } else if (holder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the footer forwards to the load listener when one is set.
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadClick();
                    }
                }
            });
        } else if (holder instanceof AdViewHolder) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            // The container is emptied first because the holder may be recycled from another ad
            // position.
            adHolder.adContainer.removeAllViews();
            if (adCache.get(position) != null) {
                Log.i("Video_AD", "position [" + position + "] get ad from LruCache");
                View adView = adCache.get(position);
                // A cached view may still be attached to an earlier container, and Android throws
                // if a view that has a parent is added again, so it is detached first.
                if (adView != null && adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adHolder.adContainer.removeAllViews();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                adHolder.adContainer.addView(adView, layoutParams);
            } else {
                Log.i("Video_AD", "position [" + position + "] get ad from Ad Server");
                if (adCache.size() == 0) {//cache为空，即第一次进来，这时候我们要延缓加载广告，
                    adHolder.itemView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adHolder.loadAd(position);
                        }
                    }, 1000);
                } else {
                    // Otherwise the ad loads at once; loadAd itself returns early for a container
                    // already marked as loading.
                    adHolder.loadAd(position);
                }
            }
        }
    }

    /**
     * Selected rows hide the playing icon and take highlight colours, with the whole item tinted
     * only in detail mode. Other rows get the default colours and show the icon. Binding and the
     * click listener both call this, so the tapped row updates at once.
     */
    void updateItemStyle(int position, VideoViewHolder holder) {
        if (selectedPosition == position) {
            if (showDetail) {
                holder.itemView.setBackgroundColor(b_2.c(R.color.youtube_hint_color));
                holder.blankPanel.setBackgroundColor(b_2.c(R.color.youtube_blank_color_bg));
                holder.hintPanel.setBackgroundColor(b_2.c(R.color.youtube_blank_color_bg));
            } else {
                holder.blankPanel.setBackgroundColor(b_2.c(R.color.youtube_hint_land_color));
                holder.hintPanel.setBackgroundColor(b_2.c(R.color.youtube_hint_land_color));
            }
            holder.playingIcon.setVisibility(View.GONE);
        } else {
            holder.itemView.setBackgroundColor(b_2.c(R.color.youtube_item_color_bg));
            holder.blankPanel.setBackgroundColor(b_2.c(R.color.youtube_blank_color_bg));
            holder.hintPanel.setBackgroundColor(b_2.c(R.color.youtube_blank_color_bg));
            holder.playingIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The footer, when present, is the last position. This returns null when that position is not
     * laid out, or when it holds a video because hasMore is false.
     */
    private LoadMoreViewHolder findLoadMoreHolder(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.ViewHolder loadMoreHolder = recyclerView.findViewHolderForLayoutPosition(getItemCount() - 1);
            if (loadMoreHolder instanceof LoadMoreViewHolder) {
                return (LoadMoreViewHolder) loadMoreHolder;
            }
        }
        return null;
    }

    /**
     * Does nothing if no list was ever set. Afterwards getItemCount is 0, so the footer goes too.
     */
    public void clearArticles() {
        if (this.articles != null) {
            this.articles.clear();
            notifyDataSetChanged();
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }


    /**
     * Looks up the row's views once and gives the three count labels square leading icons.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView tagView;
        TextView likeCount;
        TextView commentCount;
        TextView viewCount;
        ImageView thumbnail;
        ImageView playingIcon;
        View topDivider;
        View itemRoot;
        View blankPanel;
        View hintPanel;

        public VideoViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.u2);
            tagView = (TextView) itemView.findViewById(R.id.u1);
            likeCount = (TextView) itemView.findViewById(R.id.u0);
            commentCount = (TextView) itemView.findViewById(R.id.tz);
            viewCount = (TextView) itemView.findViewById(R.id.u3);
            thumbnail = (ImageView) itemView.findViewById(R.id.j9);
            playingIcon = (ImageView) itemView.findViewById(R.id.j_);
            topDivider = itemView.findViewById(R.id.vw);
            blankPanel = itemView.findViewById(R.id.uo);
            hintPanel = itemView.findViewById(R.id.un);
            itemRoot = itemView.findViewById(R.id.e6);

            int iconWidth = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.gf);
            int padding = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.gk);
            setIconDrawable(likeCount, R.drawable.ic_like, iconWidth, padding);
            setIconDrawable(commentCount, R.drawable.ic_comment, iconWidth, padding);
            setIconDrawable(viewCount, R.drawable.ic_view, iconWidth, padding);

        }

        /**
         * The bounds must be set here because setCompoundDrawables draws with the bounds it is
         * given, unlike its WithIntrinsicBounds variant; here they form an iconWidth square.
         */
        private void setIconDrawable(TextView textView, int iconRes, int iconWidth, int textViewPadding) {
            Drawable drawable = b_2.f(iconRes);
            drawable.setBounds(0, 0, iconWidth, iconWidth);
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setCompoundDrawablePadding(textViewPadding);
        }
    }

    class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        ImageView loadingIcon;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            loadingIcon = (ImageView) itemView.findViewById(R.id.hm);
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = (FrameLayout) itemView.findViewById(R.id.vx);
        }

        /**
         * The container's tag is set to true on the first call, so later binds of the same holder
         * return early. A tag that is not a Boolean would fail the cast.
         */
        public void loadAd(int position) {
            if (adContainer.getTag() != null && (boolean) adContainer.getTag()) {
                return;
            }
            LogUtil.logInfo("ad start loading....");
            adContainer.setTag(true);
        }
    }


    /**
     * Stores the flag the scroll listener reads through isLoading, then starts or stops the
     * spinner to match.
     */
    public void setLoadingState(RecyclerView recyclerView, boolean isLoadingMore) {
        this.loading = isLoadingMore;
        if (isLoadingMore) {
            showLoadingAnimation(recyclerView);
        } else {
            hideLoadingAnimation(recyclerView);
        }
    }


    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setVideoClickListener(VideoClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    /**
     * Keeps the existing rows and adds the new ones at the end; passing null throws from addAll.
     */
    public void appendArticles(List<Articles> newArticles) {
        if (this.articles == null) {
            this.articles = new ArrayList<>();
        }
        this.articles.addAll(newArticles);
        notifyDataSetChanged();
    }

    /**
     * Only a change to false refreshes, since that drops the footer and the count shrinks by one.
     * Turning it back on shows the footer at the next refresh.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (!hasMore) {
            notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not reach the adapter.
     */
    public void setArticles(List<Articles> articles) {
        if (this.articles == null) {
            this.articles = new ArrayList<>();
        }
        this.articles.clear();
        this.articles.addAll(articles);
        notifyDataSetChanged();
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
        notifyDataSetChanged();
    }

    /**
     * Returns the last article's news id as text, the form loadVideos takes as lastNewId. Returns
     * null when there are no articles.
     */
    public String getLastNewsId() {
        if (articles == null || articles.size() == 0) {
            return null;
        }
        StringBuilder builder = LogMessageBuilder.startBuilder("");
        Articles articles = this.articles.get(this.articles.size() - 1);
        String lastNewsId = builder.append(articles.getNewsId()).toString();
        return lastNewsId;
    }


    public boolean hasMore() {
        return hasMore;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public int getItemCount() {
        // There are no rows at all while the list is empty, so the footer never appears on its
        // own.
        if (articles == null || articles.size() == 0) {
            return 0;
        }
        // With 20 articles and more to come this is 21, the extra slot being the footer.
        return hasMore ? articles.size() + 1 : articles.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The hasMore check comes first so the footer slot, which has no article, is never read
        // from the list.
        if (hasMore && position == getItemCount() - 1) {
            return 2;
        } else if (articles != null
                && articles.size() != 0
                && articles.get(position).getType() == 1) {
            return 3;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                // Types 1, 3 and 2 match getItemViewType; any other value returns null.
                return new VideoViewHolder(LogMessageBuilder.inflate(parent, R.layout.fn, parent, false));
            case 3:
                return new AdViewHolder(LogMessageBuilder.inflate(parent, R.layout.fm, parent, false));

            case 2:
                return new LoadMoreViewHolder(LogMessageBuilder.inflate(parent, R.layout.ec, parent, false));
        }
        return null;
    }

    public interface LoadMoreListener {
        void onLoadClick();
    }

    public interface VideoClickListener {
        void onVideoClicked(String videoUrl);
    }
}
