/*
 * Draws a bar one page wide under a RecyclerViewPager and slides it along as the pager scrolls. A
 * RecyclerView scroll listener turns the horizontal scroll offset into a fractional page position
 * during scrolling and snaps it to the pager's current page when scrolling stops. onDraw splits
 * the view's inner width by the adapter's item count and draws the segment at that position.
 * setViewPager moves the listener from the old pager to the new one.
 */
package com.miterix.browser.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.anka.browset.R;
import com.viewpagerindicator.as.library.pageview.RecyclerViewPager;

/**
 * Underline under the tab pager: the view's width is split into one segment per page and the
 * segment of the shown page is drawn, following the pager while it scrolls.
 */
public class RecyclerUnderlinePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerViewPager viewPager;
    /**
     * Page shown, with the fraction scrolled towards the next one.
     */
    private float position = 0;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Each page is taken to scroll by the pager's inner width.
            int pageWidth = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView
                    .getPaddingRight();
            // With zero width or no children there is no usable offset, so position keeps its last
            // value.
            if (pageWidth > 0 && recyclerView.getChildCount() > 0) {
                // A page width of 1000 and an offset of 1500 give position 1.5, half way from the
                // second page to the third.
                position = recyclerView.computeHorizontalScrollOffset() / (float) pageWidth;
                invalidate();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && viewPager != null) {
                // When scrolling settles, the fraction is replaced by the pager's whole page
                // number, so the bar rests exactly on one segment.
                setCurrentItem(viewPager.getCurrentPosition());
            }
        }
    };

    public RecyclerUnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public RecyclerUnderlinePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerUnderlinePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(ContextCompat.getColor(context, R.color.base_theme_color));
    }

    /**
     * Follows this pager; called again with the same pager it only redraws.
     */
    public void setViewPager(RecyclerViewPager pager) {
        // The listener moves only when the pager changes, so it is never added twice to the same
        // pager.
        if (viewPager != pager) {
            if (viewPager != null) {
                viewPager.removeOnScrollListener(scrollListener);
            }
            viewPager = pager;
            if (pager != null) {
                pager.addOnScrollListener(scrollListener);
            }
        }
        invalidate();
    }

    public void setCurrentItem(int item) {
        position = item;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getItemCount();
        if (count == 0) {
            return;
        }
        float left = getPaddingLeft();
        float segment = (getWidth() - left - getPaddingRight()) / (float) count;
        // The position is clamped between the first and last page, so overscroll cannot push the
        // bar outside the view.
        float page = Math.max(0, Math.min(position, count - 1));
        // A width of 300 with no padding and 3 pages gives segments of 100; position 1.5 draws
        // from 150 to 250.
        float start = left + segment * page;
        canvas.drawRect(start, getPaddingTop(), start + segment, getHeight() - getPaddingBottom(),
                paint);
    }
}
