/*
 * Callbacks a tab list uses to report, by position, a tab closing, being selected or being closed
 * by a slide.
 */
package com.miterix.browser.activity.tab.listener;

public interface TabListener {
    void onTabClose(int position);
    void onTabSelect(int position);
    void onTabSlideClose(int position);
}
