/*
 * Binds the add screen's tab strip and pager fields to their views by id, failing through
 * findRequiredView if either is missing, and nulls both on unbind.
 */
package com.miterix.browser.activity.home.shortcut.add;

import android.view.View;

import butterknife.ButterKnife;

import com.anka.browset.R;

public class AddShortCutFragment$$ViewBinder<T extends AddShortCutFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        // castView casts to the field's declared type, so the view at R.id.a7 must be a
        // CommonTabLayout.
        target.commonTabLayout = finder.castView((View) finder.findRequiredView(source, R.id.a7, "field 'commonTabLayout'"), R.id.a7, "field 'commonTabLayout'");
        target.shortCutViewPager = finder.castView((View) finder.findRequiredView(source, R.id.a8, "field 'shortCutViewPager'"), R.id.a8, "field 'shortCutViewPager'");
    }

    @Override
    public void unbind(final T target) {
        target.commonTabLayout = null;
        target.shortCutViewPager = null;
    }
}
