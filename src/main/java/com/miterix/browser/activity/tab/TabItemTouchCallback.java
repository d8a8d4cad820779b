/*
 * ItemTouchHelper rules for the tab list: long-press drag in grid layouts and upward swipe in
 * other layouts. Moves and dismissals go to the callback passed in, which must be a
 * TabTouchHandler or the casts in onMove and onSwiped throw ClassCastException. Selection and
 * release are passed on to view holders that implement ItemTouchHolder.
 */
package com.miterix.browser.activity.tab;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class TabItemTouchCallback extends ItemTouchHelper.Callback {

    private final TabCallback tabListener;

    public TabItemTouchCallback(TabCallback callback) {
        this.tabListener = callback;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        // 1: swipe state
        if (actionState == 1) {
            // 获取状态下的透明度
            float alpha = 1.0f - Math.abs(dY) / (float) viewHolder.itemView.getHeight();
            // 设置透明度
            viewHolder.itemView.setAlpha(alpha);
            // Only the Y offset is applied and dX is ignored; with the alpha above, a 200 px item
            // moved up 50 px shows at 0.75.
            viewHolder.itemView.setTranslationY(dY);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // State 0 is idle, when the view holder can be null, so only a started drag or swipe calls
        // onItemSelected.
        if (actionState != 0) {
            if (viewHolder instanceof ItemTouchHolder) {
                ItemTouchHolder itemViewHolder = (ItemTouchHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Alpha is reset because a swipe released short of dismissal would otherwise leave the
        // faded value on a recycled view.
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof ItemTouchHolder) {
            ItemTouchHolder itemViewHolder = (ItemTouchHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // A swipe counts once the item has moved a tenth of its size.
        return .1f;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // grid: drag in all four directions; list: swipe up
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(15, 0);
        } else {
            return makeMovementFlags(0, 1);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Items of different view types never swap places.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        ((TabTouchHandler) tabListener).onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        ((TabTouchHandler) tabListener).onItemDismiss(viewHolder.getAdapterPosition());
    }
}
