/*
 * Binds the eight GalleryActivity view fields to views found by id and clears them again on
 * unbind. Each findRequiredView call fails with the given field description when its id is absent
 * from the layout.
 */
package com.miterix.browser.activity.gallery;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.anka.browset.R;
import com.miterix.browser.activity.gallery.view.GalleryViewPager;

public class GalleryActivity$$ViewBinder<T extends GalleryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vk, "field 'mGalleryViewPager'");
    target.mGalleryViewPager = finder.castView(view, R.id.vk, "field 'mGalleryViewPager'");
    view = finder.findRequiredView(source, R.id.hq, "field 'mToolBarLeft'");
    target.mToolBarLeft = finder.castView(view, R.id.hq, "field 'mToolBarLeft'");
    view = finder.findRequiredView(source, R.id.sn, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.sn, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.ds, "field 'mToolBar'");
    target.mToolBar = finder.castView(view, R.id.ds, "field 'mToolBar'");
    view = finder.findRequiredView(source, R.id.hn, "field 'mBottomBarLeft'");
    target.mBottomBarLeft = finder.castView(view, R.id.hn, "field 'mBottomBarLeft'");
    view = finder.findRequiredView(source, R.id.ho, "field 'mBottomBarRight'");
    target.mBottomBarRight = finder.castView(view, R.id.ho, "field 'mBottomBarRight'");
    // mBottomBar is declared as a plain View, so it is assigned without castView.
    view = finder.findRequiredView(source, R.id.dr, "field 'mBottomBar'");
    target.mBottomBar = view;
    view = finder.findRequiredView(source, R.id.hp, "field 'mCling'");
    target.mCling = finder.castView(view, R.id.hp, "field 'mCling'");
  }

  /**
   * Nulling every bound field keeps the activity from holding views after unbinding; the same
   * eight fields are set in bind.
   */
  @Override public void unbind(T target) {
    target.mGalleryViewPager = null;
    target.mToolBarLeft = null;
    target.mTitle = null;
    target.mToolBar = null;
    target.mBottomBarLeft = null;
    target.mBottomBarRight = null;
    target.mBottomBar = null;
    target.mCling = null;
  }
}
