/*
 * Starts dragging a manage-page row through the activity's touch helper as soon as a finger goes
 * down on it.
 */
package com.miterix.browser.activity.home.speeddial;

import android.view.MotionEvent;
import android.view.View;

class DialTouchListener implements View.OnTouchListener {
    final ManageHomePageActivity.ManageHomePageAdapter adapter;
    final ManageHomePageActivity.ManageHomePageViewHolder holder;

    DialTouchListener(ManageHomePageActivity.ManageHomePageAdapter adapter,
            ManageHomePageActivity.ManageHomePageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // With no helper, returning false leaves the touch to the view's own handling.
        if (adapter.activity.touchHelper == null) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            adapter.activity.touchHelper.startDrag(holder);
        }
        // Once a helper exists every event is consumed, so the view never gets a click from this
        // touch.
        return true;
    }
}
