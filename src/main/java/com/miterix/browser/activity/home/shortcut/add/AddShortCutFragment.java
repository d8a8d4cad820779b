/*
 * Builds the add-shortcut screen as three tabbed pages (recommended sites, bookmarks and a custom
 * entry form) in a ViewPager linked to a tab strip. Titles and fragments are added in the same
 * order, so tab i labels page i. A page-change listener toggles the soft keyboard and logs which
 * page was shown.
 */
package com.miterix.browser.activity.home.shortcut.add;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.Bind;

import com.anka.browset.R;
import com.miterix.browser.activity.home.common.HomePagerAdapter;
import com.miterix.browser.activity.home.shortcut.add.pager.ShortCutBookmarkFragment;
import com.miterix.browser.activity.home.shortcut.add.pager.ShortCutCustomFragment;
import com.miterix.browser.activity.home.shortcut.add.pager.ShortCutRecommendFragment;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.view.CommonTabLayout;

import java.util.ArrayList;
import java.util.List;

public class AddShortCutFragment extends BaseFragment {
    @Bind(R.id.a7)
    CommonTabLayout commonTabLayout;
    @Bind(R.id.a8)
    ViewPager shortCutViewPager;

    @Override
    public int getLayoutId() {
        return R.layout.by;
    }

    @Override
    public void initView(final View view) {
        // The double-brace list calls getResources while it is being built, so initView must run
        // while the fragment is attached; the third title labels the custom page.
        final ArrayList<String> titles = new ArrayList<String>() {
            {
                add(getResources().getString(R.string.hot_recommend_category));
                add(getResources().getString(R.string.bh_bookmark_title));
                add(getResources().getString(R.string.shortcut_text_dialog_tip));
            }
        };
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ShortCutRecommendFragment());
        fragments.add(new ShortCutBookmarkFragment());
        fragments.add(new ShortCutCustomFragment());
        commonTabLayout.setTabTitles(titles);
        // The child fragment manager is used because the three pages live inside this fragment.
        shortCutViewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager(), fragments));
        commonTabLayout.setViewPager(shortCutViewPager);
        commonTabLayout.setSelectColor(getResources().getColor(R.color.home_news_title_select));
        commonTabLayout.setDefaultColor(getResources().getColor(R.color.home_news_title_unselect));
        shortCutViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // The custom page needs the keyboard, the others do not
                InputMethodManager imm = (InputMethodManager) shortCutViewPager.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Position 2 is the ShortCutCustomFragment page, so the keyboard is forced up for
                // it and hidden when moving to either of the other pages.
                if (position == 2) {
                    imm.showSoftInput(shortCutViewPager, InputMethodManager.SHOW_FORCED);
                } else {
                    imm.hideSoftInputFromWindow(shortCutViewPager.getApplicationWindowToken(), 0);
                }
                // Each index logs its own show event; any position beyond 2 logs nothing.
                if (position == 0) {
                    AnalyticsUtil.logEvent("homepage_shortcut", "shortcut_add_recommend", "shortcut_add_recommend_show");
                } else if (position == 1) {
                    AnalyticsUtil.logEvent("homepage_shortcut", "shortcut_add_bookmark", "shortcut_add_bookmark_show");
                } else if (position == 2) {
                    AnalyticsUtil.logEvent("homepage_shortcut", "shortcut_add_custom", "shortcut_add_custom_show");
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void onEvent(final EventInfo event) {

    }
}
