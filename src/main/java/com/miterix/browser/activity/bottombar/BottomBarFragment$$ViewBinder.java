/*
 * ButterKnife binder for BottomBarFragment. bind looks up each required view by its id in the
 * source, casts it to the field's type and stores it on the target. unbind clears the same
 * fourteen fields to null. The five menu bar containers also get a debouncing click listener that
 * forwards to the fragment's onClick, so near-simultaneous repeat taps are dropped before onClick
 * runs.
 */
package com.miterix.browser.activity.bottombar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.anka.browset.R;

public class BottomBarFragment$$ViewBinder<T extends com.miterix.browser.activity.bottombar.BottomBarFragment>
        implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws when the id is missing, and castView throws when the view has the
    // wrong type; the description string names the field in that error.
    target.fy_bottom_bar = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.dm, "field 'fy_bottom_bar'"), R.id.dm, "field 'fy_bottom_bar'");
    View view;
    // One lookup serves both the field and the listener, so the view passed to onClick is the
    // container whose id onClick switches on.
    view = (View) finder.findRequiredView(source, R.id.lc, "field 'menubar_back' and method 'onClick'");
    target.menubar_back = (ViewGroup) finder.castView(view, R.id.lc, "field 'menubar_back'");
    // ButterKnife's debouncing is shared by all such listeners, so after one tap any of these
    // buttons ignores taps until a reset posted to the main thread runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ld, "field 'menubar_forward' and method 'onClick'");
    target.menubar_forward = (ViewGroup) finder.castView(view, R.id.ld, "field 'menubar_forward'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.lg, "field 'menubar_tab' and method 'onClick'");
    target.menubar_tab = (ViewGroup) finder.castView(view, R.id.lg, "field 'menubar_tab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.lf, "field 'menubar_menu' and method 'onClick'");
    target.menubar_menu = (ViewGroup) finder.castView(view, R.id.lf, "field 'menubar_menu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.le, "field 'menubar_home' and method 'onClick'");
    target.menubar_home = (ViewGroup) finder.castView(view, R.id.le, "field 'menubar_home'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Icon and label views are bound without listeners.
    target.iv_menubar_back = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.i0, "field 'iv_menubar_back'"), R.id.i0, "field 'iv_menubar_back'");
    target.iv_menubar_forward = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.i1, "field 'iv_menubar_forward'"), R.id.i1, "field 'iv_menubar_forward'");
    target.iv_bottom_bar_tab = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.h2, "field 'iv_bottom_bar_tab'"), R.id.h2, "field 'iv_bottom_bar_tab'");
    target.tv_bottom_bar_tab = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.rs, "field 'tv_bottom_bar_tab'"), R.id.rs, "field 'tv_bottom_bar_tab'");
    target.iv_menubar_menu = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.i3, "field 'iv_menubar_menu'"), R.id.i3, "field 'iv_menubar_menu'");
    target.iv_menubar_home = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.i2, "field 'iv_menubar_home'"), R.id.i2, "field 'iv_menubar_home'");
    // These two are plain Views, so no cast is needed.
    target.v_bottom_bar_menu_red_point = (View) finder.findRequiredView(source, R.id.ud, "field 'v_bottom_bar_menu_red_point'");
    target.view_menubar_line = (View) finder.findRequiredView(source, R.id.ve, "field 'view_menubar_line'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners stay attached to the views.
    target.fy_bottom_bar = null;
    target.menubar_back = null;
    target.menubar_forward = null;
    target.menubar_tab = null;
    target.menubar_menu = null;
    target.menubar_home = null;
    target.iv_menubar_back = null;
    target.iv_menubar_forward = null;
    target.iv_bottom_bar_tab = null;
    target.tv_bottom_bar_tab = null;
    target.iv_menubar_menu = null;
    target.iv_menubar_home = null;
    target.v_bottom_bar_menu_red_point = null;
    target.view_menubar_line = null;
  }
}
