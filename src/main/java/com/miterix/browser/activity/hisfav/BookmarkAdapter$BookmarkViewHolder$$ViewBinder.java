/*
 * Looks up each view of a bookmark row by id with ButterKnife and assigns it to the matching
 * BookmarkViewHolder field; unbind sets all seven fields back to null. Every lookup is required,
 * so the row layout must contain all seven ids, or binding fails with a message naming the field.
 */
package com.miterix.browser.activity.hisfav;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.anka.browset.R;

public class BookmarkAdapter$BookmarkViewHolder$$ViewBinder<T extends BookmarkAdapter.BookmarkViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.k_, "field 'll_bookmark_item'");
    target.ll_bookmark_item = finder.castView(view, R.id.k_, "field 'll_bookmark_item'");
    view = finder.findRequiredView(source, R.id.gy, "field 'iv_bookmark_drag'");
    // Assigned without a cast because the drag handle field is declared as a plain View. The other
    // fields are cast to their declared widget types.
    target.iv_bookmark_drag = view;
    view = finder.findRequiredView(source, R.id.rr, "field 'tv_bookmark_title'");
    target.tv_bookmark_title = finder.castView(view, R.id.rr, "field 'tv_bookmark_title'");
    view = finder.findRequiredView(source, R.id.b8, "field 'cb_bookmark_item'");
    target.cb_bookmark_item = finder.castView(view, R.id.b8, "field 'cb_bookmark_item'");
    view = finder.findRequiredView(source, R.id.h0, "field 'iv_bookmark_icon'");
    target.iv_bookmark_icon = finder.castView(view, R.id.h0, "field 'iv_bookmark_icon'");
    view = finder.findRequiredView(source, R.id.gz, "field 'iv_bookmark_folder'");
    target.iv_bookmark_folder = finder.castView(view, R.id.gz, "field 'iv_bookmark_folder'");
    view = finder.findRequiredView(source, R.id.h1, "field 'iv_bookmark_more'");
    target.iv_bookmark_more = finder.castView(view, R.id.h1, "field 'iv_bookmark_more'");
  }

  @Override
  public void unbind(T target) {
    target.ll_bookmark_item = null;
    target.iv_bookmark_drag = null;
    target.tv_bookmark_title = null;
    target.cb_bookmark_item = null;
    target.iv_bookmark_icon = null;
    target.iv_bookmark_folder = null;
    target.iv_bookmark_more = null;
  }
}
