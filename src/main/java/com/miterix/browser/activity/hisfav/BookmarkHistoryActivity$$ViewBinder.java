/*
 * Copies the bookmark and history screen's views, looked up by resource id, into the matching
 * fields of the activity. It routes clicks on the back button and the right-hand button to the
 * activity's onClick through DebouncingOnClickListener, which drops rapid repeat taps. bind must
 * run before the activity touches those fields, and unbind sets each bound field back to null.
 */
package com.miterix.browser.activity.hisfav;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.anka.browset.R;
import com.miterix.browser.view.CommonTabLayout;
import com.miterix.browser.view.hisfav.BHViewPager;

public class BookmarkHistoryActivity$$ViewBinder<T extends BookmarkHistoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.vp_bookmark_history = finder.castView((View) finder.findRequiredView(source, R.id.vi, "field 'vp_bookmark_history'"), R.id.vi, "field 'vp_bookmark_history'");
        // The back view is looked up once and used twice: it is stored as iv_back and also given
        // the click listener.
        View view = (View) finder.findRequiredView(source, R.id.gx, "field 'iv_back' and method 'onClick'");
        target.iv_back = (ImageView) finder.castView(view, R.id.gx, "field 'iv_back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.bh_tab_layout = finder.castView((View) finder.findRequiredView(source, R.id.bw, "field 'bh_tab_layout'"), R.id.bw, "field 'bh_tab_layout'");
        target.tv_title = finder.castView((View) finder.findRequiredView(source, R.id.to, "field 'tv_title'"), R.id.to, "field 'tv_title'");
        view = (View) finder.findRequiredView(source, R.id.ie, "field 'iv_right_btn' and method 'onClick'");
        // iv_right_btn is declared as a plain View, so it is stored without a cast.
        target.iv_right_btn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The folder container also stays a plain View and gets no listener.
        target.fl_bookmark_folder_container = (View) finder.findRequiredView(source, R.id.dl, "field 'fl_bookmark_folder_container'");
    }

    @Override
    public void unbind(T target) {
        target.vp_bookmark_history = null;
        target.iv_back = null;
        target.bh_tab_layout = null;
        target.tv_title = null;
        target.iv_right_btn = null;
        target.fl_bookmark_folder_container = null;
    }
}
