/*
 * Keeps the title field's clear button in step with its text: after each edit the button is shown
 * only while the title field has focus and holds at least one character.
 */
package com.miterix.browser.activity.home.shortcut.add.pager;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Attached to et_title: the clear button follows the text while the field has focus.
 */
class TitleTextWatcher implements TextWatcher {
    final ShortCutCustomFragment fragment;

    TitleTextWatcher(final ShortCutCustomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Skips the update when either view is null, so an edit arriving while the fragment's
        // views are unset cannot throw.
        if (fragment.short_cut_del_title == null || fragment.et_title == null) {
            return;
        }
        // Focus is checked too, so text set while another field is focused leaves the button
        // hidden.
        if (fragment.et_title.hasFocus() && !TextUtils.isEmpty(s)) {
            fragment.short_cut_del_title.setVisibility(View.VISIBLE);
        } else {
            fragment.short_cut_del_title.setVisibility(View.GONE);
        }
    }
}
