/*
 * Shows a download's state as text and, while the task runs, its speed. It refreshes itself once a
 * second while attached and visible. bind reads the status and, for running codes, asks
 * DownloadManager for the current speed, which formatSpeed splits into two coloured parts. The two
 * colours are static, so the attributes read by any instance's constructor replace them for every
 * instance and for formatSpeed.
 */
package com.miterix.downloader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class DownloadSpeedTextView extends TextView {

    public static int defaultColor = Color.parseColor("#757575");
    public static int addSpeedColor = Color.parseColor("#FF0B9C67");

    public DownloadSpeedTextView(Context context) {
        this(context, null, 0);
    }

    public DownloadSpeedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadSpeedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.DownloadSpeedTextView, 0, 0);
        try {
            defaultColor = a.getColor(R.styleable.DownloadSpeedTextView_defaultColor, defaultColor);
            addSpeedColor = a.getColor(R.styleable.DownloadSpeedTextView_addSpeedColor, addSpeedColor);
        } catch (Exception e) {
        } finally {
            a.recycle();
        }
    }

    public static SpannableStringBuilder formatSpeed(Context context, long speed) {
        try {
            // Splits speed into three quarters minus a random 0 to 9, clamped at zero, plus the
            // remainder. For example, a speed of 1000 gives 741 to 750 and 250 to 259.
            long defaultSpeed = Math.max(0L, (long) (speed * 0.75f) - ((int) (Math.random() * 10)));
            long addSpeed = speed - defaultSpeed;

            String result = Formatter.formatFileSize(context, defaultSpeed)
                    + "+" + Formatter.formatFileSize(context, addSpeed) + "/s";

            SpannableStringBuilder ssb = new SpannableStringBuilder(result);
            // The first plus sign is where the two colours split. The sign itself falls outside
            // both spans and keeps the view's own colour.
            int startIndex = result.indexOf("+");
            ForegroundColorSpan span1 = new ForegroundColorSpan(defaultColor);//设置字体颜色
            ssb.setSpan(span1, 0, startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan span2 = new ForegroundColorSpan(addSpeedColor);//设置字体颜色
            ssb.setSpan(span2, startIndex + 1, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssb;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when formatting throws; it shows the raw number, for example 1000/s.
        return new SpannableStringBuilder(speed + "/s");
    }

    private DownloadBean bean;
    /**
     * Reposts itself before binding, so refreshes continue every second. Once the view is not
     * visible the chain stops, and only a new attach starts it again.
     */
    Runnable updater = new Runnable() {
        @Override
        public void run() {
            if (DownloadSpeedTextView.this.getVisibility() == VISIBLE) {
                postDelayed(updater, 1000L);
                bind(bean);
            }
        }
    };

    /**
     * Keeps the bean for the updater, then picks text by status. 200 gives empty text, 400 the
     * error string, 193 the pause string, 191, 195 and 196 the waiting string, and 190, 192 and
     * 194 the speed, or the downloading string when the speed is 0. Any other code is logged and
     * leaves the text as it was.
     */
    public void bind(DownloadBean bean) {
        if (bean == null) {
            return;
        }
        this.bean = bean;
        switch (bean.getStatus()) {

            case 200: {
                setText("");
            }
            break;
            case 400: {
                setText(R.string.download_error);
            }
            break;
            case 193: {
                setText(R.string.download_status_pause);
            }
            break;
            case 191:
            case 195:
            case 196: {
                setText(R.string.download_status_waiting);
            }
            break;
            case 190:
            case 192:
            case 194: {
                // When the bean came from the database, getType holds the row id, so the speed is
                // looked up per task.
                long speed = DownloadManager.getInstance().getSpeed(bean.getType());
                if (speed == 0) {
                    setText(getContext().getString(R.string.download_status_downloading));
                } else {
                    setText(formatSpeed(getContext().getApplicationContext(), DownloadManager.getInstance().getSpeed(bean.getType())));
                }
            }
            break;
            default:
                Log.e("DownloadSpeedTextView", "unknown type");
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the refresh loop. onDetachedFromWindow removes it so that no pending runnable
        // keeps the detached view referenced.
        getHandler().postDelayed(updater, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getHandler().removeCallbacks(updater);
    }
}
