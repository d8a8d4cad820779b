/*
 * Click listener that flips the selected state of the view given at construction; the fragment
 * argument is not kept.
 */
package com.miterix.browser.activity.download;

import android.view.View;

class ToggleSelectedClickListener implements View.OnClickListener {
    final View view;

    ToggleSelectedClickListener(DownloadListFragment fragment, View view) {
        this.view = view;
    }

    @Override
    public void onClick(View clicked) {
        this.view.setSelected(!this.view.isSelected());
    }
}
