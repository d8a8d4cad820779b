/*
 * Settings screen that lists setting rows and shows each row's current value from AppSettings. Row
 * taps open detail screens, toggle stored flags, show a choice dialog or reset everything.
 * initView fills the first descriptions and the switch listeners, and onItemClick dispatches every
 * row tap by view id. onResume re-reads the stored values so that edits made in child screens show
 * on return. Values persist through AppSettings and SPUtils, and changes that other parts must
 * react to are announced with EventUtils.post codes.
 */
package com.miterix.browser.activity.settings;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.anka.browset.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.db.HistoryDao;
import com.miterix.browser.db.InputRecentDao;
import com.miterix.browser.utils.ChannelUtils;
import com.miterix.browser.utils.DefaultBrowserSetUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.SearchEngineUtils;
import com.miterix.browser.view.XToast;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.view.dialog.InDialogListItem;
import com.miterix.browser.view.settings.SettingsItemView;
import com.plus.utils.SPUtils;
import com.suke.widget.SwitchButton;

import java.util.HashMap;

public class SettingsActivity extends BaseActivity {
    /**
     * These fields are package-private because SettingsActivity$$ViewBinder, in the same package,
     * assigns and clears them directly. They are null before bind and after unbind.
     */
    @Bind(R.id.p9)
    SettingsItemView siv_clear_history;
    @Bind(R.id.pi)
    SettingsItemView siv_search_engine;
    @Bind(R.id.om)
    SettingsItemView setting_item_ua;
    @Bind(R.id.pl)
    SettingsItemView siv_sync;
    @Bind(R.id.pm)
    SettingsItemView siv_update;
    @Bind(R.id.kr)
    LinearLayout ll_settings;
    @Bind(R.id.gx)
    ImageView iv_back_settings;
    @Bind(R.id.jy)
    LinearLayout layout_title_bar;
    @Bind(R.id.to)
    TextView tv_title_settings;
    @Bind(R.id.kt)
    LinearLayout ll_settings_item_child;
    @Bind(R.id.pb)
    SettingsItemView siv_font_size;
    @Bind(R.id.ph)
    SettingsItemView siv_save_password;
    @Bind(R.id.pc)
    SettingsItemView siv_full_version;
    @Bind(R.id.pj)
    SettingsItemView siv_set_as_default_browser;
    @Bind(R.id.pk)
    SettingsItemView siv_set_language;

    @Override
    public int getLayoutId() {
        return R.layout.as;
    }

    @Override
    public void initView(View rootView) {
        // Each row's getSelectName turns a stored index into display text. The reset below stores
        // font index 2 and save-password index 0, and these lines render whichever index is
        // stored.
        siv_font_size.setDescTxt(siv_font_size.getSelectName(AppSettings.getFontSelected()));
        siv_save_password.setDescTxt(siv_save_password.getSelectName(AppSettings.getSavePassword()));
        // The full-version row is always hidden, yet it is still bound and still handled by
        // onItemClick and by the reset.
        siv_full_version.setVisibility(View.GONE);
        // Flipping the UA switch writes its new state straight to AppSettings.
        setting_item_ua.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                AppSettings.setUaSelected(isChecked);
            }
        });
        // A change that only mirrors the current default (onResume re-syncs the switch, and the
        // switch reports that too) is ignored. A user change either requests default-browser
        // status or calls setDefaultBrowser, the same logic as the row click in onItemClick.
        siv_set_as_default_browser.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked == DefaultBrowserSetUtils.isMyselfToDefault(SettingsActivity.this)) {
                    return;
                }
                if (!DefaultBrowserSetUtils.isDefaultBrowser(SettingsActivity.this)) {
                    DefaultBrowserSetUtils.setAsDefaultBrowser(SettingsActivity.this);
                    BrowserApp.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // isFinishing stops SetDefaultActivity from starting if this screen
                            // was closed during the 200 ms wait.
                            if (!isFinishing()) {
                                Intent intent = new Intent(SettingsActivity.this, SetDefaultActivity.class);
                                startActivity(intent);
                            }
                        }
                    }, 200);
                } else {
                    DefaultBrowserSetUtils.setDefaultBrowser(SettingsActivity.this);
                }
            }
        });
    }

    /**
     * 重置为默认值
     */
    private void updateWakeLock() {

        // Stores default values for the settings, deletes all history and recent input, then
        // refreshes the visible rows from the stored values. It is called only from the reset
        // dialog's confirm button, and nothing on this screen restores the deleted data.
        AppSettings.setFontSelected(2);
        AppSettings.setUaSelected(false);
        // The engine is set to -1 here and to 0 near the end, so 0 is what remains stored when the
        // method returns.
        SearchEngineUtils.setDefaultEngine(-1);

        // Every side-key option is switched off, and event 5008 is posted once per option, so it
        // fires as many times as SIDE_KEY_OPTIONS has entries.
        for (int i = 0; i < AppSettings.SIDE_KEY_OPTIONS.length; i++) {
            SPUtils.put(AppSettings.SIDE_KEY_OPTIONS[i], false);
            EventUtils.post(5008);
        }
        for (int j = 0; j < AppSettings.CLEAR_DATA_ITEMS.length; j++) {
            AppSettings.setBooleanSetting(AppSettings.CLEAR_DATA_ITEMS[j], false);
        }
        SPUtils.put("settings_accept_cookies", false);
        EventUtils.post(5009);
        AppSettings.setFullScreen(this, false);
        AppSettings.setSlideEnable(true);
        AppSettings.setNightMode(this, false);
        AppSettings.setPicMode(0);
        AppSettings.setIncognito(false);
        AppSettings.setBrightness(false);
        AppSettings.setRecoveryHistory(true);
        SPUtils.put("settings_youtube_plugin", true);
        EventUtils.post(5026, Boolean.valueOf(true));
        AppSettings.setExitClearHistory(false);
        AppSettings.setMsgNotification(true);
        SPUtils.put("toolbar_style_index", 0);
        EventUtils.post(5025);
        AppSettings.setQuickSearch(false);
        AppSettings.setSavePassword(0);
        SPUtils.put("settings_full_version", false);
        EventUtils.post(5028);
        // History and recent-input rows are deleted outright, unlike the preference writes, which
        // only store values.
        HistoryDao.getInstance().deleteAll();
        InputRecentDao.getInstance().deleteAll();
        SPUtils.put("status_crash_log", true);
        SPUtils.put("status_user_experiencing", true);

        // The rows are refreshed after all the writes, so each description reads back the value
        // just stored, for example font index 2 and save-password index 0.
        SearchEngineUtils.setDefaultEngine(0);
        siv_font_size.setDescTxt(siv_font_size.getSelectName(AppSettings.getFontSelected()));
        siv_save_password.setDescTxt(siv_save_password.getSelectName(AppSettings.getSavePassword()));
        siv_search_engine.setDescTxt(SearchEngineUtils.getCurrentEngineName());
        setting_item_ua.changeSelectStatus(false);
        siv_full_version.changeSelectStatus(false);
        AppSettings.setDownloadTaskNum(2);
        SPUtils.put("download_path", "");
        AppSettings.setAdBlock(true);
        AppSettings.setAdBlockTips(true);
        // Rows not refreshed here, such as language and default browser, are updated by the next
        // onResume.
        XToast.showToast(R.string.base_done);
    }

    @OnClick({R.id.pb, R.id.pl, R.id.pm, R.id.p9, R.id.pc, R.id.pj, R.id.pk, R.id.p7
            , R.id.pd, R.id.pe, R.id.pi, R.id.p5, R.id.p_, R.id.pa, R.id.pf, R.id.pg, R.id.ph, R.id.om})
    public void onItemClick(View view) {
        // A builder is made on every tap, though only the ph and pg cases use it.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // Each case logs an analytics event except pj and pk, which log nothing.
        switch (view.getId()) {
            case R.id.pb:
                // intent is declared in this case. Switch cases share one scope, so the pi and pk
                // cases reuse the variable by assigning it before use.
                Intent intent = new Intent(this, SettingDetailActivity.class);
                // The status extra is 1 here and for pi, and 2 for pk.
                intent.putExtra("status", 1);
                startActivity(intent);
                AnalyticsUtil.logEvent("settings_font_size");
                break;
            case R.id.pl:
                siv_sync.setShowRedPoint(false);
                startActivity(new Intent(this, SyncActivity.class));
                AnalyticsUtil.logEvent("settings_account");
                break;
            case R.id.pc:
                // The flag is inverted from its current value and then read back, so the row and
                // the analytics value both show what was stored. Event 5028 announces the change.
                SPUtils.put("settings_full_version", !AppSettings.isFullVersion());
                EventUtils.post(5028);
                siv_full_version.changeSelectStatus(AppSettings.isFullVersion());
                AnalyticsUtil.settingsSwitchEvent("settings_full_version", AppSettings.isFullVersion());
                break;
            case R.id.pm:
                XToast.showToast(R.string.update_current_recent_new);
                AnalyticsUtil.logEvent("settings_update");
                break;
            case R.id.p9:
                startActivity(new Intent(this, ClearDataActivity.class));
                AnalyticsUtil.logEvent("settings_clear_history");
                break;
            case R.id.ph:
                builder.setNegativeButton(R.string.settings_dialog_cancel, null);
                // Each dialog item's id is both stored as the save-password index and passed to
                // getSelectName, so the child list and getSelectName must use the same numbering.
                builder.setRecyclerData(siv_save_password.getItemChildList("save_password"), new CustomDialog.OnItemClick() {
                    @Override
                    public void onItemClick(InDialogListItem item) {
                        int position = item.getId();
                        AppSettings.setSavePassword(position);
                        String name = siv_save_password.getSelectName(position);
                        siv_save_password.setDescTxt(name);
                        // position is effectively final, which lets the anonymous HashMap
                        // initializer capture it.
                        AnalyticsUtil.logEventMap("save_password_dialog_item", new HashMap<String, String>() {{
                            put("save_password_dialog_item", String.valueOf(position));
                        }});
                    }
                });
                builder.create().show();
                AnalyticsUtil.logEvent("settings_save_password");
                break;
            case R.id.p7:
                startActivity(new Intent(this, AdBlockListActivity.class));
                AnalyticsUtil.logEvent("settings_ad_block");
                break;
            case R.id.pe:
                startActivity(new Intent(this, QuickSearchActivity.class));
                AnalyticsUtil.logEvent("settings_quick_search_list");
                break;
            case R.id.p_:
                startActivity(new Intent(this, DownloadConfigActivity.class));
                AnalyticsUtil.logEvent("settings_download");
                break;
            case R.id.pi:
                intent = new Intent(this, SelectListActivity.class);
                intent.putExtra("status", 1);
                startActivity(intent);
                AnalyticsUtil.logEvent("settings_default_search_engine");
                break;
            case R.id.p5:
                // Request code 100 is matched in onActivityResult, where RESULT_OK from About
                // closes this screen as well.
                startActivityForResult(new Intent(this, AboutActivity.class), 100);
                AnalyticsUtil.logEvent("settings_about");
                break;
            case R.id.om:
                // The value is toggled and then read back, as in the pc case.
                AppSettings.setUaSelected(!AppSettings.isUaSelected());
                setting_item_ua.changeSelectStatus(AppSettings.isUaSelected());
                AnalyticsUtil.settingsSwitchEvent("settings_ua", AppSettings.isUaSelected());
                break;
            case R.id.pd:
                startActivity(new Intent(this, AdvancedActivity.class));
                AnalyticsUtil.logEvent("settings_browsing_settings");
                break;
            case R.id.pf:
                ChannelUtils.rateUs(this);
                // has_5_star is stored as soon as the rating flow is launched, whatever the user
                // does there.
                SPUtils.put("has_5_star", true);
                AnalyticsUtil.logEvent("settings_rate_us");
                break;
            case R.id.pa:
                startActivity(new Intent(this, FeedbackActivity.class));
                AnalyticsUtil.logEvent("settings_feedback");
                break;
            case R.id.pj:
                // This is the same branch as the default-browser switch listener in initView.
                if (!DefaultBrowserSetUtils.isDefaultBrowser(this)) {
                    DefaultBrowserSetUtils.setAsDefaultBrowser(this);
                    BrowserApp.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                Intent intent = new Intent(SettingsActivity.this, SetDefaultActivity.class);
                                startActivity(intent);
                            }
                        }
                    }, 200);
                } else {
                    DefaultBrowserSetUtils.setDefaultBrowser(this);
                }
                break;
            case R.id.pk:
                intent = new Intent(this, SelectListActivity.class);
                intent.putExtra("status", 2);
                startActivity(intent);
                break;
            // 重置所有配置项
            case R.id.pg:
                builder.setTitle(R.string.settings_dialog_reset_all_settings);
                builder.setNegativeButton(R.string.settings_dialog_cancel, null);
                // Nothing changes until the user confirms. The dialog is dismissed, all values are
                // reset, and then event 5013 is posted.
                builder.setPositiveButton(R.string.settings_dialog_confirm, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        dialog.dismiss();
                        updateWakeLock();
                        EventUtils.post(5013);
                    }
                });
                builder.create().show();
                AnalyticsUtil.logEvent("settings_restore_default");
                break;
        }
    }

    @OnClick(R.id.gx)
    public void onBack() {
        // Like the system back key, this finishes without setting a result.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result from About, or any other request code, leaves this screen open.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applying the stored night-mode value lets a change made in a child screen take effect
        // here.
        AppSettings.setNightMode(this, AppSettings.isNightMode());
        // The null checks cover a resume while the fields are unbound. Each row re-reads its
        // stored value, so choices made in SelectListActivity or SettingDetailActivity show on
        // return.
        if (siv_search_engine != null) {
            siv_search_engine.setDescTxt(SearchEngineUtils.getCurrentEngineName());
        }
        if (setting_item_ua != null) {
            setting_item_ua.changeSelectStatus(AppSettings.isUaSelected());
        }
        if (siv_set_as_default_browser != null) {
            siv_set_as_default_browser.changeSelectStatus(DefaultBrowserSetUtils.isMyselfToDefault(this));
        }
        if (siv_full_version != null) {
            siv_full_version.changeSelectStatus(AppSettings.isFullVersion());
        }
        if (siv_font_size != null) {
            siv_font_size.setDescTxt(siv_font_size.getSelectName(AppSettings.getFontSelected()));
        }
        if (siv_set_language != null) {
            siv_set_language.setDescTxt(AppSettings.getLanguageName());
        }
    }

    @Override
    public void onNightMode() {
        // Resets the back icon, the title colour and both backgrounds from their resources. The
        // setting rows are not repainted here.
        iv_back_settings.setImageResource(R.drawable.settings_back_icon);
        tv_title_settings.setTextColor(android.support.design.a.b_2.c(R.color.settings_title_text_color));
        layout_title_bar.setBackgroundColor(
                android.support.design.a.b_2.c(R.color.base_background));
        ll_settings.setBackgroundColor(
                android.support.design.a.b_2.c(R.color.base_background));
    }

    /**
     * Events posted through EventUtils are ignored by this screen.
     */
    @Override
    public void onEvent(EventInfo eventInfo) {

    }

    @Override
    public void onBackPressed() {
        // finish is called without super.onBackPressed, so the back key always closes settings
        // with no result set.
        finish();
    }
}
