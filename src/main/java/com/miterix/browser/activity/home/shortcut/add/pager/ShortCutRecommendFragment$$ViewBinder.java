/*
 * Binds the recommendation page's list and empty-state view by id, requiring both, and nulls them
 * on unbind.
 */
package com.miterix.browser.activity.home.shortcut.add.pager;

import android.view.View;

import butterknife.ButterKnife;

import com.anka.browset.R;

public class ShortCutRecommendFragment$$ViewBinder<T extends ShortCutRecommendFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        // These are the same ids as in the bookmark binder, since both pages inflate the same
        // layout.
        target.shortCutListRv = finder.castView((View) finder.findRequiredView(source, R.id.al, "field 'shortCutListRv'"), R.id.al, "field 'shortCutListRv'");
        target.empty_layout = (View) finder.findRequiredView(source, R.id.cx, "field 'empty_layout'");
    }

    @Override
    public void unbind(final T target) {
        target.shortCutListRv = null;
        target.empty_layout = null;
    }
}
