package com.miterix.browser.activity.tab;

/**
 * Empty type; TabItemTouchCallback casts the instance it receives to TabTouchHandler.
 */
public interface TabCallback {
}
