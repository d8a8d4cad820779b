/*
 * Binds SettingsItemView's seven annotated fields to child views found under source. bind looks up
 * each ID as a required view and casts it where the field is narrower than View. unbind clears the
 * same seven fields to null.
 */
package com.miterix.browser.view.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.anka.browset.R;
import com.suke.widget.SwitchButton;

public class SettingsItemView$$ViewBinder<T extends SettingsItemView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string passed with each lookup names the field in the error raised when that
    // ID is missing from the layout.
    view = finder.findRequiredView(source, R.id.th, "field 'tv_setting_title'");
    target.tv_setting_title = finder.castView(view, R.id.th, "field 'tv_setting_title'");
    view = finder.findRequiredView(source, R.id.tg, "field 'tv_item_desc_settings_fragment'");
    target.tv_item_desc_settings_fragment = finder.castView(view, R.id.tg, "field 'tv_item_desc_settings_fragment'");
    view = finder.findRequiredView(source, R.id.ik, "field 'iv_item_icon_settings_fragment'");
    target.iv_item_icon_settings_fragment = finder.castView(view, R.id.ik, "field 'iv_item_icon_settings_fragment'");
    view = finder.findRequiredView(source, R.id.nz, "field 'sb_setting'");
    target.sb_setting = finder.castView(view, R.id.nz, "field 'sb_setting'");
    // v_red_point and fl_item_icon_settings_fragment are declared as plain View, so the found view
    // is assigned without a cast.
    view = finder.findRequiredView(source, R.id.uk, "field 'v_red_point'");
    target.v_red_point = view;
    view = finder.findRequiredView(source, R.id.dv, "field 'fl_item_icon_settings_fragment'");
    target.fl_item_icon_settings_fragment = view;
    view = finder.findRequiredView(source, R.id.sr, "field 'tv_item_sub_settings_fragment'");
    target.tv_item_sub_settings_fragment = finder.castView(view, R.id.sr, "field 'tv_item_sub_settings_fragment'");
  }

  @Override
  public void unbind(final T target) {
    target.tv_setting_title = null;
    target.tv_item_desc_settings_fragment = null;
    target.iv_item_icon_settings_fragment = null;
    target.sb_setting = null;
    target.v_red_point = null;
    target.fl_item_icon_settings_fragment = null;
    target.tv_item_sub_settings_fragment = null;
  }
}
