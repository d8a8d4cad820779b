package com.miterix.browser.activity.home.shortcut.add.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

/**
 * Attached to et_website in ShortCutCustomFragment.onActivityCreated.
 */
class WebsiteFocusListener implements View.OnFocusChangeListener {
    final ShortCutCustomFragment fragment;

    WebsiteFocusListener(final ShortCutCustomFragment fragment) {
        this.fragment = fragment;
    }

    // Shows the clear button only while the website field is focused and not empty
    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        if (android.support.design.a.b_2.b((Context) fragment.getActivity())) {
            ImageView imageView = fragment.short_cut_del_url;
            if (hasFocus && !TextUtils.isEmpty(fragment.et_website.getText())) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }
}
