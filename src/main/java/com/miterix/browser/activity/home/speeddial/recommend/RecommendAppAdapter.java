/*
 * Supplies recommended-app icons to a RecyclerView. The items list is filled from outside and
 * followed by notifyDataSetChanged. While items is null the adapter reports four rows, and binding
 * them throws inside the try, so those rows get no icon and no click handler. Each bound row loads
 * its icon from the item's URL and opens the item's link when clicked.
 */
package com.miterix.browser.activity.home.speeddial.recommend;

import android.content.Intent;
import android.net.Uri;
import android.support.design.a.b_2;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.anka.browset.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.home.CardItemInfo;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.ImageUtils;

import outlined.common.helper.util.LogMessageBuilder;

import java.util.List;

public class RecommendAppAdapter extends RecyclerView.Adapter {

    List<CardItemInfo> items;

    /**
     * Four rows are reported while items is null; once items is set, even to an empty list, its
     * real size is used.
     */
    @Override public int getItemCount() {
        if (items == null) {
            return 4;
        }
        return items.size();
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // With items null, this call throws, and the outer catch leaves the holder as it was
            // created.
            final CardItemInfo info = items.get(position);
            if (holder instanceof ItemViewHolder) {
                final ItemViewHolder itemHolder = (ItemViewHolder) holder;
                ImageUtils.loadUrlByRadius(itemHolder.icon, info.getIconUrl(), R.color.home_news_default_color, (int) b_2
                        .d(R.dimen.h0));
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        try {
                            String link = info.getIconLink();
                            if (link.startsWith("http")) {
                                EventUtils.post(4003, link);
                            } else {
                                itemHolder.itemView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                            }
                            AnalyticsUtil.logEvent("homepage_recommend_app", "recommend_app_click", link);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LogMessageBuilder.inflate(parent, R.layout.cn, parent, false));
    }

    /**
     * Holds the row's icon view, which is looked up once when the holder is created.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.f0);
        }

        ImageView icon;
    }
}
