/*
 * Advanced settings screen with three switches, for slide gestures, restoring browsing history and
 * clearing history on exit, each kept in step with AppSettings. initView loads the stored values
 * into the switches and adds listeners that write changes back. onItemClick is wired to the four
 * row ids: it flips a setting when its row is tapped, redraws that switch and reports the new
 * value to analytics. The youtube_plugin row is bound but hidden, and onNightMode reapplies the
 * back icon, title color and background.
 */
package com.miterix.browser.activity.settings;

import android.support.design.util.ResUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.anka.browset.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.settings.SettingsItemView;
import com.plus.utils.SPUtils;
import com.suke.widget.SwitchButton;

public class AdvancedActivity extends BaseActivity {
    @Bind (R.id.gx)
    ImageView     iv_back_settings;
    @Bind (R.id.to)
    TextView      tv_title_settings;//标题
    @Bind (R.id.gn)
    SettingsItemView item_settings_view_slide_enable;
    @Bind (R.id.gp)
    SettingsItemView item_settings_view_youtube_plugin;
    @Bind (R.id.gm)
    SettingsItemView item_settings_view_recovery_history;
    @Bind (R.id.gk)
    SettingsItemView item_settings_view_exit_clear_history;

    @Bind (R.id.kr)
    LinearLayout ll_settings;
    @Bind (R.id.kt)
    LinearLayout ll_settings_item_child;

    @Override
    public int getLayoutId() {
        return R.layout.a5;
    }

    @Override
    public void initView(View rootView) {
        // The switches take their stored values before any listener is attached, so a callback
        // fired while setting them here has no listener to reach.
        item_settings_view_slide_enable.changeSelectStatus(AppSettings.isSlideEnabled());
        item_settings_view_recovery_history.changeSelectStatus(AppSettings.isRecoveryHistoryEnabled());
        item_settings_view_exit_clear_history.changeSelectStatus(AppSettings.isExitClearHistory());

        CommonUtils.isOutVersion();
        // The youtube_plugin row stays bound and wired to onItemClick but is not shown.
        item_settings_view_youtube_plugin.setVisibility(View.GONE);
        //滑动手势
        item_settings_view_slide_enable.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Each switch change is written straight to AppSettings; the two listeners below
                // do the same for their settings.
                AppSettings.setSlideEnable(isChecked);
            }
        });

        //恢复浏览历史
        item_settings_view_recovery_history.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                AppSettings.setRecoveryHistory(isChecked);
            }
        });

        //退出时清除
        item_settings_view_exit_clear_history.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                AppSettings.setExitClearHistory(isChecked);
            }
        });
        tv_title_settings.setText(R.string.settings_advanced);
        // Back only closes the screen, because each setting is already saved as its switch
        // changes.
        iv_back_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick ({R.id.gn, R.id.gp, R.id.gm, R.id.gk})
    public void onItemClick(View view) {
        int id = view.getId();
        // Whichever case matches fills in eventID and isSelected, and both are sent together to
        // analytics after the switch.
        String eventID = "";
        boolean isSelected = false;
        switch (id) {
            case R.id.gn://滑动
                // The stored value is toggled, then read back for both the switch and the report;
                // e.g. enabled true becomes false, the switch shows off, and
                // ("settings_slide_enable", false) is logged.
                AppSettings.setSlideEnable(!AppSettings.isSlideEnabled());
                item_settings_view_slide_enable.changeSelectStatus(AppSettings.isSlideEnabled());
                eventID = "settings_slide_enable";
                isSelected = AppSettings.isSlideEnabled();
                break;
            case R.id.gp://youtube插件点击
                // The plugin row always turns the plugin off, stores the settings_youtube_plugin
                // flag as true, posts event 5026 and reports false; nothing here turns it back on.
                AppSettings.disableYoutubePlugin();
                SPUtils.put("settings_youtube_plugin",true);
                EventUtils.post(5026, true);
                item_settings_view_youtube_plugin.changeSelectStatus(false);
                eventID = "settings_youtube_plugin";
                isSelected = false;
                break;
            case R.id.gm://恢复浏览历史
                AppSettings.setRecoveryHistory(!AppSettings.isRecoveryHistoryEnabled());
                item_settings_view_recovery_history.changeSelectStatus(AppSettings.isRecoveryHistoryEnabled());
                eventID = "settings_restore_last_opened_page";
                isSelected = AppSettings.isRecoveryHistoryEnabled();
                break;
            case R.id.gk://退出时清除数据
                AppSettings.setExitClearHistory(!AppSettings.isExitClearHistory());
                item_settings_view_exit_clear_history.changeSelectStatus(AppSettings.isExitClearHistory());
                eventID = "settings_back_clear_data";
                isSelected = AppSettings.isExitClearHistory();
                break;
            default:
                // Any other id returns before the analytics call, so nothing is logged for it.
                return;
        }
        AnalyticsUtil.settingsSwitchEvent(eventID,isSelected);
    }

    /**
     * This screen handles no events.
     */
    @Override
    public void onEvent(EventInfo message) {

    }

    @Override
    public void onNightMode() {
        iv_back_settings.setImageResource(R.drawable.settings_back_icon);
        tv_title_settings.setTextColor(ResUtils.getColor(R.color.settings_title_text_color));
        ll_settings.setBackgroundColor(ResUtils.getColor(R.color.base_background));
    }
}
