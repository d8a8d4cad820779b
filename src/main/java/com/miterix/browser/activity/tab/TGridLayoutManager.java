/*
 * Grid layout manager that keeps RecyclerView running when the base layout or scroll pass throws:
 * the error is printed and dropped instead of propagating.
 */
package com.miterix.browser.activity.tab;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class TGridLayoutManager extends GridLayoutManager {
    public TGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public TGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only an IndexOutOfBoundsException is swallowed here; the pass ends with whatever the
        // base class had laid out, and other exceptions still propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any exception yields 0, meaning no distance was consumed, so the list does not move for
        // that scroll event.
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
