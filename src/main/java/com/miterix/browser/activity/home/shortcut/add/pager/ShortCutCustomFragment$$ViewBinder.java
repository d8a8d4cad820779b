/*
 * Binds the custom-entry form: two text fields, two clear buttons, and an add button whose view is
 * not stored. Each of the three clickable views gets a DebouncingOnClickListener that forwards to
 * the fragment's single onClick, which then branches on the view id. unbind clears only the four
 * stored fields.
 */
package com.miterix.browser.activity.home.shortcut.add.pager;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.anka.browset.R;

public class ShortCutCustomFragment$$ViewBinder<T extends ShortCutCustomFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        target.et_title = finder.castView((View) finder.findRequiredView(source, R.id.oz, "field 'et_title'"), R.id.oz, "field 'et_title'");
        target.et_website = finder.castView((View) finder.findRequiredView(source, R.id.p0, "field 'et_website'"), R.id.p0, "field 'et_website'");
        // The clear-title button is both stored as a field and wired to onClick, so one lookup
        // serves both purposes.
        View view = (View) finder.findRequiredView(source, R.id.oq, "field 'short_cut_del_title' and method 'onClick'");
        target.short_cut_del_title = finder.castView(view, R.id.oq, "field 'short_cut_del_title'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onClick(v);
            }
        });
        // The clear-URL button follows the same store-and-wire pattern.
        view = (View) finder.findRequiredView(source, R.id.or, "field 'short_cut_del_url' and method 'onClick'");
        target.short_cut_del_url = finder.castView(view, R.id.or, "field 'short_cut_del_url'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.oy, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(final T target) {
        target.et_title = null;
        target.et_website = null;
        target.short_cut_del_title = null;
        target.short_cut_del_url = null;
    }
}
