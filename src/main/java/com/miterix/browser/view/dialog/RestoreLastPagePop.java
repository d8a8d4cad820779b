/*
 * Shows a full-width strip offering to reopen the last page. show() places it just above the view
 * kb and closes it on its own after autoDismissDelay. Tapping the text or the strip restores the
 * page through TabManager, and the close icon only dismisses. Each path logs an analytics event.
 */
package com.miterix.browser.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.design.a.b_2;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BasePopupWindow;

public class RestoreLastPagePop extends BasePopupWindow implements View.OnClickListener {
    LinearLayout container;
    TextView restoreText;
    ImageView closeButton;
    /**
     * Auto-dismiss delay in milliseconds, which is six seconds.
     */
    private long autoDismissDelay = 6000L;


    public RestoreLastPagePop(Context context) {
        super(context);
    }

    @Override
    public View getContentView(Context context) {
        return b_2.g(R.layout.bt);
    }

    @Override
    public void initView(View rootView) {
        container = (LinearLayout) rootView.findViewById(R.id.kp);
        restoreText = (TextView) rootView.findViewById(R.id.at);
        closeButton = (ImageView) rootView.findViewById(R.id.id);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-focusable popup leaves key input with the page underneath.
        setFocusable(false);
        restoreText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        container.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String eventId;
        if (v == restoreText || v == container) {
            // If the check on context fails, the tap is ignored and the popup stays.
            if (!b_2.b(context)) return;
            dismiss();
            TabManager.getInstance(context).restoreLastPage();
            eventId = "web_restore_dialog_click";
        } else if (v == closeButton) {
            dismiss();
            eventId = "web_restore_dialog_close";
        } else {
            return;
        }
        AnalyticsUtil.logEvent(eventId);
    }

    @Override
    public void show() {
        try {
            super.show();
            if (b_2.b(context)) {
                View anchor = ((Activity) context).findViewById(R.id.kb);
                ViewGroup contentView = b_2.b((Activity) context);
                int[] pos = new int[2];
                anchor.getLocationOnScreen(pos);
                // The content is measured unconstrained to get its natural height before
                // placement. For example, an anchor top at y=1800 and a 150 px popup give y=1650.
                getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int height = getContentView().getMeasuredHeight();
                // Place the popup directly above the anchor view
                showAtLocation(contentView, Gravity.NO_GRAVITY, 0, pos[1] - height);
                // The delayed task checks again that the popup is still showing, so an earlier
                // manual dismiss is not repeated.
                BrowserApp.c().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (b_2.b(context) && isShowing()) {
                            dismiss();
                        }
                    }
                }, autoDismissDelay);
                AnalyticsUtil.logEvent("web_restore_dialog_show");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
