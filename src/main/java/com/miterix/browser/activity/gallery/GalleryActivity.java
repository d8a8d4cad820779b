/*
 * Shows images in a pager, either downloaded images passed in as a list or one image taken from an
 * incoming intent. initView asks for storage permissions. Only when they are granted does it set
 * the listeners and adapter and run handleIntent; a denial finishes the activity. handleIntent
 * fills images, which DeleteConfirmListener later shrinks. A page tap toggles the bars,
 * bottom-left shares and bottom-right opens the delete dialog. onStop logs the seconds since the
 * last onResume and posts 6009 after any deletion.
 */
package com.miterix.browser.activity.gallery;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.anka.browset.R;
import com.miterix.browser.activity.gallery.adapter.GalleryPagerAdapter;
import com.miterix.browser.activity.gallery.view.GalleryViewPager;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.PermissionUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.downloader.DownloadBean;
import com.plus.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import base.app.prefs.store.PrefsHelper;

public class GalleryActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, GalleryPagerAdapter.OnGalleryClickListener {

    public static final String TAG = "GalleryActivity";
    @Bind(R.id.vk)
    GalleryViewPager mGalleryViewPager;
    @Bind(R.id.hq)
    ImageView mToolBarLeft;
    @Bind(R.id.sn)
    TextView mTitle;
    @Bind(R.id.ds)
    FrameLayout mToolBar;
    @Bind(R.id.hn)
    ImageView mBottomBarLeft;
    @Bind(R.id.ho)
    ImageView mBottomBarRight;
    @Bind(R.id.dr)
    View mBottomBar;
    @Bind(R.id.hp)
    ImageView mCling;
    /**
     * Stays null until permission is granted, so code that may run earlier checks it first.
     */
    GalleryPagerAdapter pagerAdapter;
    /**
     * Shared with DeleteConfirmListener, which removes the deleted entry and re-feeds the adapter.
     */
    List<DownloadBean> images = new ArrayList<>();
    /**
     * Set in each onResume; onStop measures the viewing time from it.
     */
    private long resumeTime;
    /**
     * Set when the intent carries no "info" list. The one entry's path is then the intent's URI
     * string (file or content URI).
     */
    private boolean singleImageMode;
    /**
     * Set once a drag starts; the title is refreshed when the pager leaves the dragging state.
     */
    private int scrollState;
    /**
     * Set only by DeleteConfirmListener.
     */
    boolean hasDeletions;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hn:
                final int curPosition = mGalleryViewPager.getCurrentItem();
                // The position can point past the list after a deletion, so out-of-range positions
                // and an empty list do nothing.
                if (images.size() == 0 || images.size() <= curPosition)
                    break;
                final DownloadBean bean = images.get(curPosition);
                Uri imageUri = Uri.parse(bean.getFilePath());
                // A file URI or stored path is shared by its path; a content URI (single-image
                // mode) has no path of its own and is shared as it is.
                String filePath = singleImageMode && ContentResolver.SCHEME_CONTENT.equals(imageUri.getScheme()) ? bean.getFilePath() : imageUri.getPath();
                CommonUtils.shareImage(this, "", filePath);
                break;
            case R.id.ho:
                final int position = mGalleryViewPager.getCurrentItem();
                if (images.size() == 0 || images.size() <= position)
                    break;
                final DownloadBean imageInfo = images.get(position);
                // Clicking anywhere in this content view flips the selected state of its R.id.uf
                // child. DeleteConfirmListener reads that state to decide whether to delete the
                // file itself.
                View view = View.inflate(this, R.layout.bi, null);
                final View view1 = view.findViewById(R.id.uf);
                view.setOnClickListener(new SelectToggleListener(this , view1));
                CustomDialog confirmDialog = new CustomDialog.Builder(this)
                        .setTitle(R.string.download_list_delete_selected_tasks)
                        .setView(view)
                        .setPositiveButton(R.string.base_ok, new DeleteConfirmListener(this , imageInfo , view1))
                        .setNegativeButton(R.string.base_cancel, null)
                        .create();
                confirmDialog.show();
                break;

            case R.id.hq:
                onBackPressed();
                break;
            case R.id.hp:
                updateWakeLock();
                break;
            default:
                break;
        }
    }


    @Override
    public void onGalleryClick(View view) {
        if (mBottomBar != null && mToolBar != null) {
            // A non-zero translationY means the bars are slid away, so they are shown; otherwise
            // they are hidden.
            animateBars(mBottomBar.getTranslationY() != (float) (0));
        }
    }



    @Override
    protected void onStop() {
        if (hasDeletions) {
            EventUtils.post(6009);
        }
        // Float division keeps the fraction before rounding; for example, 12,600 ms gives 12.6,
        // which rounds to 13 seconds.
        int galleryTime = Math.round((System.currentTimeMillis() - resumeTime) / 1000.f);
        Map<String,String> map = new HashMap<>();
        map.put("gallery_time",String.valueOf(galleryTime));
        AnalyticsUtil.logEventMap("gallery_show_time",map);
        super.onStop();
    }

    @Override
    public void onNightMode() {
    }


    @Override
    protected int getStatusBarColor() {
        return android.support.design.a.b_2.c(android.R.color.black);
    }

    @Override
    public int getLayoutId() {
        return R.layout.af;
    }


    private void handleIntent(Intent intent) {
        if (intent != null) {
            List<DownloadBean> downloads = intent.getParcelableArrayListExtra("info");
            int position = intent.getIntExtra("position", 0);
            images.clear();
            if (downloads != null) {
                // The target is taken from the unfiltered list, so position must index that list;
                // this lets the selection be remapped after filtering.
                final DownloadBean target = downloads.get(position);
                for (int index = 0; index < downloads.size(); ++index) {
                    DownloadBean bean = downloads.get(index);
                    // Keeps only entries whose tag starts with "image" and whose status is 200;
                    // an untagged download is skipped.
                    if (bean.getTag() == null || !bean.getTag().startsWith("image") || bean.getStatus() != 200) {
                        continue;
                    }
                    images.add(bean);
                }
                // Example: downloads [video A, image B, image C] with position 2 targets C; images
                // becomes [B, C], and indexOf gives 1. A filtered-out target gives -1, which
                // clamps to 0.
                position = Math.max(images.indexOf(target), 0);
            } else {
                singleImageMode = true;
                DownloadBean bean = new DownloadBean();
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                final String type = intent.getType();
                // The tag is set only for image/ MIME types; any other type leaves the bean
                // untagged.
                if (type != null) {
                    if (type.contains("image/")) {
                        bean.setTag(type);
                    }
                }
                // EXTRA_STREAM is preferred, with the intent's data URI as the fallback. With
                // neither, images stays empty.
                if (uri == null) {
                    uri = intent.getData();
                }
                if (uri != null) {
                    bean.setFilePath(uri.toString());
                    images.add(bean);
                }
            }
            if (pagerAdapter != null) {
                pagerAdapter.setData(images);
            }
            // Also runs from onNewIntent, which replaces the whole list and resets the position.
            mGalleryViewPager.setCurrentItem(position);
            updateTitle(position);
            showClingForOrientation(getResources().getConfiguration().orientation);
        }
    }


    private void animateBars(boolean show){
        if(show){
            // Showing slides the toolbar down from its own height above and the bottom bar up from
            // its height below, back to 0 over 250 ms; hiding reverses this.
            ObjectAnimator.ofFloat(mToolBar, "translationY", -mToolBar.getHeight(), 0).setDuration(250).start();
            ObjectAnimator.ofFloat(mBottomBar, "translationY", mBottomBar.getHeight(), 0).setDuration(250).start();
        }else {
            ObjectAnimator.ofFloat(mToolBar, "translationY", 0, -mToolBar.getHeight()).setDuration(250).start();
            ObjectAnimator.ofFloat(mBottomBar, "translationY", 0, mBottomBar.getHeight()).setDuration(250).start();
        }
    }

    final  void updateTitle(int position) {
        // Example: with 3 items, position 1 shows "2/3". A position at or past the count is
        // clamped, so position 3 of 3 after a deletion shows "3/3", and an empty adapter shows
        // "0/0".
        int current = position >= pagerAdapter.getCount() ? pagerAdapter.getCount() : position + 1;
        mTitle.setText(current + "/" + pagerAdapter.getCount());
    }


    private void showClingForOrientation(int orientation) {
        // The cling shows only while "gallery_cling" reads true (the default) and there are at
        // least two images to swipe between.
        if (!PrefsHelper.getBoolean(true, "gallery_cling") || images.size() < 2) {
            return;
        }
        // Orientations other than landscape and portrait keep whatever image the cling already
        // had.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCling.setImageResource(R.drawable.cling_gallery_landscape);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mCling.setImageResource(R.drawable.cling_gallery_portrait);
        }
        mCling.setBackgroundResource(R.color.base_dialog_background);
        mCling.setVisibility(View.VISIBLE);
    }


    /**
     * Hides the cling and writes false under "gallery_cling" with SPUtils; it runs on a cling tap
     * and on back while the cling is visible.
     */
    private void updateWakeLock() {
        mCling.setImageDrawable(null);
        mCling.setBackground(null);
        mCling.setVisibility(View.GONE);
        SPUtils.put("gallery_cling", false);
    }

    @Override
    public void initView(View view) {
        String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionUtils.requestPermission(this, permissions, new PermissionUtils.PermissionListener() {
            @Override
            public void onGranted() {
                // The grant can arrive after the activity is gone, so setup is skipped then.
                if (isDestroyed()){
                    return ;
                }
                mToolBarLeft.setOnClickListener(GalleryActivity.this);
                mBottomBarLeft.setOnClickListener(GalleryActivity.this);
                mBottomBarRight.setOnClickListener(GalleryActivity.this);
                mCling.setOnClickListener(GalleryActivity.this);
                mCling.setVisibility(View.GONE);
                pagerAdapter = new GalleryPagerAdapter(GalleryActivity.this);
                pagerAdapter.setOnGalleryClickListener(GalleryActivity.this);
                mGalleryViewPager.setAdapter(pagerAdapter);
                setPageViewListenerCompat(true);
                handleIntent(getIntent());
                // A single intent image gets no delete button; sharing stays available.
                if (singleImageMode) {
                    mBottomBarRight.setVisibility(View.GONE);
                }
                AnalyticsUtil.logEvent("gallery_enter");
            }

            @Override
            public void onDenied() {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses a visible cling; only a second back leaves the screen.
        if (mCling != null && mCling.getVisibility() == View.VISIBLE) {
            updateWakeLock();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        showClingForOrientation(newConfig.orientation);
    }

    @Override
    protected void onDestroy() {
        // A non-null adapter means onGranted ran and added the page listener, so it is removed
        // only then.
        if (pagerAdapter != null) {
            setPageViewListenerCompat(false);
            pagerAdapter.releaseViewHolder();
        }
        super.onDestroy();
    }

    @Override
    public void onEvent(EventInfo info) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            scrollState = ViewPager.SCROLL_STATE_DRAGGING;
        }
        // Example: DRAGGING then SETTLING refreshes the title once and stores SETTLING. The
        // following IDLE does nothing, because scrollState is no longer DRAGGING.
        if (scrollState == ViewPager.SCROLL_STATE_DRAGGING && state != ViewPager.SCROLL_STATE_DRAGGING) {
            updateTitle(mGalleryViewPager.getCurrentItem());
            scrollState = state;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void setPageViewListenerCompat(boolean isAdd) {
        // API 23 and newer add or remove this listener alone; older versions replace the single
        // listener, or clear it with null.
        if (isAdd) {
            if (Build.VERSION.SDK_INT >= 23) {
                mGalleryViewPager.addOnPageChangeListener(this);
            } else {
                mGalleryViewPager.setOnPageChangeListener(this);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                mGalleryViewPager.removeOnPageChangeListener(this);
            } else {
                mGalleryViewPager.setOnPageChangeListener(null);
            }
        }
    }
}
