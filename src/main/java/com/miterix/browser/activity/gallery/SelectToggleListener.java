/*
 * Flips the selected state of the view it was built with on every click, whichever view was
 * clicked.
 */
package com.miterix.browser.activity.gallery;

import android.view.View;

class SelectToggleListener implements View.OnClickListener {

    final View view;

    SelectToggleListener(GalleryActivity activity, View view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.setSelected(!view.isSelected());
    }
}
