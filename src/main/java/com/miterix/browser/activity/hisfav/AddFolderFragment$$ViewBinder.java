/*
 * Binds the AddFolderFragment layout into its fields with ButterKnife. It also sends clicks on
 * R.id.dq and R.id.au to the fragment's onClick, and clears the three fields on unbind.
 * findRequiredView fails when an id is missing from the layout, and the quoted text names the
 * field or method in that error.
 */
package com.miterix.browser.activity.hisfav;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.anka.browset.R;
import com.miterix.browser.view.TitleBarView;

public class AddFolderFragment$$ViewBinder<T extends AddFolderFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.qh, "field 'tbr_add_folder'");
    target.tbr_add_folder = finder.castView(view, R.id.qh, "field 'tbr_add_folder'");
    view = finder.findRequiredView(source, R.id.d3, "field 'et_add_folder'");
    target.et_add_folder = finder.castView(view, R.id.d3, "field 'et_add_folder'");
    view = finder.findRequiredView(source, R.id.dq, "field 'fl_folder_del' and method 'onClick'");
    target.fl_folder_del = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // R.id.au is bound only for its click, so the fragment keeps no field for it. onClick treats
    // it as the save action.
    view = finder.findRequiredView(source, R.id.au, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tbr_add_folder = null;
    target.et_add_folder = null;
    target.fl_folder_del = null;
  }
}
