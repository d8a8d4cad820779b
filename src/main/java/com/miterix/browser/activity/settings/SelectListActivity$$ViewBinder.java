/*
 * Binds the back icon, title text and list view that SelectListActivity uses to the target's
 * fields by resource id, with ButterKnife failing on a missing or wrongly typed view using the
 * quoted field name; unbind clears those fields.
 */
package com.miterix.browser.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.anka.browset.R;

public class SelectListActivity$$ViewBinder<T extends com.miterix.browser.activity.settings.SelectListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.gx, "field 'iv_back'");
    target.iv_back = (ImageView) finder.castView(view, R.id.gx, "field 'iv_back'");
    view = (View) finder.findRequiredView(source, R.id.to, "field 'tv_title'");
    target.tv_title = (TextView) finder.castView(view, R.id.to, "field 'tv_title'");
    view = (View) finder.findRequiredView(source, R.id.l0, "field 'lv_select'");
    target.lv_select = (ListView) finder.castView(view, R.id.l0, "field 'lv_select'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the activity drop its references to the inflated views.
    target.iv_back = null;
    target.tv_title = null;
    target.lv_select = null;
  }
}
