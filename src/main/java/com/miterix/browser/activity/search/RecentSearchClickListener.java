/*
 * On click, puts the stored text into the search activity's edit box and runs a search for it. It
 * returns early when android.support.design.a.b_2.b is false for the fragment's activity, which
 * must be a SearchActivity.
 */
package com.miterix.browser.activity.search;

import android.content.Context;
import android.view.View;

class RecentSearchClickListener implements View.OnClickListener {
	final InputRecentFragment fragment;
	final String text;

	RecentSearchClickListener(InputRecentFragment fragment, String text) {
		this.fragment = fragment;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		if (!android.support.design.a.b_2.b((Context) fragment.getActivity()))
			return;

		((SearchActivity) fragment.getActivity()).setEditText(text);
		((SearchActivity) fragment.getActivity()).search(text);
	}
}
