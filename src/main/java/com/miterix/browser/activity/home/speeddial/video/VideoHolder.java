/*
 * Home page video section: a horizontal list of videos with dividers, a header whose second title
 * opens the full playlist, and re-theming that runs only when night mode changes. The constructor
 * installs an empty VideoAdapter, then starts two loads that both end in setData. CacheLoader
 * restores the last saved list, and VideoListManager fetches a fresh one through
 * VideoDataCallback, which also saves it. Whichever result reaches setData last is what the list
 * shows.
 */
package com.miterix.browser.activity.home.speeddial.video;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.home.speeddial.SpeedDialViewHolder;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.youtube.YouTubeBean;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.youtube.VideoListManager;
import com.miterix.browser.youtube.YoutubePlayListActivity;

public class VideoHolder extends SpeedDialViewHolder {

    RecyclerView recyclerView;

    TextView titleView2,subTitleView;

    public VideoHolder(View view) {
        super(view);
        final Context context = view.getContext();
        AnalyticsUtil.logEvent("homepage_video", "video_show");
        // Records the night mode the views were built for, so applyTheme does nothing until the
        // mode changes.
        view.setTag(R.id.gh, AppSettings.isNightMode());
        titleView.setText(android.support.design.a.b_2.k(5));
        titleView2 = (TextView) view.findViewById(R.id.b6);

        subTitleView = (TextView) view.findViewById(R.id.b7);
        subTitleView.setVisibility(View.GONE);
        recyclerView = (RecyclerView) view.findViewById(R.id.nn);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.home_youtube_item_divider));
        recyclerView.addItemDecoration(itemDecoration);
        // A null-data adapter lays out ten blank cells until setData supplies articles.
        recyclerView.setAdapter(new VideoAdapter(null));
        recyclerView.setFocusable(false);
        BrowserApp.runInBackground(new CacheLoader(this));
        VideoListManager.getInstance().loadVideos(new VideoDataCallback(this), null);
        titleView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, YoutubePlayListActivity.class));
                AnalyticsUtil.logEvent("homepage_video", "video_more");
            }
        });
    }
    final void setData(YouTubeBean data) {
        try {
            if (recyclerView.getAdapter() == null) {
                // When an adapter exists, its data is swapped in place and notifyDataSetChanged
                // rebinds the cells.
                recyclerView.setAdapter(new VideoAdapter(data));
            } else {
                ((VideoAdapter) recyclerView.getAdapter()).setData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applyTheme() {
        // The item tag holds the mode last applied; null or a different value means re-theme, and
        // the tag is updated first so a repeated call in the same mode is skipped.
        if (itemView.getTag(R.id.gh) == null || (Boolean) itemView.getTag(R.id.gh) != AppSettings.isNightMode()) {
            itemView.setTag(R.id.gh, AppSettings.isNightMode());
            super.applyTheme();
            // The list keeps its own tag so its cells are rebound only when their last rebind was
            // under another mode.
            if (recyclerView.getTag() == null || (Boolean) recyclerView.getTag() != AppSettings.isNightMode()) {
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                    recyclerView.setTag(AppSettings.isNightMode());
                }
            }
            titleView2.setTextColor(android.support.design.a.b_2.c(R.color.home_color_black_3));
        }
    }

}
