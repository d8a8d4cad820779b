/*
 * Connects SettingsActivity's view fields and click handlers to views in an inflated hierarchy.
 * bind finds each view through the ButterKnife Finder from the given source. Where a field exists,
 * it casts the view into that field. It then attaches a debouncing listener that sends taps to
 * onItemClick with the tapped view or, for the back icon, to onBack. Four views are bound as
 * fields only and eight for clicks only, with no field. unbind nulls every field that bind
 * assigned, so the fields are valid only between the two calls.
 */
package com.miterix.browser.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.anka.browset.R;
import com.miterix.browser.view.settings.SettingsItemView;

/**
 * The type parameter lets the same binder fill any subclass of SettingsActivity, because it only
 * touches fields and methods declared on SettingsActivity.
 */
public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each listener captures target rather than view, so
        // reassigning view afterwards does not change what earlier listeners call.
        View view;
        view = finder.findRequiredView(source, R.id.p9, "field 'siv_clear_history' and method 'onItemClick'");
        // castView checks the found view against the field's declared type, SettingsItemView for
        // this row, and reports a mismatch using the same description text.
        target.siv_clear_history = finder.castView(view, R.id.p9, "field 'siv_clear_history'");
        // DebouncingOnClickListener drops further clicks on this or any other debounced view until
        // a re-enable posted to the main thread has run. This keeps a fast double tap from opening
        // a child screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed through so that onItemClick can branch on its id.
                target.onItemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.pi, "field 'siv_search_engine' and method 'onItemClick'");
        target.siv_search_engine = finder.castView(view, R.id.pi, "field 'siv_search_engine'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.om, "field 'setting_item_ua' and method 'onItemClick'");
        target.setting_item_ua = finder.castView(view, R.id.om, "field 'setting_item_ua'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.pl, "field 'siv_sync' and method 'onItemClick'");
        target.siv_sync = finder.castView(view, R.id.pl, "field 'siv_sync'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.pm, "field 'siv_update' and method 'onItemClick'");
        target.siv_update = finder.castView(view, R.id.pm, "field 'siv_update'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        // No listener is set here. ll_settings, layout_title_bar, tv_title_settings and
        // ll_settings_item_child are bound only as fields.
        view = finder.findRequiredView(source, R.id.kr, "field 'll_settings'");
        target.ll_settings = finder.castView(view, R.id.kr, "field 'll_settings'");
        // The back icon is the only view routed to onBack instead of onItemClick.
        view = finder.findRequiredView(source, R.id.gx, "field 'iv_back_settings' and method 'onBack'");
        target.iv_back_settings = finder.castView(view, R.id.gx, "field 'iv_back_settings'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // onBack takes no argument, so the clicked view is dropped.
                target.onBack();
            }
        });
        view = finder.findRequiredView(source, R.id.jy, "field 'layout_title_bar'");
        target.layout_title_bar = finder.castView(view, R.id.jy, "field 'layout_title_bar'");
        view = finder.findRequiredView(source, R.id.to, "field 'tv_title_settings'");
        target.tv_title_settings = finder.castView(view, R.id.to, "field 'tv_title_settings'");
        view = finder.findRequiredView(source, R.id.kt, "field 'll_settings_item_child'");
        target.ll_settings_item_child = finder.castView(view, R.id.kt, "field 'll_settings_item_child'");
        view = finder.findRequiredView(source, R.id.pb, "field 'siv_font_size' and method 'onItemClick'");
        target.siv_font_size = finder.castView(view, R.id.pb, "field 'siv_font_size'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ph, "field 'siv_save_password' and method 'onItemClick'");
        target.siv_save_password = finder.castView(view, R.id.ph, "field 'siv_save_password'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.pc, "field 'siv_full_version' and method 'onItemClick'");
        target.siv_full_version = finder.castView(view, R.id.pc, "field 'siv_full_version'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.pj, "field 'siv_set_as_default_browser' and method 'onItemClick'");
        target.siv_set_as_default_browser = finder.castView(view, R.id.pj, "field 'siv_set_as_default_browser'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.pk, "field 'siv_set_language' and method 'onItemClick'");
        target.siv_set_language = finder.castView(view, R.id.pk, "field 'siv_set_language'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        // From here on, views are bound for clicks only. No field receives them, so unbind has
        // nothing to clear for these eight ids, and the activity reaches them only through
        // onItemClick's id switch.
        view = finder.findRequiredView(source, R.id.p7, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.pd, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.pe, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.p5, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.p_, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.pa, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.pf, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.pg, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // After this, anything that reads these fields, such as the null checks in onResume, sees
        // null rather than a stale view.
        target.siv_clear_history = null;
        target.siv_search_engine = null;
        target.setting_item_ua = null;
        target.siv_sync = null;
        target.siv_update = null;
        target.ll_settings = null;
        target.iv_back_settings = null;
        target.layout_title_bar = null;
        target.tv_title_settings = null;
        target.ll_settings_item_child = null;
        target.siv_font_size = null;
        target.siv_save_password = null;
        target.siv_full_version = null;
        target.siv_set_as_default_browser = null;
        target.siv_set_language = null;
    }
}
