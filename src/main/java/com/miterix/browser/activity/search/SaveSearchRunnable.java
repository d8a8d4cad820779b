/*
 * Saves one query through InputRecentDao as a recent-input record tagged with
 * FeatureFlags.accountName and the current time. Any exception is logged rather than thrown, so a
 * failed save never escapes to the thread that runs it.
 */
package com.miterix.browser.activity.search;

import com.miterix.browser.bean.InputRecentItem;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.db.InputRecentDao;
import com.plus.utils.LogUtil;

class SaveSearchRunnable implements Runnable {
	final String query;

	SaveSearchRunnable(SearchActivity activity, String query) {
		this.query = query;
	}

	@Override
	public void run() {
		try {
			InputRecentItem inputFriendItem = new InputRecentItem();
			inputFriendItem.setContent(query);
			inputFriendItem.setUserName(FeatureFlags.accountName);
			inputFriendItem.setUpdateTime(System.currentTimeMillis());
			InputRecentDao.getInstance().saveRecent(inputFriendItem);
		} catch (Exception e) {
			LogUtil.logThrowable(e);
		}
	}
}
