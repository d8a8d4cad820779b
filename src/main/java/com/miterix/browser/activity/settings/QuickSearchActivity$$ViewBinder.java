/*
 * Connects QuickSearchActivity's quick-search row, back arrow and title to their layout views.
 * findRequiredView and castView make a missing id or a wrong view type fail at bind time. No click
 * listeners are attached here, since the activity sets the back arrow's listener and the row's
 * switch listener itself, and unbind only nulls the three fields.
 */
package com.miterix.browser.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.anka.browset.R;
import com.miterix.browser.view.settings.SettingsItemView;

public class QuickSearchActivity$$ViewBinder<T extends QuickSearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pe, "field 'mQuickSeachItem'");
        target.mQuickSeachItem = finder.castView(view, R.id.pe, "field 'mQuickSeachItem'");
        view = finder.findRequiredView(source, R.id.gx, "field 'mBack'");
        target.mBack = finder.castView(view, R.id.gx, "field 'mBack'");
        view = finder.findRequiredView(source, R.id.to, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.to, "field 'mTitle'");
    }

    @Override
    public void unbind(T target) {
        target.mQuickSeachItem = null;
        target.mBack = null;
        target.mTitle = null;

    }
}
