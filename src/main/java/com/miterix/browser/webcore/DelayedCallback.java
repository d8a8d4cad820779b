/*
 * Runnable that, when run, switches the given MixedWebView to inactive through setActive(false).
 */
package com.miterix.browser.webcore;

class DelayedCallback implements java.lang.Runnable {
     DelayedCallback(MixedWebView webview) {
        view = webview;
    }

    @Override
    public void run() {
        view.setActive(false);
    }

    final MixedWebView view;
}
