/*
 * Watches the playlist's scroll state and, once the load-more footer is the last visible row, asks
 * the activity for the next page and shows or hides the adapter's spinner. It reads the activity's
 * adapter and list view directly.
 */
package com.miterix.browser.youtube;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class PlayListScrollListener extends RecyclerView.OnScrollListener {
    final YoutubePlayListActivity activity;

    PlayListScrollListener(YoutubePlayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int visibleCount = layoutManager.getChildCount();
        int totalCount = layoutManager.getItemCount();
        int scrollState = recyclerView.getScrollState();
        // Turns the count into the last index: 20 articles plus the footer give 21 items, so the
        // footer sits at position 20.
        totalCount--;
        if (visibleCount > 0 && lastVisibleItemPosition == totalCount && activity.videoListAdapter.hasMore()) {
            // The next page is requested only once scrolling has stopped, but the spinner below is
            // shown whenever a load is already under way.
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                activity.loadMore();
            }
            if (activity.videoListAdapter != null && activity.videoListAdapter.isLoading()) {
                //显示加载项
                activity.videoListAdapter.showLoadingAnimation(activity.mYoutubeRecyclerView);
            }
        } else {
            // Hides the spinner whenever the footer is not the last visible row or there is
            // nothing more to load.
            if (activity.videoListAdapter != null) {
                activity.videoListAdapter.hideLoadingAnimation(activity.mYoutubeRecyclerView);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
