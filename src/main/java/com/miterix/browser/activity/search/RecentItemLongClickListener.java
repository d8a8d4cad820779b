package com.miterix.browser.activity.search;

/**
 * Long-click listener that keeps its fragment so the adapter can open the item menu.
 */
class RecentItemLongClickListener implements InputRecentAdapter.ItemLongClickListener {
    /**
     * Read by the adapter for the last touch event, the list view and the activity.
     */
    final InputRecentFragment owner;

    RecentItemLongClickListener(InputRecentFragment owner) {
        this.owner = owner;
    }
}
