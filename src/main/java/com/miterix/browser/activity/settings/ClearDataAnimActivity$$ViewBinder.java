/*
 * Binds the root FrameLayout of ClearDataAnimActivity by id into clear_root_view, which
 * findRequiredView requires to exist, and sets that field back to null in unbind.
 */
package com.miterix.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.anka.browset.R;

public class ClearDataAnimActivity$$ViewBinder<T extends ClearDataAnimActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bg, "field 'clear_root_view'");
    target.clear_root_view = finder.castView(view, R.id.bg, "field 'clear_root_view'");
  }

  @Override
  public void unbind(T target) {
    target.clear_root_view = null;
  }
}
