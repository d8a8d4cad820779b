/*
 * ButterKnife view binder that finds each required view of a SyncActivity by resource id, stores
 * it in the matching target field and attaches click handlers that forward to the target's
 * onClick. unbind clears the same six fields so the activity no longer holds those views.
 * findRequiredView fails when an id is absent, so the layout must contain every id used here.
 */
package com.miterix.browser.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.anka.browset.R;

public class SyncActivity$$ViewBinder<T extends SyncActivity> implements ButterKnife.ViewBinder<T> {

    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field and method and appears in the error raised when
        // the view is missing.
        view = finder.findRequiredView(source, R.id.gx, "field 'iv_back_settings' and method 'onClick'");
        target.iv_back_settings = finder.castView(view, R.id.gx, "field 'iv_back_settings'");
        // DebouncingOnClickListener drops a click that arrives right after another, so a rapid
        // double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_title_settings = finder.castView(
                finder.findRequiredView(source, R.id.to, "field 'tv_title_settings'"), R.id.to, "field 'tv_title_settings'");

        target.tv_user_account = finder.castView(
                finder.findRequiredView(source, R.id.ts, "field 'tv_user_account'"), R.id.ts, "field 'tv_user_account'");

        view = finder.findRequiredView(source, R.id.tt, "field 'tv_user_sign_out' and method 'onClick'");
        target.tv_user_sign_out = finder.castView(view, R.id.tt, "field 'tv_user_sign_out'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.tv_backup_time = finder.castView(
                finder.findRequiredView(source, R.id.rp, "field 'tv_backup_time'"), R.id.rp, "field 'tv_backup_time'");

        view = finder.findRequiredView(source, R.id.l4, "field 'ly_sign_in' and method 'onClick'");
        target.ly_sign_in = finder.castView(view, R.id.l4, "field 'ly_sign_in'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // The two views bound here only get click handlers and are stored in no field, so unbind
        // has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.l5, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = finder.findRequiredView(source, R.id.l6, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Only the fields set in bind are reset; the click listeners stay attached to their views.
     */
    public void unbind(T target) {
        target.iv_back_settings = null;
        target.tv_title_settings = null;
        target.tv_user_account = null;
        target.tv_user_sign_out = null;
        target.tv_backup_time = null;
        target.ly_sign_in = null;
    }
}
