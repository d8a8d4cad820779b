/*
 * Runnable that refreshes the fragment's indicator, skipping the call while rvp_indicator is null.
 */
package com.miterix.browser.activity.tab;

class TabIndicatorRunnable implements Runnable{

    final TabFragment fragment;

    TabIndicatorRunnable(TabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(fragment.rvp_indicator != null){
            fragment.refreshIndicator();
        }
    }
}
