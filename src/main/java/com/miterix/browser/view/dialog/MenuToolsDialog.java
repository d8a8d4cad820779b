/*
 * Shows the browser's tools menu as a grid of ten items. Each menuItems row holds an icon and a
 * title, and its row index is the position that the other methods use. MenuAdapter draws each cell
 * and marks it selected from AppSettings, FeatureFlags and the current tab. onItemClick uses the
 * same position to toggle a setting, open another screen or act on the current tab's web view,
 * then logs an analytics event. Several items cast the dialog's context to Activity, so the dialog
 * must be created with an Activity.
 */
package com.miterix.browser.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.anka.browset.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.settings.AdBlockActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.activity.tab.WebTab;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseDialog;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.PermissionUtils;
import com.miterix.browser.view.XToast;
import com.miterix.browser.webcore.MixedWebView;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MenuToolsDialog extends BaseDialog implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    public static final int ANIM_DURATION = 200;

    /**
     * Holds the icon and title views of one grid cell, found by ids hy and ss. The adapter stores
     * it as the cell's tag so recycled cells skip the lookups. The privacy item also builds one
     * from the tapped view to change that cell's selected state.
     */
    public static class MenuHolder {

        public View v_item;
        public ImageView iv_item_icon;
        public TextView tv_item_title;

        public MenuHolder(View v_item) {
            this.v_item = v_item;
            iv_item_icon = (ImageView) v_item.findViewById(R.id.hy);
            tv_item_title = (TextView) v_item.findViewById(R.id.ss);
        }
    }

    /**
     * Column indexes into each menuItems row: icon drawable first, title string second.
     */
    public static final int COLUMN_ICON = 0;
    public static final int COLUMN_TITLE = 1;

    @Bind(R.id.er)
    GridView gv_table;

    @Bind(R.id.l2)
    LinearLayout ly_dialog_container;

    /**
     * Row order is a contract. Row i is handled by case i in onItemClick and by the position
     * checks in getView, so inserting or reordering rows means updating both, e.g. the share row
     * at index 9.
     */
    private static final int[][] menuItems = new int[][]{
            {R.drawable.menu_incognito, R.string.menu_incognito},
            {R.drawable.menu_find_in_page, R.string.menu_find_in_page},
            {R.drawable.menu_translate, R.string.menu_translate},
            {R.drawable.menu_ad_block, R.string.menu_ad_block},
            {R.drawable.menu_no_image, R.string.menu_no_image},
            {R.drawable.menu_privacy_space, R.string.menu_privacy_space},
            {R.drawable.menu_full_screen, R.string.settings_item_full_screen},
            {R.drawable.menu_qr, R.string.menu_qr},
            {R.drawable.menu_bright, R.string.menu_bright},
            {R.drawable.menu_share, R.string.menu_share}
    };

    @Override
    protected int getLayoutId() {
        return R.layout.bs;
    }

    @Override
    protected void initView(View v) {
        // The grid's adapter and item listener are set here, after the fields have been bound.
        gv_table.setAdapter(new MenuAdapter());
        gv_table.setOnItemClickListener(this);
    }

    @Override
    @OnClick({R.id.dw, R.id.kd})
    public void onClick(View v) {
        // Both bound ids simply close the menu.
        switch (v.getId()) {
            case R.id.dw:
            case R.id.kd:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no current tab, a tap does nothing, even for items that don't use the tab.
        WebTab curTab = TabManager.getInstance(context).getCurrentTab();
        if (curTab == null) return;
        String eventId = null;
        boolean isSwitchOn = false;
        switch (position) {
            case 0:
                dismiss();
                // The toast and the logged value both read the setting after the toggle, so they
                // report the new state.
                AppSettings.setIncognito(!AppSettings.isIncognito());
                XToast.showToast(android.support.design.a.b_2.i(AppSettings.isIncognito() ?
                        R.string.settings_incognito_mode_open :
                        R.string.settings_incognito_mode_close));
                eventId = "menu_incognito";
                isSwitchOn = AppSettings.isIncognito();
                break;
            case 1:
                // Event 8001 is posted only away from the home page. On the home page the menu
                // stays open.
                if (!curTab.isHome()) {
                    EventUtils.post(8001);
                    AnalyticsUtil.logEvent("menu_find_in_page");
                    dismiss();
                }
                return;
            case 2:
                if (!curTab.isHome() && curTab.webView != null) {
                    // Target language is the device language (e.g. "de" gives tl=de) and u is the
                    // current page URL, URL-encoded.
                    curTab.webView.loadUrl(
                            String.format("https://translate.googleusercontent.com/translate_c?depth=1&nv=1&rurl=translate.google.com&sl=&sp=nmt4&tl=%s&u=%s",
                                    Locale.getDefault().getLanguage(), Uri.encode(curTab.webView.getUrl())));
                    AnalyticsUtil.logEvent("menu_translate");
                    dismiss();
                }
                return;
            case 3:
                // The ad block screen is opened after the menu is closed through the base class.
                super.dismiss();
                context.startActivity(new Intent(context, AdBlockActivity.class));
                AnalyticsUtil.logEvent("menu_ad_block");
                return;
            case 4:
                dismiss();
                // Each string in R.array.c becomes one choice whose id is its index. The current
                // pic mode is passed as the selected id, and picking, for example, the third entry
                // stores pic mode 2. getView treats mode 0 as the unselected state.
                String[] arrays = context.getResources().getStringArray(R.array.c);
                List<InDialogListItem> tabs = new ArrayList<>();
                for (int i = 0; i < arrays.length; i++) {
                    InDialogListItem item = new InDialogListItem();
                    item.setId(i);
                    item.setDisplayStr(arrays[i]);
                    item.setSelectId(AppSettings.getPicMode());
                    tabs.add(item);
                }
                new CustomDialog.Builder(context)
                        .setNegativeButton(R.string.settings_dialog_cancel, null)
                        .setTitle("")
                        .setMessage("")
                        .setRecyclerData(tabs, new CustomDialog.OnItemClick() {
                            @Override
                            public void onItemClick(InDialogListItem tabItem) {
                                AppSettings.setPicMode(tabItem.getId());
                            }
                        })
                        .create()
                        .show();
                AnalyticsUtil.logEvent("menu_no_image");
                dismiss();
                return;
            case 5:
                dismiss();
                // getView shows this cell selected while accountName is not "admin". In that case
                // the name is set back to "admin", event 6008 is posted and the tapped cell is
                // deselected at once. Otherwise the create or enter dialog opens.
                if (!FeatureFlags.accountName.equals("admin")) {
                    FeatureFlags.accountName = "admin";
                    EventUtils.post(6008);
                    MenuHolder holder = new MenuHolder(view);
                    holder.iv_item_icon.setSelected(false);
                    holder.tv_item_title.setSelected(false);
                    XToast.showToast(R.string.menu_privacy_exist);
                } else {
                    PrivacyDialog.showCreatePrivacySpace(context);
                }
                AnalyticsUtil.logEvent("menu_privacy_space");
                return;
            case 6:
                dismiss();
                // The context must be an Activity; the new full-screen state is read back for the
                // event.
                AppSettings.setFullScreen((Activity) context, !AppSettings.isFullScreen());
                AnalyticsUtil.settingsSwitchEvent("settings_full_screen", AppSettings.isFullScreen());
                return;
            case 7:
                // The camera activity starts only once permission is granted. It uses request code
                // 3, so its result goes to the hosting Activity's onActivityResult. A denial does
                // nothing, and the menu closes either way.
                PermissionUtils.requestPermission((Activity) context,
                        new String[]{Manifest.permission.CAMERA},
                        new PermissionUtils.PermissionListener() {
                            @Override
                            public void onGranted() {
                                Intent intent = new Intent(context, CaptureActivity.class);
                                ((Activity) context).startActivityForResult(intent, 3);
                                AnalyticsUtil.logEvent("menu_qr");
                            }

                            @Override
                            public void onDenied() {

                            }
                        });
                dismiss();
                return;
            case 8:
                dismiss();
                // The check runs before the toggle, so the toast appears only when always-on
                // brightness is being switched on.
                if (!AppSettings.isBrightnessSet()) {
                    XToast.showToast(R.string.menu_screen_always_light_open_toast);
                }
                AppSettings.setBrightness(!AppSettings.isBrightnessSet());
                eventId = "menu_bright";
                isSwitchOn = AppSettings.isBrightnessSet();
                break;
            case 9:
                dismiss();
                // Sharing sends the current page URL with an empty subject and needs a non-home
                // tab with a web view.
                if (!curTab.isHome() && curTab.webView != null) {
                    CommonUtils.shareText(context, "", curTab.webView.getUrl());
                    AnalyticsUtil.logEvent("menu_share");
                }
                return;
            default:
                return;
        }
        // Only the switch items (incognito, brightness) reach this point
        AnalyticsUtil.menuSwitchEvent(eventId, isSwitchOn);
    }

    /**
     * Serves one cell per menuItems row. getItem and getItemId carry no data, since clicks are
     * handled by position.
     */
    public class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuItems.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuHolder holder;
            if (convertView == null) {
                // A new cell is inflated only when there is no view to reuse.
                convertView = LayoutInflater.from(BrowserApp.b())
                        .inflate(R.layout.br, parent, false);
                holder = new MenuHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MenuHolder) convertView.getTag();
            }
            holder.iv_item_icon.setImageResource(menuItems[position][COLUMN_ICON]);
            holder.tv_item_title.setText(menuItems[position][COLUMN_TITLE]);
            // Icon and title are always set. The selected and enabled states below are applied
            // only when a current tab exists.
            WebTab curTab = TabManager.getInstance(context).getCurrentTab();
            if (curTab == null) return convertView;
            MixedWebView mixedWebView = curTab.webView;
            if (position == 0) {
                holder.iv_item_icon.setSelected(AppSettings.isIncognito());
                holder.tv_item_title.setSelected(AppSettings.isIncognito());
            } else if (position == 1 || position == 2) {
                // Find in page and translate depend on the tab not being the home page, matching
                // the checks in onItemClick.
                android.support.design.a.b_2.a(holder.v_item, !curTab.isHome());
            } else if (position == 4) {
                holder.iv_item_icon.setSelected(AppSettings.getPicMode() != 0);
                holder.tv_item_title.setSelected(AppSettings.getPicMode() != 0);
            } else if (position == 5) {
                holder.iv_item_icon.setSelected(!FeatureFlags.accountName.equals("admin"));
                holder.tv_item_title.setSelected(!FeatureFlags.accountName.equals("admin"));
            } else if (position == 6) {
                holder.iv_item_icon.setSelected(AppSettings.isFullScreen());
                holder.tv_item_title.setSelected(AppSettings.isFullScreen());
            } else if (position == 8) {
                holder.iv_item_icon.setSelected(AppSettings.isBrightnessSet());
                holder.tv_item_title.setSelected(AppSettings.isBrightnessSet());
            } else if (position == 9) {
                // Share follows the same home-page rule as positions 1 and 2.
                android.support.design.a.b_2.a(holder.v_item, !curTab.isHome());
            }
            return convertView;
        }
    }

}
