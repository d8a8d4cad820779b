/*
 * Connects PrivacySpaceActivity's password input and title bar to their layout views.
 * findRequiredView or castView fails at bind time if either id is missing or the view is of the
 * wrong type, and unbind clears both fields. No click listeners are set here; the activity
 * attaches its own in initView.
 */
package com.miterix.browser.activity.settings;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.anka.browset.R;
import com.miterix.browser.view.TitleBarView;

public class PrivacySpaceActivity$$ViewBinder<T extends PrivacySpaceActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.da, "field 'et_privacy_code'");
        target.et_privacy_code = finder.castView(view, R.id.da, "field 'et_privacy_code'");
        view = finder.findRequiredView(source, R.id.qg, "field 'cv_header_view'");
        target.cv_header_view = finder.castView(view, R.id.qg, "field 'cv_header_view'");
    }

    @Override
    public void unbind(T target) {
        target.et_privacy_code = null;
        target.cv_header_view = null;
    }
}
