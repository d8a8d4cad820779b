/*
 * A home-page search box that inflates its own layout into itself, shows the icon of the current
 * search engine and opens the search input screen from the hosting activity when tapped.
 */
package com.miterix.browser.view.home;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.anka.browset.R;
import com.miterix.browser.activity.search.SearchActivity;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.utils.SearchEngineUtils;
import com.miterix.browser.view.TitleBarView;

/**
 * The search box on top of the home page: the current engine's icon and a hint. A tap opens the
 * search page.
 */
public class SearchBarView extends LinearLayout implements View.OnClickListener {
    private ImageView engineIcon;

    public SearchBarView(Context context) {
        this(context, null);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // lookup below finds them inside it.
        LayoutInflater.from(context).inflate(R.layout.view_home_search_bar, this, true);
        engineIcon = (ImageView) findViewById(R.id.search_bar_engine);
        setOnClickListener(this);
        updateEngineIcon();
    }

    /**
     * Shows the icon of the engine chosen in settings.
     */
    public void updateEngineIcon() {
        try {
            byte[] icon = SearchEngineUtils.getCurrentEngineIcon();
            // A null or empty icon leaves whatever image the view already shows.
            if (icon != null && icon.length > 0) {
                ImageUtils.loadBytes(engineIcon, icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Activity activity = TitleBarView.findActivity(getContext());
        // When no activity is found for the view's context, the tap does nothing.
        if (activity != null) {
            SearchActivity.startInput(activity);
        }
    }
}
