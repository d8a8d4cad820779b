/*
 * Answers the shortcut grid's callbacks for one holder. Add opens the add-shortcut screen with the
 * fragment's request code, and a long press opens the holder's edit menu at that position. Each of
 * the three callbacks logs a homepage_operation_on_clicked event with its own action text.
 */
package com.miterix.browser.activity.home.speeddial;

import com.miterix.browser.activity.home.shortcut.ShortCutActivity;
import com.miterix.browser.activity.home.speeddial.shortcut.ShortCutHolder;
import com.miterix.browser.analytics.AnalyticsUtil;

import java.util.HashMap;

class ShortcutItemListener implements SpeedDialAdapter2.SpeedDialListener {

    final ShortCutHolder shortcutView;

    ShortcutItemListener(ShortCutHolder shortcutView) {
        this.shortcutView = shortcutView;
    }

    @Override
    public void onAddClick() {
        // The context comes from the holder's item view, so the listener needs no fragment or
        // activity reference.
        ShortCutActivity.startAddShortCutActivity(shortcutView.itemView.getContext(),
                SpeedDialFragment.START_SHORTCUT_CODE);
        // The double-brace form builds an anonymous HashMap subclass and fills it in its instance
        // initializer.
        AnalyticsUtil.logEventMap("homepage_operation_on_clicked", new HashMap<String, String>() {
            {
                put("action", "click add shortcut button");
            }
        });
    }

    @Override
    public void onItemLongClick(int position) {
        shortcutView.showEditMenu(position);
        AnalyticsUtil.logEventMap("homepage_operation_on_clicked", new HashMap<String, String>() {
            {
                put("action", "long click item to edit short cut");
            }
        });
    }

    @Override
    public void onItemClick(int position, String url) {
        AnalyticsUtil.logEventMap("homepage_operation_on_clicked", new HashMap<String, String>() {
            {
                put("action", "click shortcut");
            }
        });
    }
}
