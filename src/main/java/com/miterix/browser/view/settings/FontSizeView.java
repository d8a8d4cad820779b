/*
 * A custom slider with evenly spaced step marks, drawn entirely in onDraw: a small "A" over the
 * first mark, a label over the third, a large "A" over the last, a baseline with a tick at each
 * mark, and a round thumb. onSizeChanged computes the mark positions from the width and must run
 * before drawing, because onDraw reads stepPoints. Touches move the thumb freely. On release the
 * thumb snaps to the first mark within half a step and the index is reported to
 * OnChangeCallbackListener.
 */
package com.miterix.browser.view.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.design.a.b_2;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.anka.browset.R;
import com.plus.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Colors, text sizes and stroke width only feed the paints built in the constructor. defaultIndex,
 * stepCount and thumbRadius are read again in onSizeChanged.
 */
public class FontSizeView extends View {
    /**
     * 默认的line画笔颜色
     */
    private int defaultLineColor = Color.rgb(33, 33, 33);
    /**
     * 默认分割段数
     */
    private int defaultStepCount = 5;
    /**
     * 滑块恢复的颜色
     */
    private int unsetColor = -1;
    /**
     * 默认的滑块半径
     */
    private int defaultThumbRadius = DisplayUtils.dpToPx(34);
    /**
     * 默认的线宽
     */
    private int defaultStrokeWidth = DisplayUtils.dpToPx(1);
    /**
     * 默认选中的位置
     */
    private int defaultIndex = 2;
    /**
     * 分割线段数
     */
    private int stepCount = 4;
    /**
     * line画笔的颜色
     */
    private int lineColor = getResources().getColor(R.color.fontsize_line_color);
    /**
     * 文字颜色
     */
    private int textColor = getResources().getColor(R.color.fontsize_selector_text_color);
    /**
     * 小号字体文字大小
     */
    private int smallTextSize = 14, mediumTextSize = 18, largeTextSize = 26;
    /**
     * 滑块的颜色
     */
    private int thumbColor = -1;
    /**
     * 滑块的半径
     */
    private int thumbRadius;
    /**
     * 画line的画笔样式
     */
    private Paint linePaint, smallTextPaint, largeTextPaint, labelPaint, thumbPaint;
    /**
     * 线宽
     */
    private int strokeWidth = defaultStrokeWidth;
    /**
     * 滑动的目标点
     */
    private float touchX = 0;
    /**
     * Y轴中央
     */
    private float centerY;
    /**
     * Pixel sizes set in onSizeChanged; stepWidth is the integer gap between neighbouring marks.
     */
    private int viewHeight, viewWidth, stepWidth;
    /**
     * 选中的序号
     */
    private int selectedIndex;
    /**
     * Measured text widths, used to center each text horizontally over its mark.
     */
    private float largeTextWidth, smallTextWidth, labelWidth;
    /**
     * Holds stepCount + 1 marks, rebuilt on every size change and empty until the first layout.
     */
    private List<Point> stepPoints = new ArrayList<>();
    private OnChangeCallbackListener changeListener;
    private String sampleLabel = b_2.i(R.string.settings_font_normal_size);

    public FontSizeView(Context context) {
        this(context, null);
    }

    /**
     * Each attribute present in XML overwrites its default, matched by its styleable index. The
     * paints are built afterwards so they pick up the final colors and sizes.
     */
    public FontSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontSizeView);
        int indexCount = typedArray.getIndexCount();
        for (int idx = 0; idx < indexCount; idx++) {
            int theItem = typedArray.getIndex(idx);
            switch (theItem) {
                case 3:
                    defaultIndex = typedArray.getInteger(theItem, defaultIndex);
                    break;
                case 0:
                    largeTextSize = typedArray.getInteger(theItem, largeTextSize);
                    break;
                case 7:
                    mediumTextSize = typedArray.getInteger(theItem, mediumTextSize);
                    break;
                case 6:
                    smallTextSize = typedArray.getInteger(theItem, smallTextSize);
                    break;
                case 8:
                    textColor = typedArray.getColor(theItem, textColor);
                    break;
                case 4:
                    lineColor = typedArray.getColor(theItem, defaultLineColor);
                    break;
                case 9:
                    stepCount = typedArray.getInteger(theItem, defaultStepCount);
                    break;
                case 2:
                    thumbRadius = typedArray.getDimensionPixelSize(theItem, defaultThumbRadius);
                    break;
                case 5:
                    strokeWidth = typedArray.getDimensionPixelSize(theItem, defaultStrokeWidth);
                    break;
                case 1:
                    thumbColor = typedArray.getColor(theItem, unsetColor);
                    break;
            }
        }
        //这句一定要在最后执行
        typedArray.recycle();

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(strokeWidth);

        smallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallTextPaint.setColor(textColor);
        smallTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Text sizes are given in dp and converted to pixels; measuring "A" once here lets onDraw
        // center the letter on its mark.
        smallTextPaint.setTextSize(DisplayUtils.dpToPx(smallTextSize));
        smallTextWidth = smallTextPaint.measureText("A");

        largeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        largeTextPaint.setColor(textColor);
        largeTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        largeTextPaint.setTextSize(DisplayUtils.dpToPx(largeTextSize));
        largeTextWidth = largeTextPaint.measureText("A");

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(textColor);
        labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        labelPaint.setTextSize(DisplayUtils.dpToPx(14));
        labelWidth = labelPaint.measureText(sampleLabel);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(thumbColor);
        thumbPaint.setStyle(Paint.Style.FILL);
        // A software layer is used because hardware acceleration on older Android versions does
        // not draw the shadow layer set on the thumb circle.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        thumbPaint.setShadowLayer(2, 0, 0, Color.rgb(33, 33, 33));
    }

    public void setChangeCallbackListener(OnChangeCallbackListener listener) {
        changeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each text is centered on its mark by subtracting half its measured width, with its
        // baseline a fixed distance above the view's vertical middle.
        final int spaceHeight = DisplayUtils.dpToPx(8);
        canvas.drawText("A",
                stepPoints.get(0).x - smallTextWidth / 2,
                viewHeight / 2 - (spaceHeight + 50),
                smallTextPaint);

        final int labelSpaceHeight = DisplayUtils.dpToPx(8);
        // The label always goes over the third mark, so stepPoints must hold at least three
        // points, that is, stepCount of 2 or more.
        canvas.drawText(sampleLabel,
                stepPoints.get(2).x - labelWidth / 2,
                viewHeight / 2 - (labelSpaceHeight + 50),
                labelPaint);

        final int largeSpaceHeight = DisplayUtils.dpToPx(7);
        canvas.drawText("A",
                stepPoints.get(stepPoints.size() - 1).x - largeTextWidth / 2,
                viewHeight / 2 - (largeSpaceHeight + 42),
                largeTextPaint);


        // Draws the baseline from the first to the last mark, then a short vertical tick above it
        // at each mark.
        canvas.drawLine(stepPoints.get(0).x, viewHeight / 2 + 13, stepPoints.get(stepPoints.size() - 1).x + 1, viewHeight / 2 + 14, linePaint);
        for (Point p : stepPoints) {
            canvas.drawLine(p.x + 1, viewHeight / 2 + 3, p.x + 1, viewHeight / 2 + 13, linePaint);
        }
        // Clamps the thumb so the whole circle stays inside the view: with width 1000 and radius
        // 50, touches at -20 and 1040 draw the thumb at 50 and 950.
        touchX = touchX < thumbRadius ? thumbRadius : touchX;
        touchX = touchX > (viewWidth - thumbRadius) ? viewWidth - thumbRadius : touchX;
        canvas.drawCircle(touchX + 1, centerY + 14, thumbRadius, thumbPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        centerY = viewHeight / 2;
        // With w = 1000, thumbRadius = 50 and stepCount = 4: stepWidth = (1000 - 100) / 4 = 225,
        // and the marks sit at x = 50, 275, 500, 725 and 950, leaving room for the thumb at both
        // ends.
        stepWidth = (w - thumbRadius * 2) / stepCount;
        stepPoints.clear();
        for (int i = 0; i <= stepCount; i++) {
            stepPoints.add(new Point(thumbRadius + stepWidth * i, viewHeight / 2));
        }
        // Each resize puts the thumb back on defaultIndex and resets selectedIndex to it; a step
        // picked by touch does not change defaultIndex. defaultIndex must be below stepCount + 1.
        touchX = stepPoints.get(defaultIndex).x;
        selectedIndex = defaultIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The thumb follows the raw touch x on every event; onDraw clamps it when drawing.
        touchX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                Point p = null;
                // Picks the first mark closer than half a step, using integer division. With the
                // marks above, stepWidth / 2 = 112. A release at x = 390 misses 275 (distance 115)
                // and lands on 500 (distance 110), giving index 2.
                for (int i = 0; i < stepPoints.size(); i++) {
                    Point point = stepPoints.get(i);
                    //当两个坐标之间的距离小于默认间隔距离的一半时则认定为点中本坐标点
                    if (Math.abs(point.x - touchX) < stepWidth / 2) {
                        p = point;
                        selectedIndex = i;
                        break;
                    }
                }
                // If no mark is close enough, the thumb stays where it was released and
                // selectedIndex keeps its previous value, which is still reported to the listener.
                if (p != null) {
                    touchX = stepPoints.get(selectedIndex).x;
                    invalidate();
                }
                if (changeListener != null)
                    changeListener.onChangeListener(selectedIndex);
                break;
            default:
        }
        // Returning true claims the whole gesture, so MOVE and UP events keep arriving.
        return true;
    }

    /**
     * Updates both indices and redraws. The thumb's x is only moved to defaultIndex in
     * onSizeChanged, and the listener is called only if one is already set.
     */
    public void setDefaultPosition(int position) {
        defaultIndex = position;
        selectedIndex = position;
        if (changeListener != null)
            changeListener.onChangeListener(defaultIndex);
        invalidate();
    }

    public interface OnChangeCallbackListener {
        void onChangeListener(int selected);
    }
}
