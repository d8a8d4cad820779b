package com.miterix.browser.service;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Hands each newly copied text to the service as a "clipboard_url" command while the service runs;
 * the command decides whether it is a URL worth offering.
 */
class ClipBoardChangedListener implements ClipboardManager.OnPrimaryClipChangedListener {
    final ClipboardManager clipboardManager;
    final ClipBoardListenerService this$0;

    ClipBoardChangedListener(final ClipBoardListenerService this$0, final ClipboardManager clipboardManager) {
        this.this$0 = this$0;
        this.clipboardManager = clipboardManager;
    }

    @Override
    public void onPrimaryClipChanged() {
        ClipData clip = clipboardManager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(this$0);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Intent intent = new Intent(this$0, ClipBoardListenerService.class);
        intent.putExtra("clipboard_url", text.toString());
        this$0.onStartCommand(intent, 0, 0);
    }
}
