/*
 * ButterKnife binder for SuggestionViewHolder. bind looks up four required views by id and casts
 * each into its field, and unbind sets them back to null. A missing id makes findRequiredView fail
 * with the field's name, so these ids must stay in step with the holder's @Bind annotations.
 */
package com.miterix.browser.activity.search;

import android.view.View;

import butterknife.ButterKnife;

import com.anka.browset.R;

public class SuggestionsAdapter$SuggestionViewHolder$$ViewBinder<T extends SuggestionsAdapter.SuggestionViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv, "field 'iv_suggestion_icon'");
    target.iv_suggestion_icon = finder.castView(view, R.id.iv, "field 'iv_suggestion_icon'");
    view = finder.findRequiredView(source, R.id.tm, "field 'tv_suggestion_title'");
    target.tv_suggestion_title = finder.castView(view, R.id.tm, "field 'tv_suggestion_title'");
    view = finder.findRequiredView(source, R.id.tl, "field 'tv_suggest_url'");
    target.tv_suggest_url = finder.castView(view, R.id.tl, "field 'tv_suggest_url'");
    // The holder adds a click listener to the arrow right after binding, so this view must exist
    // in the layout.
    view = finder.findRequiredView(source, R.id.iu, "field 'iv_suggestion_choose'");
    target.iv_suggestion_choose = finder.castView(view, R.id.iu, "field 'iv_suggestion_choose'");
  }

  @Override public void unbind(T target) {
    target.iv_suggestion_icon = null;
    target.tv_suggestion_title = null;
    target.tv_suggest_url = null;
    target.iv_suggestion_choose = null;
  }
}
