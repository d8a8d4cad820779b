/*
 * Events a web view reports to its host, registered through WebViewProxy.setWebViewListener: load
 * progress and page start, commit and finish, title and favicon, downloads, fullscreen views, file
 * choosing, SSL errors, ad blocking and child window creation and closing. Only
 * shouldOverrideLoading, shouldOverrideUrl and shouldInterceptRequest return values, letting the
 * host steer or supply a load; every other method only notifies.
 */
package com.miterix.browser.webcore.callback;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;

public abstract interface WebViewCallbacks {

	public abstract void onProgressChanged(int progress);

	public abstract boolean shouldOverrideLoading(String url);

	public abstract void onPageStarted(String url);

	public abstract void onPageFinished();

	public abstract WebResourceResponse shouldInterceptRequest(String url);

	public abstract void onReceivedTitle(String title);

	public abstract void onFaviconReceived(Bitmap favicon);

	public abstract void onResourceLoad(String url);

	/**
	 * The parameters follow the order of Android's DownloadListener.onDownloadStart.
	 */
	public abstract void onDownloadStart(String url, String userAgent, String contentDisposition,
                                         String mimeType, long contentLength);

    void onShowCustomView(View view, Object callback);

    void onFullscreenChanged(boolean show);

    void onShowFileChooser(ValueCallback<?> callback, String acceptType, WebChromeClient.FileChooserParams params);

    void onSaveFile(String filename, String baseUrl, byte[] content);

    void onReceivedSslError(Object errInfo, SslError sslError);

    boolean shouldOverrideUrl(String url);

    void onAdBlocked(String url);

    void onUrlLoaded(String url);

    void onPageCommitVisible(String url);

    /**
     * Window events pass a WebViewProxy, so a host can drive a newly created window through the
     * same interface it uses for the main view.
     */
    void onCreateWindow(WebViewProxy view);

    void onRequestClose();

    void onWindowDestroyed();

    void onWindowCreated(WebViewProxy view, Object data);

}
