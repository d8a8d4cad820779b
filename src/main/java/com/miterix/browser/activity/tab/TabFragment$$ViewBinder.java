/*
 * Binds the views of the inflated tab page layout to TabFragment's fields and clears them again.
 * bind looks each view up by id through the Finder, casts it to the field's type and assigns it.
 * Six of the views also get a click listener that forwards to the fragment's single OnClick
 * method, which tells the views apart by comparing them with these fields. unbind nulls all
 * sixteen fields that bind set, so after it the fragment's view fields are null until the next
 * bind.
 */
package com.miterix.browser.activity.tab;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.anka.browset.R;
import com.miterix.browser.view.tab.RecyclerUnderlinePageIndicator;
import com.miterix.browser.view.tab.TabLayoutLayer;
import com.viewpagerindicator.as.library.pageview.RecyclerViewPager;

public class TabFragment$$ViewBinder<T extends TabFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every lookup is required: if the layout lacks one of these ids, binding stops with an
        // exception whose message uses the description string, so a layout change must keep every
        // id listed here.
        view = finder.findRequiredView(source, R.id.jx, "field 'layout_tab_list'");
        // castView casts to the declared field type inferred from the assignment; a view of
        // another class fails here rather than later at use.
        target.layout_tab_list = finder.castView(view, R.id.jx, "field 'layout_tab_list'");
        view = finder.findRequiredView(source, R.id.nv, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.nv, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.nu, "field 'rvp_indicator'");
        target.rvp_indicator = finder.castView(view, R.id.nu, "field 'rvp_indicator'");
        view = finder.findRequiredView(source, R.id.mz, "field 'recycler_grid_view'");
        target.recycler_grid_view = finder.castView(view, R.id.mz, "field 'recycler_grid_view'");
        view = finder.findRequiredView(source, R.id.na, "field 'rlTabCancle' and method 'OnClick'");
        target.rlTabCancle = finder.castView(view, R.id.na, "field 'rlTabCancle'");
        // DebouncingOnClickListener drops a click that arrives before its posted re-enable has
        // run, and that guard is shared by all such listeners, so a fast double tap on any of
        // these buttons reaches OnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.n_, "field 'rlTabAdd' and method 'OnClick'");
        target.rlTabAdd = finder.castView(view, R.id.n_, "field 'rlTabAdd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.nb, "field 'delTabButton' and method 'OnClick'");
        target.delTabButton = finder.castView(view, R.id.nb, "field 'delTabButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.nd, "field 'rl_tab_root'");
        target.rl_tab_root = finder.castView(view, R.id.nd, "field 'rl_tab_root'");
        view = finder.findRequiredView(source, R.id.j5, "field 'iv_tab_list_form' and method 'OnClick'");
        target.iv_tab_list_form = finder.castView(view, R.id.j5, "field 'iv_tab_list_form'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.j2, "field 'iv_tab_grid_form' and method 'OnClick'");
        target.iv_tab_grid_form = finder.castView(view, R.id.j2, "field 'iv_tab_grid_form'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.iy, "field 'iv_tab_add'");
        target.iv_tab_add = finder.castView(view, R.id.iy, "field 'iv_tab_add'");
        view = finder.findRequiredView(source, R.id.j3, "field 'iv_tab_incognito'");
        target.iv_tab_incognito = finder.castView(view, R.id.j3, "field 'iv_tab_incognito'");
        view = finder.findRequiredView(source, R.id.nc, "field 'rl_tab_incognito' and method 'OnClick'");
        target.rl_tab_incognito = finder.castView(view, R.id.nc, "field 'rl_tab_incognito'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.vb, "field 'view_left_gap'");
        // The two gap views and colorView are declared as plain View, so the found view is
        // assigned without a cast.
        target.view_left_gap = view;
        view = finder.findRequiredView(source, R.id.vg, "field 'view_right_gap'");
        target.view_right_gap = view;
        view = finder.findRequiredView(source, R.id.bk, "field 'colorView'");
        target.colorView = view;
    }

    @Override
    public void unbind(T target) {
        // Clears the same fields bind filled, in the same order.
        target.layout_tab_list = null;
        target.mRecyclerView = null;
        target.rvp_indicator = null;
        target.recycler_grid_view = null;
        target.rlTabCancle = null;
        target.rlTabAdd = null;
        target.delTabButton = null;
        target.rl_tab_root = null;
        target.iv_tab_list_form = null;
        target.iv_tab_grid_form = null;
        target.iv_tab_add = null;
        target.iv_tab_incognito = null;
        target.rl_tab_incognito = null;
        target.view_left_gap = null;
        target.view_right_gap = null;
        target.colorView = null;
    }
}
