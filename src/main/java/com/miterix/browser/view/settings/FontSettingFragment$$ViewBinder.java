/*
 * Binds FontSettingFragment's three annotated fields to their views. bind looks up each ID as a
 * required view under source and casts it to the field's type, and unbind sets the same fields
 * back to null.
 */
package com.miterix.browser.view.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.anka.browset.R;
import com.miterix.browser.view.TitleBarView;

public class FontSettingFragment$$ViewBinder<T extends FontSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup raises an exception naming the field if the ID is absent, rather than
    // leaving the field null.
    view = finder.findRequiredView(source, R.id.qj, "field 'tbr_font'");
    target.tbr_font = finder.castView(view, R.id.qj, "field 'tbr_font'");
    view = finder.findRequiredView(source, R.id.sm, "field 'tv_font_sample'");
    target.tv_font_sample = finder.castView(view, R.id.sm, "field 'tv_font_sample'");
    view = finder.findRequiredView(source, R.id.ef, "field 'fsv_font_size'");
    target.fsv_font_size = finder.castView(view, R.id.ef, "field 'fsv_font_size'");
  }

  @Override
  public void unbind(final T target) {
    target.tbr_font = null;
    target.tv_font_sample = null;
    target.fsv_font_size = null;
  }
}
