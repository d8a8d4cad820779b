/*
 * Hosts a single settings detail fragment in container e0, chosen by the "status" intent extra.
 * The font size status, which is also the default, is the only value that creates a fragment, and
 * it is added during initView.
 */
package com.miterix.browser.activity.settings;

import android.view.View;

import com.anka.browset.R;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.view.settings.FontSettingFragment;

/**
 * Settings内容详细页
 */
public class SettingDetailActivity extends BaseActivity {

    public static final int FONT_SIZE_STATUS = 1;

    private int status = FONT_SIZE_STATUS;

    @Override
    public int getLayoutId() {
        return R.layout.ar;
    }

    @Override
    public void initView(View contentView) {

        status = getIntent().getIntExtra("status", FONT_SIZE_STATUS);
        FontSettingFragment f = null;

        if (status == FONT_SIZE_STATUS) {
            f = new FontSettingFragment();
        }

        // For any status other than font size, f is still null when passed here.
        addFragment(R.id.e0, f);
    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void onEvent(EventInfo eventInfo) {

    }

}
