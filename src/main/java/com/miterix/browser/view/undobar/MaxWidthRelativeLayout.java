/*
 * Caps this RelativeLayout's measured width at the android:maxWidth value taken from its XML
 * attributes. Each constructor that receives attributes reads the cap once, and onMeasure shrinks
 * the incoming width spec to the cap when the cap is smaller, keeping the parent's measure mode.
 */
package com.miterix.browser.view.undobar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

class MaxWidthRelativeLayout extends RelativeLayout {

    /**
     * Cap in pixels; it stays 0 when built without attributes and is -1 when the attribute is
     * absent, and onMeasure treats both as no cap.
     */
    private int maxWidth;

    public MaxWidthRelativeLayout(Context context) {
        super(context);
        loadMaxWidth(null);
    }

    public MaxWidthRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadMaxWidth(attrs);
    }

    public MaxWidthRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadMaxWidth(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaxWidthRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadMaxWidth(attrs);
    }

    private void loadMaxWidth(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, new int[] {android.R.attr.maxWidth});
            maxWidth = typedArray.getDimensionPixelSize(0, -1);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);

        // Example: maxWidth 600 against a 1080 px EXACTLY spec becomes 600 EXACTLY, while a 400 px
        // spec is left unchanged.
        if (maxWidth > 0 && maxWidth < specWidthSize) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, specWidthMode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
