/*
 * Forwards page chrome events for one TWebView to that view's listener field, which may be null,
 * so each forward is guarded. It also holds the geolocation prompt state in the dialog field:
 * PermissionCallback sets it and the allow and deny listeners clear it. Location requests pass
 * through PermissionUtils first, and the prompt appears only after the app permission is granted.
 */
package com.miterix.browser.webcore;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.miterix.browser.utils.PermissionUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import com.plus.utils.LogUtil;

class WebChromeHandler extends WebChromeClient {
    /**
     * The owning view; its listener field is read fresh on every event.
     */
    final TWebView webView;
    /**
     * The open location prompt, or null when none is showing.
     */
    CustomDialog dialog = null;

     WebChromeHandler(TWebView webView1) {
         webView = webView1;
     }

    /**
     * A window closing is reported through listener.onCreateWindow, with this handler's view.
     */
    @Override
    public void onCloseWindow(WebView webView) {
        super.onCloseWindow(webView);
        if (this.webView.listener != null) {
            this.webView.listener.onCreateWindow(this.webView);
        }
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
        LogUtil.logInfo("console msg=" + message);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LogUtil.logInfo(new StringBuilder("console msg=")
                .append(consoleMessage.message()).toString());
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * Always claims the new window by returning true. The listener receives resultMsg, and
     * TWebView.addJsInterface is the method that fills such a message's transport and sends it.
     */
    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (this.webView.listener != null) {
            this.webView.listener.onWindowCreated(this.webView, resultMsg);
        }
        return true;
    }

    /**
     * The view's context must be an Activity or the cast throws; PermissionCallback answers the
     * page once the fine-location result arrives.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        PermissionUtils.requestPermission((Activity) this.webView.getContext(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new PermissionCallback(this, origin, callback));
    }

    /**
     * Hiding the custom view is reported through listener.onPageFinished.
     */
    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        if (this.webView.listener != null) {
            this.webView.listener.onPageFinished();
        }
    }

    /**
     * Confirms every beforeunload prompt at once, so pages are left without asking the user.
     */
    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        result.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        if (this.webView.listener != null) {
            this.webView.listener.onProgressChanged(progress);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        if (this.webView.listener != null) {
            this.webView.listener.onFaviconReceived(icon);
        }
    }

    /**
     * The page title is handed to listener.onPageStarted.
     */
    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        if (this.webView.listener != null) {
            this.webView.listener.onPageStarted(title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        if (this.webView.listener != null) {
            this.webView.listener.onShowCustomView(view, callback);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        String[] acceptTypes;
        String type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && !android.support.design.a.b_2.c(acceptTypes = fileChooserParams.getAcceptTypes())) {
            type = acceptTypes[0];
        } else {
            type = "*/*";
        }
        if (this.webView.listener != null) {
            this.webView.listener.onShowFileChooser(filePathCallback, type, fileChooserParams);
        }
        return true;
    }
}
