/*
 * Hooks TabItemTouchCallback calls when a drag or swipe starts and ends.
 */
package com.miterix.browser.activity.tab;

public interface ItemTouchHolder {
    void onItemSelected();
    void onItemClear();
}
