/*
 * Connects a MenuToolsDialog to its inflated views: bind() looks up the grid and the container by
 * id and stores them in the dialog's fields, and sends clicks on the two close views to the
 * dialog's onClick. unbind() clears both fields again.
 */
package com.miterix.browser.view.dialog;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.anka.browset.R;

public class MenuToolsDialog$$ViewBinder<T extends MenuToolsDialog> implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView fails with the quoted field or method name if an id is absent from source.
   * DebouncingOnClickListener merges rapid repeat taps into one doClick.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.gv_table = (GridView) finder.castView((View) finder.findRequiredView(source, R.id.er, "field 'gv_table'"), R.id.er, "field 'gv_table'");
    target.ly_dialog_container = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.l2, "field 'ly_dialog_container'"), R.id.l2, "field 'ly_dialog_container'");
    ((View) finder.findRequiredView(source, R.id.dw, "method 'onClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    ((View) finder.findRequiredView(source, R.id.kd, "method 'onClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the two fields are cleared here; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.gv_table = null;
    target.ly_dialog_container = null;
  }
}
