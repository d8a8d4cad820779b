/*
 * Binds SelectFileActivity's views and clicks. Each required view is looked up by id and stored in
 * its field where there is one, and three views get a listener that forwards to the activity's
 * onClick. unbind clears the four fields but leaves the listeners on the views.
 */
package com.miterix.browser.activity.download;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.anka.browset.R;

public class SelectFileActivity$$ViewBinder<T extends SelectFileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // so these strings only shape that error.
    view = (View) finder.findRequiredView(source, R.id.rt, "field 'tv_cancle' and method 'onClick'");
    target.tv_cancle = (TextView) finder.castView(view, R.id.rt, "field 'tv_cancle'");
    // DebouncingOnClickListener drops clicks that arrive before its posted reset runs, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.t6, "field 'tv_ok' and method 'onClick'");
    target.tv_ok = (TextView) finder.castView(view, R.id.t6, "field 'tv_ok'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.lv_filepath = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.ky, "field 'lv_filepath'"), R.id.ky, "field 'lv_filepath'");
    target.tv_title_settings = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.to, "field 'tv_title_settings'"), R.id.to, "field 'tv_title_settings'");
    // This view has no field; only its click is bound.
    view = (View) finder.findRequiredView(source, R.id.gx, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tv_cancle = null;
    target.tv_ok = null;
    target.lv_filepath = null;
    target.tv_title_settings = null;
  }
}
