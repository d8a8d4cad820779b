/*
 * ButterKnife binder for InputRecentHolder: bind assigns the row's text view and icon view found
 * by id, and unbind clears both references.
 */
package com.miterix.browser.activity.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.anka.browset.R;

public class InputRecentAdapter$InputRecentHolder$$ViewBinder<T extends InputRecentAdapter.InputRecentHolder> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView throws with the given field description when the row layout lacks the
		// id, so a mismatched layout fails at bind time.
		view = finder.findRequiredView(source, R.id.t9, "field 'tv_recent_item'");
		target.tv_recent_item = finder.castView(view, R.id.t9, "field 'tv_recent_item'");
		view = finder.findRequiredView(source, R.id.ib, "field 'iv_recent_item'");
		target.iv_recent_item = finder.castView(view, R.id.ib, "field 'iv_recent_item'");
	}

	@Override
	public void unbind(T target) {
		target.tv_recent_item = null;
		target.iv_recent_item = null;
	}
}
