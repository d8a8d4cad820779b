package com.miterix.browser.view;

import android.content.Context;
import android.util.AttributeSet;

import com.miterix.browser.activity.home.common.HomeTabLayout;

/**
 * The text tab strip used over the shortcut and bookmark/history pagers: setTabTitles,
 * setViewPager, setCurrentIndex, setSelectColor, setDefaultColor and setTextSize (pixels).
 */
public class CommonTabLayout extends HomeTabLayout {

    public CommonTabLayout(Context context) {
        super(context);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
