/*
 * ButterKnife binder for InputRecentFragment: bind assigns the recent-inputs RecyclerView and the
 * clipboard ViewStub by id, and unbind clears both so the fragment no longer holds those views.
 */
package com.miterix.browser.activity.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import butterknife.ButterKnife;

import com.anka.browset.R;

public class InputRecentFragment$$ViewBinder<T extends InputRecentFragment> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.no, "field 'rv_input_recent'");
		target.rv_input_recent = finder.castView(view, R.id.no, "field 'rv_input_recent'");
		view = finder.findRequiredView(source, R.id.fy, "field 'inputClipViewStub'");
		// castView fails when the view found under this id is not a ViewStub.
		target.inputClipViewStub = finder.castView(view, R.id.fy, "field 'inputClipViewStub'");
	}

	@Override
	public void unbind(T target) {
		target.rv_input_recent = null;
		target.inputClipViewStub = null;
	}
}
