package com.miterix.browser.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Root of the tab page. It covers the web page below it, so touches on its empty parts stop here,
 * and it carries the flag that tells whether back currently closes the tab page.
 */
public class TabLayoutLayer extends FrameLayout {

    private boolean interceptBack = false;

    public TabLayoutLayer(Context context) {
        super(context);
    }

    public TabLayoutLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInterceptBack(boolean interceptBack) {
        this.interceptBack = interceptBack;
    }

    public boolean isInterceptBack() {
        return interceptBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
