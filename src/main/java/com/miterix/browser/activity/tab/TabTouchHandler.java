package com.miterix.browser.activity.tab;

/**
 * Told by TabItemTouchCallback when a card is dragged onto another or swiped away.
 */
public interface TabTouchHandler extends TabCallback {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
