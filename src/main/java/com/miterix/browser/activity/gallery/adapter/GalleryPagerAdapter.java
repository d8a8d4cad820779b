package com.miterix.browser.activity.gallery.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.miterix.downloader.DownloadBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One full-screen image per page, loaded from the download's file path (a plain path or a
 * file/content URI string). A tap on a page is passed to the OnGalleryClickListener.
 */
public class GalleryPagerAdapter extends PagerAdapter implements View.OnClickListener {

    public interface OnGalleryClickListener {
        void onGalleryClick(View view);
    }

    private final Context context;
    private final List<DownloadBean> images = new ArrayList<>();
    /** The page views currently held by the pager. */
    private final List<ImageView> holders = new ArrayList<>();
    private OnGalleryClickListener galleryClickListener;

    public GalleryPagerAdapter(Context context) {
        this.context = context;
    }

    public void setOnGalleryClickListener(OnGalleryClickListener listener) {
        this.galleryClickListener = listener;
    }

    /**
     * Shows the given list (copied); every page is rebuilt, so removals show at once.
     */
    public void setData(List<DownloadBean> data) {
        images.clear();
        if (data != null) {
            images.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(this);
        // the application context: a load never throws for a screen that is closing
        Glide.with(context.getApplicationContext()).load(images.get(position).getFilePath())
                .fitCenter().dontAnimate().into(imageView);
        container.addView(imageView);
        holders.add(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView imageView = (ImageView) object;
        Glide.clear(imageView);
        container.removeView(imageView);
        holders.remove(imageView);
    }

    /**
     * Pages are not kept across data changes.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Stops the loads of all pages and drops their images (the screen is going away).
     */
    public void releaseViewHolder() {
        for (ImageView imageView : holders) {
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
        }
        holders.clear();
    }

    @Override
    public void onClick(View v) {
        if (galleryClickListener != null) {
            galleryClickListener.onGalleryClick(v);
        }
    }
}
