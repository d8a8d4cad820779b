/*
 * Configures a WebView for browsing, sends page, download and chrome events to a single
 * WebViewCallbacks listener, and implements the WebViewProxy operations. The constructor applies
 * settings, registers the script bridge, and installs a WebViewClient and a WebChromeHandler, both
 * of which read the listener field. Nothing is forwarded until setWebViewListener runs, and
 * clearHistory2 takes everything down and destroys the view. Client callbacks update the
 * pageStarted, pageFinished and hasError flags, which isLoading2 and isReady read. imageUrl, set
 * from requestFocusNodeHref's script result, changes what getHitResult returns on two hosts.
 */
package com.miterix.browser.webcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebHistoryItem;
import android.webkit.WebIconDatabase;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.EditText;

import com.anka.browset.R;
import com.miterix.browser.config.RemoteConfig;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.view.dialog.InDialogListItem;
import com.miterix.browser.webcore.bridge.WebJsBridge;
import com.miterix.browser.webcore.callback.PageLoadListener;
import com.miterix.browser.webcore.callback.ScrollListener;
import com.miterix.browser.webcore.callback.WebViewCallbacks;
import com.miterix.browser.webcore.callback.WebViewProxy;
import com.miterix.browser.webcore.model.PageInfo;
import com.miterix.browser.webcore.model.RuleGroup;
import com.plus.utils.LogUtil;

import org.json.JSONObject;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TWebView extends WebView implements WebViewProxy {

    /**
     * Marks the owning MixedWebView's window ready; null is ignored, and any other non-null
     * listener that isn't a MixedWebView.PageLoadHandler makes the cast throw.
     */
    public static class WindowListenerImpl implements ScrollListener {
        public void onWindowReady(Context context, PageLoadListener webView) {
            if (webView != null) {
                ((MixedWebView.PageLoadHandler) webView).outer.setWindowReady(true);
            }
        }
    }

    /**
     * Receiver of forwarded events; it is null until setWebViewListener and again after
     * clearHistory2, so every use checks it first.
     */
    WebViewCallbacks listener = null;
    /**
     * Script bridge; clearHistory2 detaches it and sets it to null, which is why the client
     * callbacks test it before use.
     */
    private WebJsBridge jsBridge;
    /**
     * Set by onPageStarted; together with pageFinished it drives isLoading2, which is true only
     * between a page's start and its finish.
     */
    private boolean pageStarted = false;
    private boolean pageFinished = false;
    /**
     * Set by onReceivedError, cleared by loadUrl and reload, and returned unchanged by isReady.
     */
    private boolean hasError = false;
    /**
     * URL string from the last requestFocusNodeHref script result, or null; only getHitResult
     * reads it.
     */
    private String imageUrl = null;
    /**
     * Written by setWindow and returned by isLoading.
     */
    private boolean windowMode = false;
    /** Where the last touch went down, in view pixels. */
    private float touchY = 0;

    public TWebView(Context context) {
        this(context, null);
    }

    public TWebView(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor with the platform webViewStyle, so the theme's
        // WebView style applies.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    /**
     * Applies all settings and installs the clients; listener is still null here, so events raised
     * before setWebViewListener reach no receiver.
     */
    public TWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOverScrollMode(OVER_SCROLL_NEVER);

        WebSettings mDefaultSettings = getSettings();
        mDefaultSettings.setJavaScriptEnabled(true);
        mDefaultSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // A floor of 1 leaves page font sizes effectively unclamped.
        mDefaultSettings.setMinimumFontSize(1);
        mDefaultSettings.setMinimumLogicalFontSize(1);
        mDefaultSettings.setPluginState(WebSettings.PluginState.ON);

        mDefaultSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        mDefaultSettings.setSupportZoom(true);

        // Pinch zoom stays available, while the next call hides the on-screen zoom buttons.
        mDefaultSettings.setBuiltInZoomControls(true);
        mDefaultSettings.setDisplayZoomControls(false);

        // 设置自适应屏幕，两者合用
        mDefaultSettings.setUseWideViewPort(true);
        mDefaultSettings.setLoadWithOverviewMode(true);

        mDefaultSettings.setDefaultFontSize(16);
        mDefaultSettings.setDefaultFixedFontSize(13);

        // Pages can open new windows only when this is on, that is outside the pre-install build;
        // those requests arrive at WebChromeHandler.onCreateWindow.
        mDefaultSettings.setSupportMultipleWindows(!CommonUtils.isPreInstallVersion());
        mDefaultSettings.setEnableSmoothTransition(true);
        mDefaultSettings.setAllowContentAccess(true);
        mDefaultSettings.setAllowFileAccess(true);

        // Application cache
        mDefaultSettings.setAppCacheEnabled(true);
        // getDir adds a prefix to the name, so the cache sits in the app-private app_cache
        // directory, with a cap of 5 * 1024 * 1024 = 5,242,880 bytes.
        mDefaultSettings.setAppCachePath(getContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        mDefaultSettings.setAppCacheMaxSize(5 * 1024 * 1024);

        // Database storage
        mDefaultSettings.setDatabaseEnabled(true);
        // Databases go to the private app_db directory.
        mDefaultSettings.setDatabasePath(getContext().getDir("db", Context.MODE_PRIVATE).getPath());

        // Dom storage
        mDefaultSettings.setDomStorageEnabled(true);

        // This setting is static, so page debugging is off for every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets HTTPS pages load HTTP subresources on API 21+.
            mDefaultSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are set per view, and only from API 21.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        jsBridge = new WebJsBridge(this);
        // Page script reaches the bridge under this name; clearHistory2 removes the interface by
        // the same string, so the two must match.
        addJavascriptInterface(jsBridge, "phoenix");

        this.setHorizontalScrollBarEnabled(false);

        // A long press on a link or an image offers to block it as an ad: the page script hides
        // the element and hands the rule to the bridge (addAdBlockRule).
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only link and media hits get the block item; returning false leaves the long
                // press unconsumed.
                final com.miterix.browser.webcore.model.HitTestResult hit = getHitResult();
                if (!WebViewHelper.isNavigableHit(hit) && !WebViewHelper.isMediaHit(hit)) {
                    return false;
                }
                // Maps the touch to page coordinates: touchY 300 px, scrollY 900 px and scale 2.0
                // give (300 + 900) / 2 = 600.
                final int pageY = (int) ((touchY + getScrollY()) / getScale());
                InDialogListItem item = new InDialogListItem();
                item.setDisplayStr(getContext().getString(R.string.web_block_ad));
                item.setSelectId(-1);
                new CustomDialog.Builder(getContext())
                        .setTitle(hit.getExtra())
                        .setTitleMaxLines(1)
                        .setRecyclerData(Collections.singletonList(item), new CustomDialog.OnItemClick() {
                            @Override
                            public void onItemClick(InDialogListItem itemBean) {
                                // JSONObject.quote turns the hit URL into an escaped,
                                // double-quoted script string; the second argument is 1 for a
                                // media hit and 0 otherwise.
                                evaluateJs("removeAdElementAndSaveInfo(" + JSONObject.quote(hit.getExtra()) + ","
                                        + (WebViewHelper.isMediaHit(hit) ? 1 : 0) + "," + pageY + ")");
                            }
                        })
                        .create().show();
                return true;
            }
        });

        this.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // Downloads go only to the listener; when none is set, nothing happens.
                if (listener != null) {
                    listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });

        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no listener this returns false, so the WebView loads the URL itself.
                return listener != null && listener.shouldOverrideUrl(url);
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                super.onFormResubmission(view, dontResend, resend);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                if (jsBridge != null) {
                    // The bridge's pageHost follows every history update; Uri.getHost returns null
                    // for URLs without an authority.
                    jsBridge.pageHost = Uri.parse(url).getHost();
                }

                if (listener != null) {
                    // Reports the current back/forward entry's URL, and falls back to url when
                    // that entry or its URL is missing.
                    WebHistoryItem item = copyBackForwardList().getCurrentItem();
                    if (item != null && item.getUrl() != null) {
                        listener.shouldOverrideLoading(item.getUrl());
                    } else {
                        listener.shouldOverrideLoading(url);
                    }
                    // On API 23 and below the URL also goes out through onReceivedTitle;
                    // onPageCommitVisible, added in API 23, does the same.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && listener != null) {
                        listener.onReceivedTitle(url);
                    }
                }
            }

            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
                if (listener != null) {
                    listener.onResourceLoad(s);
                }

                if (jsBridge != null) {
                    // A resource is reported once for each video extension its URL path ends with.
                    // Only getPath is compared, so a query string after the file name does not
                    // hide a match. URLs that java.net.URL cannot parse are logged once per
                    // extension and never reported.
                    for (String ext : WebJsBridge.videoExtensions) {
                        try {
                            if (new URL(s).getPath().endsWith(ext)) {
                                jsBridge.OnVideoFound(s, webView.getTitle());
                            }
                        } catch (Exception e) {
                            LogUtil.logThrowable(e);
                        }
                    }
                }
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // A new start clears pageFinished, so isLoading2 stays true until onPageFinished.
                pageStarted = true;
                pageFinished = false;
                if (listener != null) {
                    // The start URL is reported through listener.onAdBlocked.
                    listener.onAdBlocked(s);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                pageFinished = true;
                if (listener != null) {
                    listener.onUrlLoaded(s);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Errors after onPageFinished only set hasError; errors before it are also
                // reported through listener.onWindowDestroyed.
                hasError = true;
                if (!pageFinished) {
                    if (listener != null) {
                        listener.onWindowDestroyed();
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (listener != null) {
                    // The listener is expected to answer the handler; setJsEnabled is the method
                    // in this class that proceeds or cancels it.
                    listener.onReceivedSslError(handler, error);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse ret = null;
                if (listener != null) {
                    // A non-null response from the listener is served instead of the network;
                    // otherwise the base client's result, null by default, lets the load go on
                    // normally.
                    ret = listener.shouldInterceptRequest(url);
                }
                if (ret != null) {
                    return ret;
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                if (listener != null) {
                    // From API 23 the committed URL is reported as the title here.
                    listener.onReceivedTitle(url);
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler,
                                                  final String host, final String realm) {
                String username = null;
                String password = null;

                // Stored credentials are tried only when the handler allows reuse and storage
                // returns exactly two values.
                boolean reuseHttpAuthUsernamePassword
                        = handler.useHttpAuthUsernamePassword();

                if (reuseHttpAuthUsernamePassword && view != null) {
                    String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
                    if (credentials != null && credentials.length == 2) {
                        username = credentials[0];
                        password = credentials[1];
                    }
                }

                if (username != null && password != null) {
                    // With both stored values present, the request is answered without showing a
                    // dialog.
                    handler.proceed(username, password);
                } else {
                    final View dialogView = android.support.design.a.b_2.g(R.layout.bg);
                    // The casts below require both views to be EditText.
                    final View usernameInput = dialogView.findViewById(R.id.cv);
                    final View passwordInput = dialogView.findViewById(R.id.cu);

                    // Prefill only happens when storage returned a pair in which just one value is
                    // non-null.
                    if (username != null) {
                        ((EditText) usernameInput).setText(username);
                    }
                    if (password != null) {
                        ((EditText) passwordInput).setText(password);
                    }

                    // context is the constructor parameter captured by this anonymous client; host
                    // fills in the title format.
                    String title = String.format(context.getResources().getString(R.string.authentication_dialog_title), host);
                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    builder.setNegativeButton(R.string.settings_dialog_cancel, null);
                    builder.setTitle(title);
                    builder.setMessage("");
                    builder.setView(dialogView);
                    final CustomDialog dialog = builder.create();
                    builder.setPositiveButton(R.string.settings_dialog_ok, new CustomDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(CustomDialog d) {
                            // Answered here, so the dismiss listener must not cancel afterwards.
                            d.setDismissListener(null);
                            d.forceDismiss();
                            String username = ((EditText) usernameInput).getText().toString();
                            String password = ((EditText) passwordInput).getText().toString();
                            // Saving under host and realm lets a later request for the same realm
                            // be answered from storage at the reuse check above.
                            setHttpAuthUsernamePassword(host, realm, username, password);
                            handler.proceed(username, password);
                        }
                    });
                    builder.setNegativeButton(R.string.settings_dialog_cancel, new CustomDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(CustomDialog d) {
                            d.setDismissListener(null);
                            d.forceDismiss();
                            handler.cancel();
                        }
                    });
                    // A dialog closed without either button still cancels the request, so the
                    // handler gets an answer.
                    dialog.setDismissListener(new CustomDialog.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            handler.cancel();
                        }
                    });
                    dialog.show();

                    // Focus starts in the same field as usernameInput.
                    dialogView.findViewById(R.id.cv).requestFocus();
                }
            }
        });

        // The chrome handler keeps this view so it can reach its listener.
        this.setWebChromeClient(new WebChromeHandler(this));
    }

    /**
     * Deletes all cookies: asynchronously on API 21+, and below that through CookieSyncManager,
     * which has to be created before the older call.
     */
    @Override
    public void initialize(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            CookieSyncManager.createInstance(context);
            cookieManager.removeAllCookie();
        }
    }

    /**
     * Completes a new-window request. message must be the resultMsg passed to
     * listener.onWindowCreated, whose obj is a WebViewTransport, and webViewProxy must be a
     * WebView; otherwise the casts throw. Sending the message hands the new view to the opener. A
     * null argument does nothing.
     */
    @Override
    public void addJsInterface(WebViewProxy webViewProxy, Object message) {
        if (webViewProxy != null && message != null) {
            Message msg = (Message) message;
            ((WebViewTransport) msg.obj).setWebView((WebView) webViewProxy);
            msg.sendToTarget();
        }
    }

    /**
     * Clears saved form logins and HTTP auth pairs across the whole database, including pairs the
     * auth dialog stored.
     */
    @Override
    public void attachContext(Context context) {
        WebViewDatabase webViewDatabase = WebViewDatabase.getInstance(context);
        webViewDatabase.clearUsernamePassword();
        webViewDatabase.clearHttpAuthUsernamePassword();
    }

    @Override
    public void detachContext(Context context) {
        WebViewDatabase webViewDatabase = WebViewDatabase.getInstance(context);
        webViewDatabase.clearFormData();
    }

    @Override
    public void setTextZoom(int textZoom) {
        getSettings().setTextZoom(textZoom);
    }

    /**
     * o must be the SslErrorHandler given to listener.onReceivedSslError. true proceeds past the
     * certificate error, false cancels the load, and any other type makes the cast throw.
     */
    @Override
    public void setJsEnabled(Object o, boolean jsEnabled) {
        SslErrorHandler handler = (SslErrorHandler) o;
        if (jsEnabled) {
            handler.proceed();
        } else {
            handler.cancel();
        }
    }

    @Override
    public void setNoImage(boolean b) {
        getSettings().setLoadsImagesAutomatically(!b);
    }

    @Override
    public void setUserAgent(String userAgent) {
        getSettings().setUserAgentString(userAgent);
    }

    @Override
    public void setWindow(boolean window) {
        windowMode = window;
    }

    @Override
    public void setWebViewListener(WebViewCallbacks listener) {
        this.listener = listener;
    }

    /**
     * Maps the platform hit to the model type; a lookup that throws or returns null yields type 0
     * with no extra.
     */
    @Override
    public com.miterix.browser.webcore.model.HitTestResult getHitResult() {
        int type = 0;
        WebView.HitTestResult result = null;
        try {
            result = getHitTestResult();
        } catch (Exception ignored) {
        }

        if (result == null) {
            return new com.miterix.browser.webcore.model.HitTestResult(0, null);
        }

        // WebView hit types 1..9 keep their code, anything else becomes 0
        switch (result.getType()) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            case 4:
                type = 4;
                break;
            case 5:
                type = 5;
                break;
            case 6:
                type = 6;
                break;
            case 7:
                type = 7;
                break;
            case 8:
                type = 8;
                break;
            case 9:
                type = 9;
                break;
            default:
                break;
        }

        com.miterix.browser.webcore.model.HitTestResult hitResult = new com.miterix.browser.webcore.model.HitTestResult(type, result.getExtra());
        try {
            // A page URL that is null or invalid skips the override below.
            if (URLUtil.isValidUrl(this.getUrl())) {
                URL url1 = new URL(this.getUrl());
                // On these sites use the background image found by requestFocusNodeHref
                if (url1.getHost().contains("facebook.com") || url1.getHost().contains("instagram.com")) {
                    LogUtil.logInfo("custom web image url=" + imageUrl);
                    if (imageUrl != null) {
                        // The WebView codes are kept, so 7 (SRC_ANCHOR_TYPE) becomes 8
                        // (SRC_IMAGE_ANCHOR_TYPE) and 0 (UNKNOWN_TYPE) becomes 5 (IMAGE_TYPE),
                        // both with imageUrl as the extra; other types are left alone. The hosts
                        // match by substring.
                        if (type == 7) {
                            LogUtil.logInfo("get spider image, reset the hit result");
                            hitResult = new com.miterix.browser.webcore.model.HitTestResult(8, imageUrl);
                        } else if (type == 0) {
                            LogUtil.logInfo("get spider image, reset the hit result");
                            hitResult = new com.miterix.browser.webcore.model.HitTestResult(5, imageUrl);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
        return hitResult;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only the down position is kept, so a long press uses the point where the finger
            // first landed.
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void evaluateJs(String js) {
        // The script result is discarded; this needs API 19, where evaluateJavascript was added.
        super.evaluateJavascript(js, null);
    }

    public boolean isLoading2() {
        return pageStarted && !pageFinished;
    }

    /**
     * Takes the view down for good; since destroy ends the WebView, the object must not be used
     * after this call.
     */
    @Override
    public void clearHistory2() {
        if (isLoading2()) {
            stopLoading();
        }

        // Once the listener is null, callbacks raised by the later teardown steps reach no
        // receiver.
        listener = null;
        this.getSettings().setJavaScriptEnabled(false);
        this.removeJavascriptInterface("phoenix");
        clearHistory();
        setWebChromeClient(null);
        setWebViewClient(null);
        setOnLongClickListener(null);

        if (jsBridge != null) {
            jsBridge.detach();
            jsBridge = null;
        }

        // The parent must be a ViewGroup; the view is detached from it before destroy.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        super.destroy();
    }

    @Override
    public WebSettings getSettings() {
        return super.getSettings();
    }

    @Override
    public boolean canGoBack() {
        return super.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return super.canGoForward();
    }

    @Override
    public void clearWebData() {
        // WebIconDatabase and WebStorage are process-wide singletons, so their favicons and origin
        // storage are deleted for every view, along with this view's disk and memory cache.
        super.clearCache(true);
        WebIconDatabase.getInstance().removeAllIcons();
        WebStorage.getInstance().deleteAllData();
    }

    @Override
    public void onPause() {
        // pauseTimers is process-wide: it halts layout, parsing and JavaScript timers for every
        // WebView until onResume calls resumeTimers.
        super.onPause();
        pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTimers();
    }

    @Override
    public void reload() {
        super.reload();
        // The error flag resets for the new attempt, and errors raised by the reload set it again.
        hasError = false;
    }

    @Override
    public void restoreState2(Bundle savedState) {
        restoreState(savedState);
    }

    @Override
    public void requestFocusNodeHref(final Message hrefMsg) {
        // Remember a background image URL from the page before resolving the href
        evaluateJavascript("__phx_get_div_bg_img__()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                try {
                    // value arrives JSON-encoded, so quotes are stripped: the 7-character "httpX"
                    // gives httpX, while the 4-character null gives ul and resets imageUrl. An
                    // empty or 1-character value throws, is logged, and leaves imageUrl unchanged.
                    String result = value.substring(1, value.length() - 1);
                    if (result.startsWith("http")) {
                        imageUrl = result;
                    } else {
                        imageUrl = null;
                    }
                } catch (Exception e) {
                    LogUtil.logThrowable(e);
                }
                // The platform href request runs only after imageUrl is updated, so getHitResult
                // sees the new value once hrefMsg is answered; it runs even when parsing failed.
                TWebView.super.requestFocusNodeHref(hrefMsg);
            }
        });
    }

    @Override
    public void saveState2(Bundle outState) {
        saveState(outState);
    }

    @Override
    public PageInfo getActivePage() {
        // Moves the view one entry forward, then describes whichever entry is current; at the end
        // of history goForward has no effect.
        goForward();
        WebHistoryItem item = copyBackForwardList().getCurrentItem();
        return new PageInfo(item.getTitle(), item.getUrl(), item.getOriginalUrl(), item.getFavicon());
    }

    @Override
    public int getHistoryCount() {
        return copyBackForwardList().getSize();
    }

    @Override
    public int getHistoryIndex() {
        return copyBackForwardList().getCurrentIndex();
    }

    @Override
    public PageInfo getCurrentPage() {
        // Moves the view one entry back, then describes whichever entry is current; at the start
        // of history goBack has no effect.
        goBack();
        WebHistoryItem item = copyBackForwardList().getCurrentItem();
        return new PageInfo(item.getTitle(), item.getUrl(), item.getOriginalUrl(), item.getFavicon());
    }

    @Override
    public PageInfo getPage(int i) {
        // An index out of range gives null; unlike the two methods above, no favicon is included.
        WebHistoryItem item = copyBackForwardList().getItemAtIndex(i);
        if (item != null) {
            return new PageInfo(item.getTitle(), item.getUrl(), item.getOriginalUrl(), null);
        } else {
            return null;
        }
    }

    @Override
    protected int computeVerticalScrollExtent() {
        // The framework calls this while computing the vertical scroll bar, so
        // listener.onRequestClose fires on each such computation.
        if (listener != null) {
            listener.onRequestClose();
        }
        return super.computeVerticalScrollExtent();
    }

    @Override
    public boolean isLoading() {
        return windowMode;
    }

    @Override
    public boolean isReady() {
        return hasError;
    }

    /**
     * Attaches remote-config headers when the host contains a group's name, the helper check on
     * its rules passes, and at least one rule has a non-empty key and value; the first such group
     * wins. For example, rules X-A=1 and Y with an empty value send only the header X-A: 1.
     */
    @Override
    public void loadUrl(String url) {
        try {
            // Reset before parsing, so it also clears for URLs that fall through.
            hasError = false;
            URL u = new URL(url);
            // Attach extra request headers configured for matching hosts
            RuleGroup[] groups = RemoteConfig.getInstance().getExtraWebViewHeaders();
            if (groups != null) {
                for (RuleGroup group : groups) {
                    if (u.getHost().contains(group.getGroupName()) && !android.support.design.a.b_2.a(group.getRules())) {
                        Map<String, String> header = new HashMap<>();

                        for (RuleGroup.RuleEntry rule : group.getRules()) {
                            if (!TextUtils.isEmpty(rule.getKey())
                                    && !TextUtils.isEmpty(rule.getValue())) {
                                header.put(rule.getKey(), rule.getValue());
                            }
                        }

                        if (header.size() > 0) {
                            super.loadUrl(url, header);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // URLs that java.net.URL rejects, such as javascript: or about:, land here and load
            // without extra headers.
            LogUtil.logThrowable(e);
        }
        super.loadUrl(url);
    }
}
