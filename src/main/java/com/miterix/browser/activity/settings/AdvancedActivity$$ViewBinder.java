/*
 * Connects the views of AdvancedActivity's layout to its fields and click handling. bind looks up
 * each required view by id in the source and casts it into the matching target field. For the four
 * settings rows it also adds a DebouncingOnClickListener that forwards the click to
 * target.onItemClick; unbind sets every bound field back to null. bind must run once the layout is
 * in place, because findRequiredView throws when an id is absent and uses the description string
 * in its error.
 */
package com.miterix.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.anka.browset.R;

public class AdvancedActivity$$ViewBinder<T extends AdvancedActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each row handler passes the clicked view on, so
    // onItemClick can switch on its id.
    View view;
    view = finder.findRequiredView(source, R.id.gn, "field 'item_settings_view_slide_enable' and method 'onItemClick'");
    target.item_settings_view_slide_enable = finder.castView(view, R.id.gn, "field 'item_settings_view_slide_enable'");
    // DebouncingOnClickListener drops extra clicks that land before the previous one has been
    // handled, so a fast double tap toggles a setting only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.gp, "field 'item_settings_view_youtube_plugin' and method 'onItemClick'");
    target.item_settings_view_youtube_plugin = finder.castView(view, R.id.gp, "field 'item_settings_view_youtube_plugin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.gm, "field 'item_settings_view_recovery_history' and method 'onItemClick'");
    target.item_settings_view_recovery_history = finder.castView(view, R.id.gm, "field 'item_settings_view_recovery_history'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.gk, "field 'item_settings_view_exit_clear_history' and method 'onItemClick'");
    target.item_settings_view_exit_clear_history = finder.castView(view, R.id.gk, "field 'item_settings_view_exit_clear_history'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemClick(clicked);
      }
    });
    // The last four views are bound without listeners; the activity sets the back button's
    // listener itself in initView.
    view = finder.findRequiredView(source, R.id.kr, "field 'll_settings'");
    target.ll_settings = finder.castView(view, R.id.kr, "field 'll_settings'");
    view = finder.findRequiredView(source, R.id.gx, "field 'iv_back_settings'");
    target.iv_back_settings = finder.castView(view, R.id.gx, "field 'iv_back_settings'");
    view = finder.findRequiredView(source, R.id.to, "field 'tv_title_settings'");
    target.tv_title_settings = finder.castView(view, R.id.to, "field 'tv_title_settings'");
    view = finder.findRequiredView(source, R.id.kt, "field 'll_settings_item_child'");
    target.ll_settings_item_child = finder.castView(view, R.id.kt, "field 'll_settings_item_child'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field lets the activity release its views, and any use after unbind sees
    // null.
    target.item_settings_view_slide_enable = null;
    target.item_settings_view_youtube_plugin = null;
    target.item_settings_view_recovery_history = null;
    target.item_settings_view_exit_clear_history = null;
    target.ll_settings = null;
    target.iv_back_settings = null;
    target.tv_title_settings = null;
    target.ll_settings_item_child = null;
  }
}
