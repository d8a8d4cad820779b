/*
 * Draws one dot per adapter page of the attached ViewPager and moves the filled dot when the pager
 * reports a selected page. setViewPager registers the view as the pager's page-change listener and
 * reads the starting page, and onPageSelected keeps currentPage in step with it. onMeasure and
 * onDraw both read the page count from the pager's adapter. Scroll callbacks are left empty, so
 * the filled dot jumps from page to page instead of sliding.
 */
package com.miterix.browser.view.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.anka.browset.R;

/**
 * Row of dots under a ViewPager, one per page; the current page's dot is filled with the theme
 * colour, the others with the page colour, all outlined with the stroke colour.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels, 3dp: 9 px at density 3, where the stroke width set below is 3 px.
     */
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(0x80FFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        // The outline is fully transparent by default, so the stroke pass draws nothing visible
        // until setStrokeColor is called.
        strokePaint.setColor(0x00000000);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.base_theme_color));
    }

    public void setViewPager(ViewPager viewPager) {
        // The previous pager is unhooked first, so its page changes no longer move this
        // indicator's dot.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // The page count may differ from the previous pager's, so the width is measured again
        // before the redraw.
        requestLayout();
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    /**
     * No pager or no adapter counts as zero pages, which measures to padding and stroke only and
     * draws nothing.
     */
    private int getPageCount() {
        if (viewPager == null) return 0;
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        float strokeWidth = strokePaint.getStrokeWidth();
        // Fits count dots of 2r plus count-1 gaps of 2r, the stroke on both sides and one pixel
        // for rounding; 3 pages, r = 9 and stroke 3 give 54 + 36 + 6 + 1 = 97 plus padding.
        int wantedWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
                + Math.max(0, count - 1) * radius * 2 + strokeWidth * 2 + 1);
        int wantedHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + strokeWidth * 2 + 1);
        // resolveSize lets an exact size or a smaller limit from the parent override the wanted
        // size.
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) return;
        // Dots are spaced by four radii (two for the dot, two for the gap) and centred.
        float spacing = radius * 4;
        float totalWidth = (count - 1) * spacing;
        // startX is the first dot's centre: the width left over after the span between the first
        // and last centres is split equally on both sides.
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * spacing;
            // The filled dot is picked by index alone; if currentPage lies past the last page, no
            // dot is filled.
            canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : pagePaint);
            if (strokePaint.getStrokeWidth() > 0) {
                canvas.drawCircle(cx, cy, radius, strokePaint);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The pager calls this when a page becomes selected; the redraw moves the filled dot.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
