/*
 * Connects BookmarkFragment's layout to its fields: bind looks up each id in the inflated source
 * and stores the view on the target, and unbind clears the same seven fields. The four clickable
 * ids R.id.mo, mq, mp and rn all route to the one target.onClick(View). That method switches on
 * the id, so each listener forwards the view it was given.
 */
package com.miterix.browser.activity.hisfav;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.anka.browset.R;

public class BookmarkFragment$$ViewBinder<T extends BookmarkFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is missing, so a layout without any of these ids
        // fails during bind instead of leaving a null field behind.
        view = finder.findRequiredView(source, R.id.nj, "field 'bookmark_recyclerView'");
        target.bookmark_recyclerView = finder.castView(view, R.id.nj, "field 'bookmark_recyclerView'");
        view = finder.findRequiredView(source, R.id.ka, "field 'll_bookmark_tools'");
        target.ll_bookmark_tools = view;
        view = finder.findRequiredView(source, R.id.n6, "field 'rl_bookmark_folder_bar'");
        target.rl_bookmark_folder_bar = view;
        view = finder.findRequiredView(source, R.id.uc, "field 'v_bookmark_empty'");
        target.v_bookmark_empty = view;
        view = finder.findRequiredView(source, R.id.mo, "field 'pop_delete' and method 'onClick'");
        target.pop_delete = view;
        // The debouncing listener drops a repeat tap that arrives in quick succession, so a burst
        // of taps runs target.onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.mq, "field 'pop_modify' and method 'onClick'");
        target.pop_modify = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.mp, "field 'pop_done' and method 'onClick'");
        target.pop_done = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // R.id.rn is bound only for its click and gets no field, which is why unbind has nothing
        // to clear for it.
        view = finder.findRequiredView(source, R.id.rn, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.bookmark_recyclerView = null;
        target.ll_bookmark_tools = null;
        target.rl_bookmark_folder_bar = null;
        target.v_bookmark_empty = null;
        target.pop_delete = null;
        target.pop_modify = null;
        target.pop_done = null;
    }
}
