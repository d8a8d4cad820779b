package com.miterix.browser.activity.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.miterix.browser.config.AppSettings;
import com.miterix.browser.utils.EventUtils;
import com.plus.utils.DisplayUtils;

/**
 * Frame around the web page that turns a horizontal fling into back (to the right, 4018) or
 * forward (to the left, 4019) while the slide setting is on. Touches still reach the page.
 */
public class SwipeGestureLayout extends FrameLayout {

    private boolean gestureEnable = true;
    private final GestureDetector detector;

    public SwipeGestureLayout(Context context) {
        this(context, null);
    }

    public SwipeGestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Mostly horizontal and at least a quarter of the width.
                if (Math.abs(dx) > Math.abs(dy) * 2 && Math.abs(dx) > getWidth() / 4f
                        && Math.abs(dx) > DisplayUtils.dpToPx(80)) {
                    EventUtils.post(dx > 0 ? 4018 : 4019);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Off while the video drawer is open.
     */
    public void setGestureEnable(boolean enable) {
        this.gestureEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (gestureEnable && AppSettings.isSlideEnabled()) {
            detector.onTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
