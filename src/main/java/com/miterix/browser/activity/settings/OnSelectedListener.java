/*
 * Callback the selectable list adapter invokes after a tap changes the selection.
 */
package com.miterix.browser.activity.settings;

public interface OnSelectedListener {
    public void onSelected();
}
