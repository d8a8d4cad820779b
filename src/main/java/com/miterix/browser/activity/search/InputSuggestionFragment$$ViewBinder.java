/*
 * Binds the suggestion list and the copy view of the layout to the fragment's two fields, and
 * sends taps on the copy view to the fragment's onClick through a debouncing listener. unbind
 * nulls the same two fields, so the fragment keeps no view references after teardown.
 */
package com.miterix.browser.activity.search;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.anka.browset.R;

public class InputSuggestionFragment$$ViewBinder<T extends InputSuggestionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.np, "field 'rv_input_suggestion'");
    target.rv_input_suggestion = finder.castView(view, R.id.np, "field 'rv_input_suggestion'");
    view = finder.findRequiredView(source, R.id.t_, "field 'tv_search_copy' and method 'onClick'");
    target.tv_search_copy = finder.castView(view, R.id.t_, "field 'tv_search_copy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.rv_input_suggestion = null;
    target.tv_search_copy = null;
  }
}
