/*
 * Two positions are tracked apart: currentIndex decides which tab is selected and coloured,
 * through updateTabs, while scrollPosition and scrollOffset place the drawn indicator in
 * dispatchDraw. An attached pager feeds both, with onPageScrolled sliding the indicator during a
 * swipe and onPageSelected moving the highlight. setTabTitles rebuilds every tab view, and stored
 * colours and text size are reapplied to the new views.
 */
package com.miterix.browser.activity.home.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anka.browset.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs over a ViewPager, with a line under the selected one. A tap on a tab turns
 * the pager to that page (TabClickListener), and a page change moves the selection.
 */
public class HomeTabLayout extends LinearLayout implements ViewPager.OnPageChangeListener {
    ViewPager viewPager;
    private final List<TextView> tabViews = new ArrayList<>();
    private int selectColor;
    private int defaultColor;
    private int textSize;
    private int currentIndex;
    private int scrollPosition;
    private float scrollOffset;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;

    public HomeTabLayout(Context context) {
        this(context, null);
    }

    public HomeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        selectColor = android.support.design.a.b_2.c(R.color.home_news_title_select);
        defaultColor = android.support.design.a.b_2.c(R.color.home_news_title_unselect);
        // Two dp converted to pixels and truncated by the cast; on a screen with density 3.0 the
        // indicator is 6 px tall.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics());
    }

    /**
     * One tab per title, in page order.
     */
    public void setTabTitles(List<String> titles) {
        removeAllViews();
        tabViews.clear();
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                TextView tab = new TextView(getContext());
                tab.setText(titles.get(i));
                tab.setGravity(Gravity.CENTER);
                // A size of 0 means none was set, so the tab keeps the TextView default.
                if (textSize > 0) {
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                // Each listener captures its own index i, the page that tab stands for.
                tab.setOnClickListener(new TabClickListener(this, i));
                // Zero width with weight 1 gives each tab an equal share of the row, so all tabs
                // have the same width.
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
                tabViews.add(tab);
            }
        }
        // currentIndex is not reset here; if the new list is shorter than that index, no tab is
        // highlighted and dispatchDraw skips the indicator.
        updateTabs();
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the old pager so its page changes stop driving this layout.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            // Starts in step with the pager, with the indicator resting exactly under its current
            // page.
            currentIndex = pager.getCurrentItem();
            scrollPosition = currentIndex;
            scrollOffset = 0;
        }
        updateTabs();
    }

    /**
     * Only updates the tabs and indicator; the pager is not turned.
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
        scrollPosition = index;
        scrollOffset = 0;
        updateTabs();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setSelectColor(int color) {
        selectColor = color;
        updateTabs();
    }

    public void setDefaultColor(int color) {
        defaultColor = color;
        updateTabs();
    }

    /**
     * @param size text size in pixels
     */
    public void setTextSize(int size) {
        // Kept so tabs built by a later setTabTitles get the same size.
        textSize = size;
        for (TextView tab : tabViews) {
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tab = tabViews.get(i);
            tab.setSelected(i == currentIndex);
            tab.setTextColor(i == currentIndex ? selectColor : defaultColor);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Covers an empty tab list and a position left over from an earlier, longer list.
        if (scrollPosition < 0 || scrollPosition >= tabViews.size()) {
            return;
        }
        View tab = tabViews.get(scrollPosition);
        // Slides by the fraction of a tab width; a tab at left 100 and width 200 with offset 0.25
        // gives left 150, so the indicator spans 150 to 350, a quarter of the way to the next tab.
        float left = tab.getLeft() + scrollOffset * tab.getWidth();
        indicatorPaint.setColor(selectColor);
        canvas.drawRect(left, getHeight() - indicatorHeight, left + tab.getWidth(), getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe position is the page at the left edge and positionOffset runs from 0
        // toward 1 as the next page comes in.
        scrollPosition = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Only the highlight changes here; the indicator is already placed by onPageScrolled.
        currentIndex = position;
        updateTabs();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
