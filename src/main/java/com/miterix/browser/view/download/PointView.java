/*
 * Draws a single anti-aliased dot in a fixed color at a point set from outside, and draws nothing
 * while that point is null. setMPointF is the setter that an ObjectAnimator drives through the
 * property name mPointF.
 */
package com.miterix.browser.view.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.anka.browset.R;
import com.plus.utils.DisplayUtils;

public class PointView extends View {
    private PointF point;
    private Paint paint;
    /**
     * The 10 here is replaced in the constructor by 3dp converted to pixels.
     */
    private float radius = 10;

    public PointView(Context context) {
        this(context, null);
    }

    public PointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.download_point_view_color));
        radius = DisplayUtils.dpToPx(3.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (point != null) {
            canvas.drawCircle(point.x, point.y, radius, paint);
        }
    }

    /**
     * Stores the reference, not a copy, and asks for a redraw. Because PointEvaluator returns the
     * same object on each frame, the stored point moves along with it.
     */
    public void setMPointF(PointF pointF) {
        this.point = pointF;
        invalidate();
    }
}
