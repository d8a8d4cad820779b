/*
 * Keeps the website field's clear button in step with its text: after each edit the button is
 * shown only while the website field has focus and holds at least one character.
 */
package com.miterix.browser.activity.home.shortcut.add.pager;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Attached to et_website: the clear button follows the text while the field has focus.
 */
class WebsiteTextWatcher implements TextWatcher {
    final ShortCutCustomFragment fragment;

    WebsiteTextWatcher(final ShortCutCustomFragment fragment) {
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
        if (fragment.short_cut_del_url == null || fragment.et_website == null) {
            return;
        }
        // Focus is checked as well, so filling the field from code while another field is focused
        // leaves the button hidden.
        if (fragment.et_website.hasFocus() && !TextUtils.isEmpty(s)) {
            fragment.short_cut_del_url.setVisibility(View.VISIBLE);
        } else {
            fragment.short_cut_del_url.setVisibility(View.GONE);
        }
    }
}
