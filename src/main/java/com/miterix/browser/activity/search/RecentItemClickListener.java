package com.miterix.browser.activity.search;

import android.view.View;
import android.widget.AdapterView;

import com.miterix.browser.bean.InputRecentItem;
import com.miterix.browser.db.InputRecentDao;

import java.util.List;

/**
 * Handles a pick from a list of string options for one recent entry.
 */
class RecentItemClickListener implements AdapterView.OnItemClickListener {
	final RecentItemLongClickListener fragment;
	final List items;
	final InputRecentItem item;

	RecentItemClickListener(RecentItemLongClickListener fragment, List items, InputRecentItem item) {
		this.fragment = fragment;
		this.items = items;
		this.item = item;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only an option equal to the first one ("Delete") acts. It deletes the entry and reloads
		// the recent list, and other options do nothing.
		if (((String) items.get(position)).equals(items.get(0))) {
			InputRecentDao.getInstance().delete2(item);
			fragment.owner.reloadRecent();
		}
	}
}
