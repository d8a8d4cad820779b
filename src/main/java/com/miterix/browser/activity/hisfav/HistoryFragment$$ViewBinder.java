/*
 * Binds the history fragment's list and empty-state views by resource id, failing with the field
 * name in the message if either is missing, and sets both fields back to null on unbind.
 */
package com.miterix.browser.activity.hisfav;

import android.view.View;

import butterknife.ButterKnife;

import com.anka.browset.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class HistoryFragment$$ViewBinder<T extends HistoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T fragment, Object source)
  {
    fragment.lv_history = (StickyListHeadersListView) finder.castView(((View) finder.findRequiredView(source, R.id.kz, "field 'lv_history'")), R.id.kz, "field 'lv_history'");
    fragment.v_history_empty = ((View) finder.findRequiredView(source, R.id.ui, "field 'v_history_empty'"));
  }

  @Override public void unbind(T fragment)
  {
    fragment.lv_history = null;
    fragment.v_history_empty = null;
  }
}
