/*
 * Switches a HomeTabLayout's ViewPager to one tab position with a smooth scroll.
 */
package com.miterix.browser.activity.home.common;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final int position;
    final HomeTabLayout tabLayout;

    TabClickListener(HomeTabLayout tabLayout, int position) {
        this.tabLayout = tabLayout;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A click before the pager is set does nothing.
        if (this.tabLayout.viewPager != null) {
            this.tabLayout.viewPager.setCurrentItem(position, true);
        }
    }
}
