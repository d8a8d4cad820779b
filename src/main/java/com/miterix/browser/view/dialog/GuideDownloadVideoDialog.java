/*
 * Shows a three-page swipeable guide in a dialog, with dot indicators, a back button, a
 * next/finish button and a skip button. initView looks up the views, builds three pages from one
 * layout and hands them to GuidePageAdapter, which fills each page's title and image by position.
 * A page-change listener keeps the dots, the back button's visibility and the next button's label
 * in step with the current page, and it logs each page view. The buttons either move the pager or
 * close the dialog.
 */
package com.miterix.browser.view.dialog;

import android.support.design.a.b_2;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseDialog;
import com.miterix.browser.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideDownloadVideoDialog extends BaseDialog{

    /**
     * Holds one child per page indicator. onPageSelected restyles the children by index, so child
     * i stands for page i.
     */
    LinearLayout dotsContainer;
    TextView nextButton;
    View prevButton;
    ViewPager viewPager;

    @Override
    protected float getBackgroundDimAmount() {
        return .2f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cg;
    }

    @Override
    protected boolean useWindowAnimations() {
        return false;
    }

    @Override
    protected void initView(View v) {
        this.dotsContainer = v.findViewById(R.id.em);
        this.nextButton = v.findViewById(R.id.en);
        // The skip control closes the dialog from any page and logs a skip event.
        v.findViewById(R.id.el).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideDownloadVideoDialog.this.dismiss();
                AnalyticsUtil.logEvent("guide", "guide_skip", "view_page_guide_skip");
            }
        });
        this.prevButton = v.findViewById(R.id.ek);
        this.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // This guard keeps the pager from going below page 0, and the move to the
                    // previous page is animated.
                    if (GuideDownloadVideoDialog.this.viewPager.getCurrentItem() > 0) {
                        GuideDownloadVideoDialog.this.viewPager.setCurrentItem(GuideDownloadVideoDialog.this.viewPager.getCurrentItem() - 1, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.viewPager = v.findViewById(R.id.eq);
        // All three pages are inflated from the same layout. Their text and image differ only
        // because GuidePageAdapter.instantiateItem sets them by position.
        List<View> pages = new ArrayList();
        View firstPage = b_2.g(R.layout.ch);
        View secondPage = b_2.g(R.layout.ch);
        View thirdPage = b_2.g(R.layout.ch);
        pages.add(firstPage);
        pages.add(secondPage);
        pages.add(thirdPage);
        this.viewPager.setAdapter(new GuidePageAdapter(pages));
        // The first page view is logged here because the listener below is added after the adapter
        // is set and reports only later page changes.
        AnalyticsUtil.logEvent("guide", "guide_detail", "pv_1");
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int i) {
            }

            public void onPageScrolled(int i, float v, int i1) {
            }

            public void onPageSelected(int i) {
                // prev is hidden only on the first page.
                GuideDownloadVideoDialog.this.prevButton.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                // Dot i gets the selected drawable only when i matches the selected page. For
                // example, on page 1, dots 0 and 2 get the unselected drawable.
                for (int i2 = 0; i2 < GuideDownloadVideoDialog.this.dotsContainer.getChildCount(); i2++) {
                    GuideDownloadVideoDialog.this.dotsContainer.getChildAt(i2).setBackgroundResource(i2 == i ? R.drawable.home_dial_guide_select_dot : R.drawable.home_dial_guide_unselect_dot);
                }
                // With three pages, index 2 is the last page, so the next button reads finish
                // there and shows the next-page text on every other page.
                if (i == GuideDownloadVideoDialog.this.viewPager.getAdapter().getCount() - 1) {
                    GuideDownloadVideoDialog.this.nextButton.setText(b_2.i(R.string.shortcut_text_finish));
                } else {
                    GuideDownloadVideoDialog.this.nextButton.setText(b_2.i(R.string.novel_reader_next_page));
                }
                // Logged page numbers are one-based, so page index 2 logs pv_3.
                AnalyticsUtil.logEvent("guide", "guide_detail", "pv_" + (i + 1));
            }
        });
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // On the last page the button closes the dialog instead of moving. The else
                    // branch advances one page, for example from index 1 to 2, which also switches
                    // the label to finish.
                    if (GuideDownloadVideoDialog.this.viewPager.getCurrentItem() == GuideDownloadVideoDialog.this.viewPager.getAdapter().getCount() - 1) {
                        GuideDownloadVideoDialog.this.dismiss();
                    } else if (GuideDownloadVideoDialog.this.viewPager.getCurrentItem() < GuideDownloadVideoDialog.this.viewPager.getAdapter().getCount() - 1) {
                        GuideDownloadVideoDialog.this.viewPager.setCurrentItem(GuideDownloadVideoDialog.this.viewPager.getCurrentItem() + 1, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Serves a fixed list of prebuilt page views. Each page view is itself the key object returned
     * by instantiateItem, which is why isViewFromObject compares identity.
     */
    class GuidePageAdapter extends PagerAdapter {
        List<View> pages;

        public GuidePageAdapter(List<View> list) {
            this.pages = list;
        }

        public int getCount() {
            return this.pages.size();
        }

        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Title and image are picked by position: index 0 keeps the defaults, and 1 or 2 replaces
         * them. The content is set again each time a page is added back.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = (View) this.pages.get(position);
            int titleId = R.string.guide_entrance_text_title_1;
            int imageId = R.drawable.guide_download_video_1;
            if (position == 1) {
                titleId = R.string.guide_entrance_text_title_2;
                imageId = R.drawable.guide_download_video_2;
            } else if (position == 2) {
                titleId = R.string.guide_entrance_text_title_3;
                imageId = R.drawable.guide_download_video_3;
            }
            ((TextView) itemView.findViewById(R.id.ep)).setText(titleId);
            ImageUtils.loadResource((ImageView) itemView.findViewById(R.id.eo), imageId, 0, false);
            // The same view object is added back after destroyItem removed it, so a page is never
            // inflated twice.
            container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return itemView;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view here detaches it from the pager, so instantiateItem can later add
            // the same view again.
            container.removeView((View) object);
        }
    }
}
