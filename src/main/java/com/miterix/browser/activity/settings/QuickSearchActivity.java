/*
 * Shows one switch for the quick-search setting, taking its starting state from AppSettings. A
 * switch change stores the new value, re-syncs the switch from what was stored, reports the value
 * to analytics and sets the "quick_search_input_count" preference to -2. The back arrow simply
 * finishes.
 */
package com.miterix.browser.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.anka.browset.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.view.settings.SettingsItemView;
import com.plus.utils.SPUtils;
import com.suke.widget.SwitchButton;

public class QuickSearchActivity extends BaseActivity {
    @Bind(R.id.pe)
    SettingsItemView mQuickSeachItem;
    @Bind(R.id.gx)
    ImageView mBack;
    @Bind(R.id.to)
    TextView mTitle;

    @Override
    public int getLayoutId() {
        return R.layout.an;
    }

    @Override
    public void initView(View view) {
        mQuickSeachItem.changeSelectStatus(AppSettings.isQuickSearch());
        mTitle.setText(R.string.settings_quick_search);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mQuickSeachItem.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The switch is set back from the stored value rather than from isChecked, so the
                // view matches what AppSettings reports after the write.
                AppSettings.setQuickSearch(isChecked);
                mQuickSeachItem.changeSelectStatus(AppSettings.isQuickSearch());
                AnalyticsUtil.settingsSwitchEvent("settings_quick_search", AppSettings.isQuickSearch());
                // The counter is overwritten with -2 on every toggle, whether the switch goes on
                // or off.
                SPUtils.put("quick_search_input_count", -2);
            }
        });
    }

    @Override
    public void onNightMode() {
    }

    @Override
    public void onEvent(EventInfo event) {
    }
}
