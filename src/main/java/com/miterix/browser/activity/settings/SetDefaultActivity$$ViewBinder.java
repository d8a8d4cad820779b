/*
 * Routes clicks on the back view to SetDefaultActivity.onBack through ButterKnife's debouncing
 * listener, which drops rapid repeated clicks. Nothing is stored on the target, so unbind has
 * nothing to clear.
 */
package com.miterix.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.anka.browset.R;

public class SetDefaultActivity$$ViewBinder<T extends com.miterix.browser.activity.settings.SetDefaultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.gx, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
