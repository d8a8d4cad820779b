package com.miterix.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.anka.browset.R;

/**
 * Binder for ClearDataActivity. iv_back_settings and fl_clear are plain View fields, so they are
 * assigned without a cast. All four ids are required.
 */
public class ClearDataActivity$$ViewBinder<T extends ClearDataActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nk, "field 'rv_clear_data'");
    target.rv_clear_data = finder.castView(view, R.id.nk, "field 'rv_clear_data'");
    view = finder.findRequiredView(source, R.id.gx, "field 'iv_back_settings'");
    target.iv_back_settings = view;
    view = finder.findRequiredView(source, R.id.to, "field 'tv_title_settings'");
    target.tv_title_settings = finder.castView(view, R.id.to, "field 'tv_title_settings'");
    view = finder.findRequiredView(source, R.id.ru, "field 'fl_clear'");
    target.fl_clear = view;
  }

  @Override
  public void unbind(T target) {
    target.rv_clear_data = null;
    target.iv_back_settings = null;
    target.tv_title_settings = null;
    target.fl_clear = null;
  }
}
