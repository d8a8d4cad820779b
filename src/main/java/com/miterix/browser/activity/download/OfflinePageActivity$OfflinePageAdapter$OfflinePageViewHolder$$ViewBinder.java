/*
 * Fills the six view fields of an offline-page row holder from the row view passed as source. Each
 * view is found by its R.id as a required view and cast to the ImageView, TextView or LinearLayout
 * type of its field, and unbind nulls the same fields. The holder's constructor runs this binding
 * through ButterKnife.bind before it reads ll_offline_list, so bind must set that field first.
 */
package com.miterix.browser.activity.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.anka.browset.R;

public class OfflinePageActivity$OfflinePageAdapter$OfflinePageViewHolder$$ViewBinder<T extends OfflinePageActivity.OfflinePageAdapter.OfflinePageViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.i9, "field 'iv_offlinepage_icon'");
    target.iv_offlinepage_icon = finder.<ImageView>castView(view, R.id.i9, "field 'iv_offlinepage_icon'");
    view = finder.findRequiredView(source, R.id.t5, "field 'tv_offlinepage_title'");
    target.tv_offlinepage_title = finder.<TextView>castView(view, R.id.t5, "field 'tv_offlinepage_title'");
    view = finder.findRequiredView(source, R.id.t4, "field 'tv_offlinepage_size'");
    target.tv_offlinepage_size = finder.<TextView>castView(view, R.id.t4, "field 'tv_offlinepage_size'");
    // ll_offline_list is the row container that the adapter slides sideways; the holder
    // constructor sets its translation right after binding.
    view = finder.findRequiredView(source, R.id.ko, "field 'll_offline_list'");
    target.ll_offline_list = finder.<LinearLayout>castView(view, R.id.ko, "field 'll_offline_list'");
    view = finder.findRequiredView(source, R.id.i7, "field 'iv_offline_list_item'");
    target.iv_offline_list_item = finder.<ImageView>castView(view, R.id.i7, "field 'iv_offline_list_item'");
    view = finder.findRequiredView(source, R.id.i8, "field 'iv_offline_list_more'");
    target.iv_offline_list_more = finder.<ImageView>castView(view, R.id.i8, "field 'iv_offline_list_more'");
  }

  @Override public void unbind(T target) {
    target.iv_offlinepage_icon = null;
    target.tv_offlinepage_title = null;
    target.tv_offlinepage_size = null;
    target.ll_offline_list = null;
    target.iv_offline_list_item = null;
    target.iv_offline_list_more = null;
  }
}
