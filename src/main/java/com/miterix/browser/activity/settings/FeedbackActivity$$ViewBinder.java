/*
 * Connects FeedbackActivity's title, two input fields, five star images and submit button to their
 * layout views. Clicks on the submit button and the back arrow go to target.onItemClick. Each view
 * is looked up with findRequiredView, which throws with the quoted field text when the id is
 * missing, and is then cast to the field's type. The star images get no listener here, because the
 * activity sets those itself in initView. unbind nulls the nine fields but leaves the listeners on
 * the views.
 */
package com.miterix.browser.activity.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.anka.browset.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.to, "field 'tv_title_settings'");
        target.tv_title_settings = finder.castView(view, R.id.to, "field 'tv_title_settings'");
        view = finder.findRequiredView(source, R.id.d6, "field 'et_feedback_content'");
        target.et_feedback_content = finder.castView(view, R.id.d6, "field 'et_feedback_content'");
        view = finder.findRequiredView(source, R.id.d7, "field 'et_feedback_email'");
        target.et_feedback_email = finder.castView(view, R.id.d7, "field 'et_feedback_email'");
        view = finder.findRequiredView(source, R.id.hg, "field 'iv_feedback_star_1'");
        target.iv_feedback_star_1 = finder.castView(view, R.id.hg, "field 'iv_feedback_star_1'");
        view = finder.findRequiredView(source, R.id.hh, "field 'iv_feedback_star_2'");
        target.iv_feedback_star_2 = finder.castView(view, R.id.hh, "field 'iv_feedback_star_2'");
        view = finder.findRequiredView(source, R.id.hi, "field 'iv_feedback_star_3'");
        target.iv_feedback_star_3 = finder.castView(view, R.id.hi, "field 'iv_feedback_star_3'");
        view = finder.findRequiredView(source, R.id.hj, "field 'iv_feedback_star_4'");
        target.iv_feedback_star_4 = finder.castView(view, R.id.hj, "field 'iv_feedback_star_4'");
        view = finder.findRequiredView(source, R.id.hk, "field 'iv_feedback_star_5'");
        target.iv_feedback_star_5 = finder.castView(view, R.id.hk, "field 'iv_feedback_star_5'");
        view = finder.findRequiredView(source, R.id.si, "field 'tv_feedback_btn' and method 'onItemClick'");
        target.tv_feedback_btn = finder.castView(view, R.id.si, "field 'tv_feedback_btn'");
        // DebouncingOnClickListener drops a second click that arrives before the first has been
        // handled. This works alongside the activity's submitted flag against double submission.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        // The back arrow is bound for its click only and has no field, so unbind has nothing to
        // clear for it. onItemClick tells it apart from the submit button by id.
        view = finder.findRequiredView(source, R.id.gx, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.tv_title_settings = null;
        target.et_feedback_content = null;
        target.et_feedback_email = null;
        target.iv_feedback_star_1 = null;
        target.iv_feedback_star_2 = null;
        target.iv_feedback_star_3 = null;
        target.iv_feedback_star_4 = null;
        target.iv_feedback_star_5 = null;
        target.tv_feedback_btn = null;
    }
}
