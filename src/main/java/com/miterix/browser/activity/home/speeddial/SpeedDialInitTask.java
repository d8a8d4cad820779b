package com.miterix.browser.activity.home.speeddial;

/**
 * Posted from SpeedDialFragment.initViews: creates the home adapter, sets it on the list and
 * builds the sections.
 */
class SpeedDialInitTask implements Runnable {
    final SpeedDialFragment fragment;

    SpeedDialInitTask(SpeedDialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The view may be gone when the post runs after the fragment was removed.
        if (fragment.recyclerView == null || fragment.getContext() == null) {
            return;
        }
        fragment.adapter = new SpeedDialAdapter(fragment.getContext(), fragment.searchBar);
        fragment.recyclerView.setAdapter(fragment.adapter);
        fragment.setHomePageCard();
    }
}
