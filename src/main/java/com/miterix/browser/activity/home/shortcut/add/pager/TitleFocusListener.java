/*
 * Focus listener for the custom form's title field that toggles that field's clear button, gated
 * by a check on the host activity.
 */
package com.miterix.browser.activity.home.shortcut.add.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

class TitleFocusListener implements View.OnFocusChangeListener {
    final ShortCutCustomFragment fragment;

    TitleFocusListener(final ShortCutCustomFragment fragment) {
        this.fragment = fragment;
    }

    // Shows the clear button only while the title field is focused and not empty
    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        // When android.support.design.a.b_2.b returns false for the host activity, the button's
        // visibility is left unchanged.
        if (android.support.design.a.b_2.b((Context) fragment.getActivity())) {
            ImageView imageView = fragment.short_cut_del_title;
            // Losing focus hides the button even if text remains.
            if (hasFocus && !TextUtils.isEmpty(fragment.et_title.getText())) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }
}
