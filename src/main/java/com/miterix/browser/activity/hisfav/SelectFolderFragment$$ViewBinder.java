/*
 * Binds the select-folder fragment's folder list by resource id, failing with the field name if
 * the view is missing, and clears the field on unbind.
 */
package com.miterix.browser.activity.hisfav;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.anka.browset.R;

public class SelectFolderFragment$$ViewBinder<T extends SelectFolderFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T fragment, Object source)
  {
    fragment.lv_bookmark_folder = (ListView) finder.castView(((View) finder.findRequiredView(source, R.id.kw, "field 'lv_bookmark_folder'")), R.id.kw, "field 'lv_bookmark_folder'");
  }

  @Override public void unbind(T fragment)
  {
    fragment.lv_bookmark_folder = null;
  }
}
