/*
 * Binds the views of an inflated layout to a MenuPopupDialog. bind looks up three required views
 * by resource id and stores them in the dialog's fields. It then gives four more views a
 * debouncing click listener, and all four forward to the same target.onClick. unbind clears only
 * the three fields.
 */
package com.miterix.browser.view.dialog;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.anka.browset.R;

public class MenuPopupDialog$$ViewBinder<T extends MenuPopupDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if no view with this id exists in source, and the quoted description
    // goes into the error message.
    view = finder.findRequiredView(source, R.id.er, "field 'gv_table'");
    target.gv_table = (GridView) finder.castView(view, R.id.er, "field 'gv_table'");
    view = finder.findRequiredView(source, R.id.l2, "field 'ly_dialog_container'");
    target.ly_dialog_container = (LinearLayout) finder.castView(view, R.id.l2, "field 'ly_dialog_container'");
    view = finder.findRequiredView(source, R.id.uk, "field 'v_red_point'");
    target.v_red_point = view;
    // The four buttons share target.onClick, which tells them apart by v.getId().
    // DebouncingOnClickListener ignores rapid repeat clicks.
    view = finder.findRequiredView(source, R.id.e1, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.dn, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.dp, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.dw, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the three stored fields are nulled, and the click listeners set in bind are left on their
   * views.
   */
  @Override public void unbind(T target) {
    target.gv_table = null;
    target.ly_dialog_container = null;
    target.v_red_point = null;
  }
}
