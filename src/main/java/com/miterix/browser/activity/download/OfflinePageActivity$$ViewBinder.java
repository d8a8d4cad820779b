/*
 * Connects OfflinePageActivity's bound fields to views found in the given source. bind looks up
 * each view by its R.id as a required view and casts it to the field's type. unbind sets the same
 * six fields back to null. The two methods must cover the same fields, so a field added to bind
 * needs a matching reset in unbind.
 */
package com.miterix.browser.activity.download;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.anka.browset.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class OfflinePageActivity$$ViewBinder<T extends OfflinePageActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.to, "field 'tv_download_title'");
    target.tv_download_title = finder.castView(view, R.id.to, "field 'tv_download_title'");
    view = finder.findRequiredView(source, R.id.kx, "field 'lv_download_list'");
    target.lv_download_list = finder.<StickyListHeadersListView>castView(view, R.id.kx, "field 'lv_download_list'");
    // v_download_empty is declared as a plain View, so it is stored without a cast, unlike every
    // other field here.
    view = finder.findRequiredView(source, R.id.ug, "field 'v_download_empty'");
    target.v_download_empty = view;
    view = finder.findRequiredView(source, R.id.l3, "field 'ly_download_bottom_bar'");
    target.ly_download_bottom_bar = finder.<LinearLayout>castView(view, R.id.l3, "field 'ly_download_bottom_bar'");
    view = finder.findRequiredView(source, R.id.s3, "field 'tv_delete_cancel'");
    target.tv_delete_cancel = finder.<TextView>castView(view, R.id.s3, "field 'tv_delete_cancel'");
    view = finder.findRequiredView(source, R.id.s4, "field 'tv_delete_confirm'");
    target.tv_delete_confirm = finder.<TextView>castView(view, R.id.s4, "field 'tv_delete_confirm'");
  }

  @Override public void unbind(T target) {
    target.tv_download_title = null;
    target.lv_download_list = null;
    target.v_download_empty = null;
    target.ly_download_bottom_bar = null;
    target.tv_delete_cancel = null;
    target.tv_delete_confirm = null;
  }
}
