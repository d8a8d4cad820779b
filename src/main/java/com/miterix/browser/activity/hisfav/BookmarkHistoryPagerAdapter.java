/*
 * Builds the pager's two fragments once in the constructor: history comes first when b_2.e() is
 * true and bookmarks first otherwise, matching the activity's tab titles.
 */
package com.miterix.browser.activity.hisfav;

import android.support.design.a.b_2;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BookmarkHistoryPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments = new ArrayList<>();

	public BookmarkHistoryPagerAdapter(FragmentManager fm) {
		super(fm);
		if (b_2.e()) {
			fragments.add(new HistoryFragment());
			fragments.add(new BookmarkFragment());
		} else {
			fragments.add(new BookmarkFragment());
			fragments.add(new HistoryFragment());
		}
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the same instance for each position; a position outside 0..1 throws
		// IndexOutOfBoundsException.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * Returns the same value as getCount.
	 */
	public int getPageCount() {
		return fragments.size();
	}
}
