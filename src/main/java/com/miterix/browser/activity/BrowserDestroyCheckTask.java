/*
 * Runnable that, when run, calls isDestroyed on the activity it was given.
 */
package com.miterix.browser.activity;

class BrowserDestroyCheckTask implements Runnable {

	final BrowserActivity activity;

	BrowserDestroyCheckTask(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.isDestroyed();
	}
}
