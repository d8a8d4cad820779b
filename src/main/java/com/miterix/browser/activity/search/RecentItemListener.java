/*
 * Forwards a tap on a recent-input row to the search activity, which searches that row's content.
 * A null item is ignored.
 */
package com.miterix.browser.activity.search;

import com.miterix.browser.bean.InputRecentItem;

class RecentItemListener implements InputRecentAdapter.ItemClickListener {

	final SearchActivity activity;

	RecentItemListener(SearchActivity activity) {
		this.activity = activity;
	}

	public void onRecentItemClick(InputRecentItem item) {
		if (item != null) {
			activity.search(item.getContent());
		}
	}
}
