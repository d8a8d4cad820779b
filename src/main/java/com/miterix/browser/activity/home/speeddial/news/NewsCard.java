/*
 * Shows the home-page news card. The card has four inflated rows, a refresh control with a spinner
 * and a "more" label. loadData reads cached JSON from preferences on a background executor. On the
 * main thread it then parses that JSON into items and, if there is no cache or the last refresh is
 * over an hour old, starts the spinner. The loading flag keeps the spinner from being started
 * twice. applyTheme stores the night-mode state it last applied in a view tag, so it recolors only
 * when that state changes.
 */
package com.miterix.browser.activity.home.speeddial.news;

import android.support.design.a.b_2;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.anka.browset.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.home.placeholder.HomePlaceholder;
import com.miterix.browser.activity.home.speeddial.SpeedDialViewHolder;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.utils.CommonUtils;
import com.plus.utils.SPUtils;

import java.util.ArrayList;

/**
 * 资讯卡片
 */
public class NewsCard extends SpeedDialViewHolder {

    public NewsCard(View itemView) {
        super(itemView);

        container = itemView.findViewById(R.id.lx);
        loadingView = itemView.findViewById(R.id.n0);
        refreshIcon = loadingView.findViewById(R.id.ic);
        moreText = itemView.findViewById(R.id.b6);
        refreshText = itemView.findViewById(R.id.b7);
        titleView.setText(b_2.k(4));

        // Exactly four rows are inflated, without attaching them during inflation, and then added
        // with full width and wrap-content height; the count does not depend on how many items are
        // later loaded.
        for (int i = 0; i < 4; i++) {
            View child = LayoutInflater.from(itemView.getContext()).inflate(R.layout.cp, container, false);
            container.addView(child, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A pending refresh, or having no items, starts loading if it is not already running.
        // Otherwise the existing items go to refreshChildViews. Example: items null starts the
        // spinner; three items with pendingRefresh false call refreshChildViews.
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (pendingRefresh) {
                    if (!loading) {
                        loading = true;
                        setLoading(true);
                    }
                } else {
                    if (items != null && items.size() > 0) {
                        refreshChildViews();
                    } else {
                        if (!loading) {
                            loading = true;
                            setLoading(true);
                        }
                    }
                }
            }
        });
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                CommonUtils.canClick();
            }
        });
    }

    /**
     * The parameter hides the field of the same name, so this method only changes views and never
     * updates the loading flag. True swaps the refresh text for the loading view and spins the
     * icon about its center, 360 degrees per 500 ms at linear speed, repeating with no end; false
     * stops the spin and swaps the views back.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            refreshText.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            RotateAnimation animation = new RotateAnimation(0f, 360f,  RotateAnimation.RELATIVE_TO_SELF,  0.5f,  RotateAnimation.RELATIVE_TO_SELF,  0.5f);
            LinearInterpolator lin = new LinearInterpolator();
            animation.setInterpolator(lin);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setDuration(500);
            refreshIcon.startAnimation(animation);
        } else {
            refreshIcon.clearAnimation();
            refreshText.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    // 遍历新闻子项
    private void refreshChildViews() {
        try {
            for (int i = 0; i < container.getChildCount(); i++) {
                container.getChildAt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag R.id.gh holds the night-mode Boolean last applied. A null tag on the first call lets
     * theming run, and a matching value returns early, so repeated calls in the same mode do
     * nothing.
     */
    @Override public void applyTheme() {
        if (itemView.getTag(R.id.gh) != null && ((Boolean) itemView.getTag(R.id.gh)) == AppSettings.isNightMode()) {
            return;
        }
        itemView.setTag(R.id.gh, AppSettings.isNightMode());

        super.applyTheme();

        moreText.setTextColor(b_2.c(R.color.home_color_black_3));
        refreshText.setTextColor(b_2.c(R.color.home_color_black_3));
        refreshIcon.setImageDrawable(b_2.f(R.drawable.home_news_refresh));
    }

    /**
     * Reset to 0 whenever cached items are parsed.
     */
    int index;
    ViewGroup container;
    View loadingView;
    ImageView refreshIcon;
    TextView moreText;
    TextView refreshText;

    // 新闻加载
    boolean loading = false;
    /**
     * Stays null until non-empty cached JSON has been parsed.
     */
    public ArrayList<HomePlaceholder> items;

    /**
     * The preference read happens on the BrowserApp executor, and parsing and all view changes are
     * posted to the main handler.
     */
    public void loadData() {
        BrowserApp.execute(new Runnable() {
            @Override public void run() {
                String cacheJson = SPUtils.getString("_");
                BrowserApp.getMainHandler().post(new Runnable() {
                    @Override public void run() {
                        if (!TextUtils.isEmpty(cacheJson)) {
                            index = 0;
                            items = (ArrayList) JSON.parseArray(cacheJson, HomePlaceholder.class);
                            refreshChildViews();
                        }
                        // The threshold is 1000*60*60 = 3,600,000 ms, one hour. A missing time
                        // reads as 0, so the gap is huge and loading starts. Example: with a
                        // cache, a refresh 30 minutes ago shows no spinner, but one 61 minutes ago
                        // does.
                        if (TextUtils.isEmpty(cacheJson) || (System.currentTimeMillis() - SPUtils.getLong("last_refresh_time_recommend", 0L)) > 1000 * 60 * 60) {
                            // Starting the spinner is posted through refreshIcon with a 50 ms
                            // delay.
                            refreshIcon.postDelayed(new Runnable() {
                                @Override public void run() {
                                    if (!loading) {
                                        loading = true;
                                        setLoading(true);
                                    }
                                }
                            }, 50);
                        }
                    }
                });
            }
        });
    }

    /**
     * When true, a refresh click starts loading even if items are already present.
     */
    boolean pendingRefresh = false;

    /**
     * Brings the views back in line with the loading flag: the spinner is shown and restarted if
     * it is true, and the refresh text is shown if it is false.
     */
    public void refresh() {
        setLoading(loading);
    }
}
