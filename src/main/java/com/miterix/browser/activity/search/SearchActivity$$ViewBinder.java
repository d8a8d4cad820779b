/*
 * Binds seven views of the search page to SearchActivity's fields, casting each one to its field
 * type. The three clickable ones each get a debouncing click listener that forwards to
 * onClickView. findRequiredView fails when an id is missing from the layout, so every id used here
 * must exist in the activity's layout. unbind clears the same seven fields.
 */
package com.miterix.browser.activity.search;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.anka.browset.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hx, "field 'iv_input_search' and method 'onClickView'");
    target.iv_input_search = finder.castView(view, R.id.hx, "field 'iv_input_search'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // The fz view is also the container that SearchActivity replaces with its recent-input
    // fragment or its suggestion fragment.
    view = finder.findRequiredView(source, R.id.fz, "field 'input_content_view'");
    // input_content_view and iv_input_clear are declared as plain View, so they are stored without
    // a cast.
    target.input_content_view = view;
    view = finder.findRequiredView(source, R.id.db, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.db, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.ga, "field 'input_helper_view'");
    target.input_helper_view = finder.castView(view, R.id.ga, "field 'input_helper_view'");
    view = finder.findRequiredView(source, R.id.hu, "field 'iv_input_clear' and method 'onClickView'");
    target.iv_input_clear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = finder.findRequiredView(source, R.id.search_engine, "field 'iv_search_engine'");
    target.iv_search_engine = finder.castView(view, R.id.search_engine, "field 'iv_search_engine'");
    view = finder.findRequiredView(source, R.id.n9, "field 'rl_search_engine' and method 'onClickView'");
    target.rl_search_engine = finder.castView(view, R.id.n9, "field 'rl_search_engine'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickView(v);
      }
    });
  }

  /**
   * Nulling every bound field lets the activity's own null checks on et_search and
   * input_helper_view detect a torn-down page.
   */
  @Override public void unbind(T target) {
    target.iv_input_search = null;
    target.input_content_view = null;
    target.et_search = null;
    target.input_helper_view = null;
    target.iv_input_clear = null;
    target.iv_search_engine = null;
    target.rl_search_engine = null;
  }
}
