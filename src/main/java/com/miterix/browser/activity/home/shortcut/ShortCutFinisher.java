package com.miterix.browser.activity.home.shortcut;

/**
 * Finishes the activity only if getBackStackEntryCount() still returns 1 when this delayed run fires.
 */
class ShortCutFinisher implements Runnable {
    final ShortCutActivity activity;

    ShortCutFinisher(ShortCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.getSupportFragmentManager().getBackStackEntryCount() == 1) {
            activity.finish();
        }
    }
}
