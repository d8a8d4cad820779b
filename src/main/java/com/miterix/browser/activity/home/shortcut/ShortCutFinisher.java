package com.miterix.browser.activity.home.shortcut;

/**
 * Finishes the activity only if c() still returns 1 when this delayed run fires.
 */
class ShortCutFinisher implements Runnable {
    final ShortCutActivity activity;

    ShortCutFinisher(ShortCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.getSupportFragmentManager().c() == 1) {
            activity.finish();
        }
    }
}
