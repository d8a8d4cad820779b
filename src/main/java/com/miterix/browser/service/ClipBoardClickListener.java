/*
 * Handles a tap on the clipboard overlay: it takes the overlay down if it is still shown, then
 * opens the copied text in BrowserActivity as a URL. It shares canShow and windowManager with
 * ClipBoardListenerService and ClipBoardDismissTask, so whichever of tap or timeout runs first
 * removes the view and the other skips it.
 */
package com.miterix.browser.service;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.analytics.AnalyticsUtil;

class ClipBoardClickListener implements View.OnClickListener {
    final View val$clipLayout;
    final String val$url;
    final ClipBoardListenerService this$0;

    ClipBoardClickListener(final ClipBoardListenerService this$0, final View val$clipLayout, final String val$url) {
        this.this$0 = this$0;
        this.val$clipLayout = val$clipLayout;
        this.val$url = val$url;
    }

    @Override
    public void onClick(View view) {
        // canShow false means this overlay is still attached; resetting it to true lets the next
        // copy show a new one.
        if (!this.this$0.canShow) {
            this.this$0.windowManager.removeViewImmediate(this.val$clipLayout);
            this.this$0.canShow = true;
            this.this$0.setForegroundState(false);
        }
        final Intent intent = new Intent("android.intent.action.VIEW");
        intent.setClass(this.this$0, BrowserActivity.class);
        intent.setFlags(268435456);
        String val$url;
        if (this.val$url.startsWith("http")) {
            val$url = this.val$url;
        } else {
            val$url = (new StringBuilder("http://")).append(this.val$url).toString();
        }
        intent.setDataAndType(Uri.parse(val$url), null);
        this.this$0.startActivity(intent);
        AnalyticsUtil.logEvent("clipboard_search_clicked");
    }
}
