/*
 * Shows one of two panels depending on whether this app is the system's default browser. initView
 * finds the root and content containers and inflates the default-browser panel from a stub.
 * onResume reads the current default state each time and uses the views initView stored. When the
 * app is not default, it shows the not-default panel on a translucent background. When it is
 * default, it passes the browser info to the other panel on the normal background.
 */
package com.miterix.browser.activity.settings;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.anka.browset.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.utils.DefaultBrowserSetUtils;
import com.miterix.browser.view.settings.ClearDefBroView;

public class SetDefaultActivity extends BaseActivity {

    LinearLayout rootLayout;
    FrameLayout contentFrame;

    LinearLayout notDefaultView;
    ClearDefBroView defaultBrowserView;

	/**
	 * Runs on every return to the foreground, so a change made in the system settings is reflected
	 * without restarting the screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();

        if (!DefaultBrowserSetUtils.isDefaultBrowser(this)) {
            notDefaultView.setVisibility(View.VISIBLE);
            defaultBrowserView.setVisibility(View.GONE);
            // In the not-default case only the panels and background change; contentFrame's
            // visibility is left as it is.
            rootLayout.setBackgroundColor(android.support.design.a.b_2.c(R.color.translucence));
        } else {
            rootLayout.setBackgroundColor(android.support.design.a.b_2.c(R.color.base_background));
            contentFrame.setVisibility(View.VISIBLE);
            Object[] browserInfo = DefaultBrowserSetUtils.getBrowserInfo(this);
            defaultBrowserView.setVisibility(View.VISIBLE);
            notDefaultView.setVisibility(View.GONE);
            defaultBrowserView.dataChanged(browserInfo);
        }
	}

    @Override
    public int getLayoutId() {
        return R.layout.aq;
    }

    @Override
    public void initView(View contentView) {
        rootLayout = (LinearLayout) contentView.findViewById(R.id.ju);
        contentFrame = (FrameLayout) contentView.findViewById(R.id.jv);

        final ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.be);

        // A ViewStub can be inflated only once, and it is replaced by the inflated panel, so this
        // must happen a single time per view tree.
        defaultBrowserView = (ClearDefBroView) viewStub.inflate();

        notDefaultView = (LinearLayout) contentView.findViewById(R.id.ok);

        TextView tv_title = (TextView) findViewById(R.id.to);
        Button btn_start_settings = (Button)findViewById(R.id.ol);
        tv_title.setText(R.string.settings_item_set_as_default_browser);
        // The button only closes this screen and logs the analytics event; no other screen is
        // launched from here.
        btn_start_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDefaultActivity.this.finish();
                AnalyticsUtil.logEvent("set_as_default_browser_start_setup");
            }
        });
    }

    @Override
    public void onNightMode() {

    }

    @OnClick(R.id.gx)
    public void onBack() {
        finish();
    }

    @Override
    public void onEvent(EventInfo eventInfo) {

    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the superclass handler.
        finish();
    }
}
