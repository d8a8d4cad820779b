/*
 * Shows the recommended-apps section under a section header. It sets a horizontal divider and a
 * RecommendAppAdapter on the inherited list, hides the view kc and logs a show event. It then
 * starts a RecommendLoader on the background executor, which later fills the adapter's items on
 * the main thread.
 */
package com.miterix.browser.activity.home.speeddial.recommend;

import android.support.design.a.b_2;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;

import com.anka.browset.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.home.speeddial.section.SectionHeaderHolder;
import com.miterix.browser.analytics.AnalyticsUtil;

public class RecommendCard extends SectionHeaderHolder {

    public RecommendCard(View itemView) {
        super(itemView);
        titleView.setText(b_2.k(7));

        DividerItemDecoration divider = new DividerItemDecoration(itemView.getContext(), DividerItemDecoration.HORIZONTAL);
        divider.setDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.home_youtube_item_divider));
        recyclerView.addItemDecoration(divider);
        adapter = new RecommendAppAdapter();
        recyclerView.setAdapter(adapter);

        itemView.findViewById(R.id.kc).setVisibility(View.GONE);
        AnalyticsUtil.logEvent("homepage_recommend_app", "recommend_app_show");

        // The adapter must be assigned before this, because the loader's main-thread callback
        // reads owner.adapter.
        BrowserApp.execute(new RecommendLoader(this));
    }

    RecommendAppAdapter adapter;
}
