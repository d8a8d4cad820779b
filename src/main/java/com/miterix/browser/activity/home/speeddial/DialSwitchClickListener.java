/*
 * Toggles whether one home-page section is shown, from its row on the manage page. Each tap flips
 * the section's flag, updates that row's switch, logs the new state with the given event name,
 * saves the state under the section's type and has the activity save the home-page status.
 */
package com.miterix.browser.activity.home.speeddial;

import android.view.View;

import com.miterix.browser.analytics.AnalyticsUtil;

class DialSwitchClickListener implements View.OnClickListener {

    final ManageHomePageActivity.ManageHomePageAdapter adapter;
    final SpeedDialEntity.DialType dialType;
    final ManageHomePageActivity.ManageHomePageViewHolder holder;
    final String eventName;

    DialSwitchClickListener(ManageHomePageActivity.ManageHomePageAdapter adapter, SpeedDialEntity.DialType dialType,
            ManageHomePageActivity.ManageHomePageViewHolder holder,String eventName) {
        this.adapter = adapter;
        this.dialType = dialType;
        this.holder = holder;
        this.eventName = eventName;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped first so the switch, the on/off action and the saved value below all
        // read the new state.
        dialType.isDialSwitch = !dialType.isDialSwitch;

        holder.setSwitch(dialType.isDialSwitch);

        AnalyticsUtil.logEvent("homepage_manger",
                dialType.isDialSwitch ?
                        "manger_details_on" : "manger_details_off",eventName);
        SpeedDialPrefs.saveSwitch(dialType.dialType, dialType.isDialSwitch);
        adapter.activity.saveHomePageStatus();  // 保存首页状态数据
    }
}
