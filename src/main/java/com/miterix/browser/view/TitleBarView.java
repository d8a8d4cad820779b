package com.miterix.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anka.browset.R;

/**
 * Title bar with a back button, a title and a right button. The title comes from android:text in
 * the layout or from setHeaderTitle. The right button shows once a click listener is set. The back
 * button finishes the host activity unless the listener's onLeftClick returns true.
 */
public class TitleBarView extends LinearLayout implements View.OnClickListener {
    private ImageView iv_left;
    private TextView tv_title;
    private TextView tv_right;
    private OnTitleBarClickListener listener;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        iv_left = (ImageView) findViewById(R.id.iv_title_bar_left);
        tv_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_right = (TextView) findViewById(R.id.tv_title_bar_right);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        try {
            CharSequence title = a.getText(0);
            if (title != null) {
                tv_title.setText(title);
            }
        } finally {
            a.recycle();
        }
        iv_left.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_right.setVisibility(View.GONE);
    }

    public void setCommonClickListener(OnTitleBarClickListener listener) {
        this.listener = listener;
        tv_right.setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }

    public void setHeaderTitle(@StringRes int titleId) {
        tv_title.setText(titleId);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_left) {
            if (listener == null || !listener.onLeftClick()) {
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        } else if (v == tv_right) {
            if (listener != null) {
                listener.onRightClick();
            }
        } else if (v == tv_title) {
            if (listener != null) {
                listener.onTitleClick();
            }
        }
    }

    /** The activity a view's context stands for, through its wrappers; null when there is none. */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public interface OnTitleBarClickListener {
        /**
         * @return true when handled; false lets the bar finish the host activity
         */
        boolean onLeftClick();

        void onRightClick();

        void onTitleClick();
    }
}
