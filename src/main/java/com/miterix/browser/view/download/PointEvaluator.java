/*
 * Computes points on a quadratic Bezier curve between an animator's start and end values, bending
 * toward a fixed control point given at construction.
 */
package com.miterix.browser.view.download;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class PointEvaluator implements TypeEvaluator<PointF>{
    PointF controlPoint;
    /**
     * Reused on every call, so each result is overwritten by the next evaluation; a caller that
     * keeps the reference sees it move.
     */
    PointF tempPoint = new PointF();

    public PointEvaluator(PointF controlPoint) {
        this.controlPoint = controlPoint;
    }

    // 二阶贝塞尔曲线
    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        PointF controlPoint = this.controlPoint;
        PointF tempPoint = this.tempPoint;
        // B(t) = (1-t)^2*start + 2t(1-t)*control + t^2*end. At t = 0.5 with start (0,0), control
        // (100,0) and end (100,100), x = 0 + 50 + 25 = 75 and y = 0 + 0 + 25 = 25.
        tempPoint.x = (1 - fraction) * (1 - fraction)
                * startValue.x + 2 * fraction * (1 - fraction) *
                controlPoint.x + fraction * fraction * endValue.x;
        tempPoint.y = (1 - fraction) * (1 - fraction)
                * startValue.y + 2 * fraction * (1 - fraction) *
                controlPoint.y + fraction * fraction * endValue.y;
        return tempPoint;
    }
}
