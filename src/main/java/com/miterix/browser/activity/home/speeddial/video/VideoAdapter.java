/*
 * Adapter for the horizontal home video row: each cell shows one article's rounded thumbnail, its
 * title and an optional info label. A tap opens YoutubePlayListActivity with the video id cut from
 * the article's video string. The data is a whole YouTubeBean, replaced through setData, and every
 * bind reads articles from its result map by position. Binding also logs a slide event at every
 * third position.
 */
package com.miterix.browser.activity.home.speeddial.video;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.youtube.Articles;
import com.miterix.browser.bean.youtube.YouTubeBean;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.youtube.YoutubePlayListActivity;

public class VideoAdapter extends RecyclerView.Adapter {
    /**
     * May be null; getItemCount and onBindViewHolder both check every level of the result map
     * before reading articles.
     */
    private YouTubeBean data;

    private Context context;

    public void setData(YouTubeBean data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public VideoAdapter(YouTubeBean data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept from the latest parent so click listeners created in onBindViewHolder can start
        // activities.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.cw, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Cells with no matching article keep the inflated layout unchanged, as happens for the
        // ten cells getItemCount reports before data arrives.
        if (data == null || data.getResultMap() == null
                || data.getResultMap().getArticles() == null
                || data.getResultMap().getArticles().size() <= position) {
            return;
        }
        try {


            VideoViewHolder holder = (VideoViewHolder) viewHolder;
            int radius = (int) android.support.design.a.b_2.d(R.dimen.h5);
            ImageUtils.loadUrlByRadius(holder.thumbnail, ((Articles) data.getResultMap().getArticles().get(position)).getUrlToImage(), R.color.home_news_default_color, radius);
            holder.titleView.setText(((Articles) data.getResultMap().getArticles().get(position)).getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(context, YoutubePlayListActivity.class);
                        // Splitting on '=' takes the last piece as the id: "watch?v=abc" gives
                        // ["watch?v", "abc"] and the id "abc". A string with no '=', or only a
                        // trailing one such as "watch?v=", yields one piece, and the activity
                        // opens without extras.
                        String[] parts = ((Articles) data.getResultMap().getArticles().get(position)).getContent().getVideo().split("=");
                        if (parts.length >= 2) {
                            intent.putExtra("videoId", parts[parts.length - 1]);
                            intent.putExtra("position", position);
                            context.startActivity(intent);
                        } else {
                            context.startActivity(intent);
                        }
                        AnalyticsUtil.logEvent("homepage_video", "video_click");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            String duration = null;
            try {
                // The label text comes from getContent().getWidth(); a missing content object is
                // caught here, so only the label is hidden and the rest of the bind still runs.
                duration = ((Articles) data.getResultMap().getArticles().get(position)).getContent().getWidth();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(duration)) {
                holder.infoView.setVisibility(View.VISIBLE);
                holder.infoView.setText(duration);
            } else {
                holder.infoView.setVisibility(View.GONE);
            }
            holder.titleView.setTextColor(android.support.design.a.b_2.c(R.color.home_color_black_3));
            // Positions 2, 5 and 8 log "3", "6" and "9", the 1-based count of items reached.
            if (position % 3 == 2) {
                AnalyticsUtil.logEvent("homepage_video", "video_slide", String.valueOf(position + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        if (data != null && data.getResultMap() != null && data.getResultMap().getArticles() != null) {
            return data.getResultMap().getArticles().size();
        }
        // With no article list, ten cells are still laid out, each left as inflated because
        // onBindViewHolder returns early.
        return 10;
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titleView, infoView;

        public VideoViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.f4);
            titleView = (TextView) v.findViewById(R.id.f6);
            infoView = (TextView) v.findViewById(R.id.f5);
        }
    }
}
