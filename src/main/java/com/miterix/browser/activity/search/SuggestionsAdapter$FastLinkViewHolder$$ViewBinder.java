/*
 * ButterKnife binder that fills the three view fields of a FastLinkViewHolder from the source and
 * clears them again on unbind. findRequiredView fails, naming the quoted field, if an id is
 * missing from the inflated layout, so these ids must match the holder's @Bind annotations.
 */
package com.miterix.browser.activity.search;

import android.view.View;

import butterknife.ButterKnife;

import com.anka.browset.R;

public class SuggestionsAdapter$FastLinkViewHolder$$ViewBinder<T extends SuggestionsAdapter.FastLinkViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ig, "field 'iv_search_fastlink'");
    target.iv_search_fastlink = finder.castView(view, R.id.ig, "field 'iv_search_fastlink'");
    view = finder.findRequiredView(source, R.id.ta, "field 'tv_search_fastlink_title'");
    target.tv_search_fastlink_title = finder.castView(view, R.id.ta, "field 'tv_search_fastlink_title'");
    view = finder.findRequiredView(source, R.id.tb, "field 'tv_search_fastlink_url'");
    target.tv_search_fastlink_url = finder.castView(view, R.id.tb, "field 'tv_search_fastlink_url'");
  }

  /**
   * Sets the fields to null so the holder no longer refers to the old views.
   */
  @Override public void unbind(T target) {
    target.iv_search_fastlink = null;
    target.tv_search_fastlink_title = null;
    target.tv_search_fastlink_url = null;
  }
}
