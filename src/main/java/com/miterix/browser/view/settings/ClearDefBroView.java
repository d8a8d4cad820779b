/*
 * A settings row that shows the current default browser's icon and a status text. Its button
 * clears the default-browser choice and logs an analytics event.
 */
package com.miterix.browser.view.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.utils.DefaultBrowserSetUtils;

public class ClearDefBroView extends LinearLayout {

    Context context;

    /**
     * Only the XML constructor exists, so this view is created by inflation; the context kept here
     * is used later by the clear button.
     */
    public ClearDefBroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private TextView clearButton;
    private ImageView browserIcon;
    private TextView statusText;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        clearButton = (TextView) this.findViewById(R.id.bf);
        browserIcon = (ImageView) this.findViewById(R.id.cs);
        statusText = (TextView) this.findViewById(R.id.cr);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DefaultBrowserSetUtils.clearDefaultBrowser(context);
                AnalyticsUtil.logEvent("set_as_default_browser_clear");
            }
        });
    }

    /**
     * Expects exactly two entries, a Drawable then a String; any other length is ignored, and
     * other types in those slots fail the casts.
     */
    public void dataChanged(Object[] data) {
        if (data.length == 2) {
            browserIcon.setImageDrawable((Drawable) data[0]);
            statusText.setText((String) data[1]);
        }
    }

}
