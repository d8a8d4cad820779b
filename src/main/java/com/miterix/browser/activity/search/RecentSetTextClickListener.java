/*
 * On click, copies the stored text into the search activity's edit box without starting a search.
 * It returns early when android.support.design.a.b_2.b is false for the fragment's activity.
 */
package com.miterix.browser.activity.search;

import android.content.Context;
import android.view.View;

class RecentSetTextClickListener implements View.OnClickListener {
	final InputRecentFragment fragment;
	final String text;

	RecentSetTextClickListener(InputRecentFragment fragment, String text) {
		this.fragment = fragment;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		if (!android.support.design.a.b_2.b((Context) fragment.getActivity()))
			return;

		((SearchActivity) fragment.getActivity()).setEditText(text);
	}
}
