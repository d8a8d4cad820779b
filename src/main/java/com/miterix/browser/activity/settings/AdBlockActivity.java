/*
 * Shows the ad block settings and keeps two SettingsItemView switches in step with AppSettings.
 * initView reads both stored values into the switches before it registers any listener. A drag on
 * a switch then writes its new value back through that listener. A click on a row goes through
 * onClick instead, which flips the stored value and reapplies it to the row. The list row starts
 * AdBlockListActivity, and the back icon finishes the screen.
 */
package com.miterix.browser.activity.settings;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.view.settings.SettingsItemView;
import com.suke.widget.SwitchButton;

/**
 * Ad block screen (Tools menu): the ad block switch, the switch for its "ad blocked" tips, and a
 * row opening the list of blocked hosts. Switches write straight into AppSettings.
 */
public class AdBlockActivity extends BaseActivity implements View.OnClickListener {
    ImageView iv_back;
    TextView tv_title;
    SettingsItemView siv_ad_block;
    SettingsItemView siv_ad_block_tips;
    SettingsItemView siv_ad_block_list;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ad_block;
    }

    @Override
    public void initView(View rootView) {
        iv_back = (ImageView) findViewById(R.id.gx);
        tv_title = (TextView) findViewById(R.id.to);
        siv_ad_block = (SettingsItemView) findViewById(R.id.siv_ad_block);
        siv_ad_block_tips = (SettingsItemView) findViewById(R.id.siv_ad_block_tips);
        siv_ad_block_list = (SettingsItemView) findViewById(R.id.siv_ad_block_list);

        tv_title.setText(R.string.menu_ad_block);
        // Initial values are applied before the listeners are registered.
        siv_ad_block.changeSelectStatus(AppSettings.isAdBlockEnabled());
        siv_ad_block_tips.changeSelectStatus(AppSettings.isAdBlockTipsEnabled());
        // A drag on the switch saves isChecked as it is and sends no analytics event; only the row
        // click path in onClick logs one.
        siv_ad_block.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                AppSettings.setAdBlock(isChecked);
            }
        });
        siv_ad_block_tips.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                AppSettings.setAdBlockTips(isChecked);
            }
        });
        iv_back.setOnClickListener(this);
        // The whole row takes clicks as well, so the same setting can change from either the
        // switch listener or onClick.
        siv_ad_block.setOnClickListener(this);
        siv_ad_block_tips.setOnClickListener(this);
        siv_ad_block_list.setOnClickListener(this);
    }

    /**
     * A row click flips the stored value and then rereads it, as in AdvancedActivity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gx) {
            finish();
        } else if (id == R.id.siv_ad_block) {
            // The new value comes from the stored one, not from the view. For example, stored true
            // becomes false, the row is redrawn from the reread false, and the event logs false.
            AppSettings.setAdBlock(!AppSettings.isAdBlockEnabled());
            siv_ad_block.changeSelectStatus(AppSettings.isAdBlockEnabled());
            AnalyticsUtil.settingsSwitchEvent("settings_ad_block", AppSettings.isAdBlockEnabled());
        } else if (id == R.id.siv_ad_block_tips) {
            AppSettings.setAdBlockTips(!AppSettings.isAdBlockTipsEnabled());
            siv_ad_block_tips.changeSelectStatus(AppSettings.isAdBlockTipsEnabled());
            AnalyticsUtil.settingsSwitchEvent("settings_ad_block_tips", AppSettings.isAdBlockTipsEnabled());
        } else if (id == R.id.siv_ad_block_list) {
            // Blocked hosts are listed and deleted on that screen; nothing is handed back here.
            startActivity(new Intent(this, AdBlockListActivity.class));
        }
    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void onEvent(EventInfo info) {

    }
}
