/*
 * On bind, ll_search_engine in a SearchEnginePopupWindow is set to the required view R.id.kq, and
 * the lookup fails if that view is missing. The field is cleared again on unbind.
 */
package com.miterix.browser.view.dialog;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.anka.browset.R;

public class SearchEnginePopupWindow$$ViewBinder<T extends SearchEnginePopupWindow> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.ll_search_engine = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.kq, "field 'll_search_engine'"), R.id.kq, "field 'll_search_engine'");
  }

  @Override public void unbind(T target) {
    target.ll_search_engine = null;
  }
}
