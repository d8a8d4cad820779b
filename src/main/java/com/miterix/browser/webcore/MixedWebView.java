package com.miterix.browser.webcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.config.RemoteConfig;
import com.miterix.browser.constant.JsConstants;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.webcore.bridge.PhoenixAssets;
import com.miterix.browser.webcore.callback.PageLoadListener;
import com.miterix.browser.webcore.callback.WebViewCallbacks;
import com.miterix.browser.webcore.callback.WebViewProxy;
import com.plus.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * The page of one tab: a frame holding a TWebHisList of TWebView windows (the page window plus
 * the windows a page opens). It is the listener of the shown window and forwards its events to the
 * tab's listener. The home page is native, so it is never loaded into a window: homeMode says
 * whether home is shown and whether a page lies behind it (back) or ahead of it (forward).
 */
public class MixedWebView extends FrameLayout implements WebViewCallbacks {

    private static final String HOME_URL = "file:///android_asset/home.html";

    /** A page is shown. */
    private static final int HOME_NONE = 0;
    /** Home is shown over a page; back returns to that page. */
    private static final int HOME_OVER_PAGE = 1;
    /** Home is shown before the pages; forward goes to the page, if there is one. */
    private static final int HOME_FIRST = 2;

    private final TWebHisList hisList;
    private WebViewCallbacks listener = null;
    private int homeMode = HOME_FIRST;
    /** Last URL asked for, until the window reports one of its own. */
    private String requestedUrl = null;
    /**
     * URL of the page shown, kept for shouldInterceptRequest, which runs off the main thread where
     * the window must not be asked.
     */
    private volatile String pageUrl = null;

    // Settings every window gets, including windows a page opens later.
    private boolean noImage = false;
    private int textZoom = 100;
    private String userAgent = null;

    private boolean windowReady = false;
    /** True while the user touches the page; DelayedCallback clears it shortly after. */
    private boolean active = false;
    private final DelayedCallback inactiveCallback = new DelayedCallback(this);
    private int lastScrollY = 0;
    private int scrollDirection = 0;

    public MixedWebView(Context context) {
        this(context, null);
    }

    /**
     * Restores the windows saved by saveWebState. A null or empty bundle gives one fresh window
     * showing home.
     */
    public MixedWebView(Context context, Bundle savedState) {
        super(context);
        hisList = new TWebHisList(this);
        if (savedState != null) {
            hisList.restoreState(savedState);
            homeMode = savedState.getInt("mixed_home_mode", HOME_FIRST);
            requestedUrl = savedState.getString("mixed_requested_url");
        }
        if (hisList.getCurrentTab() == null) {
            hisList.pushTab(createTab());
            homeMode = HOME_FIRST;
        }
        setEnabled(homeMode == HOME_NONE);
    }

    /**
     * A new window, already carrying this view's settings, reporting to this view.
     */
    public WebViewProxy createTab() {
        TWebView window = new TWebView(getContext());
        window.setNoImage(noImage);
        window.setTextZoom(textZoom);
        if (userAgent != null) {
            window.setUserAgent(userAgent);
        }
        window.setWebViewListener(this);
        return window;
    }

    /**
     * The window shown, or null once released.
     */
    public WebViewProxy getCurrentWindow() {
        return hisList.getCurrentTab();
    }

    private boolean hasPage() {
        WebViewProxy window = getCurrentWindow();
        return (window != null && window.getUrl() != null) || requestedUrl != null;
    }

    private void setHomeMode(int mode) {
        homeMode = mode;
        // Only a real page takes touches; home keeps the page disabled.
        setEnabled(mode == HOME_NONE);
    }

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (HOME_URL.equals(url)) {
            setHomeMode(hasPage() ? HOME_OVER_PAGE : HOME_FIRST);
            return;
        }
        WebViewProxy window = getCurrentWindow();
        if (window == null) {
            return;
        }
        setHomeMode(HOME_NONE);
        requestedUrl = url;
        pageUrl = url;
        window.loadUrl(url);
    }

    public void reload() {
        WebViewProxy window = getCurrentWindow();
        if (homeMode == HOME_NONE && window != null) {
            window.reload();
        }
    }

    public String getUrl() {
        if (homeMode != HOME_NONE) {
            return HOME_URL;
        }
        WebViewProxy window = getCurrentWindow();
        String url = window != null ? window.getUrl() : null;
        if (url == null) {
            url = requestedUrl;
        }
        return url != null ? url : HOME_URL;
    }

    public String getTitle() {
        WebViewProxy window = getCurrentWindow();
        if (homeMode != HOME_NONE || window == null) {
            return null;
        }
        return window.getTitle();
    }

    public String getOriginUrl() {
        WebViewProxy window = getCurrentWindow();
        if (homeMode != HOME_NONE || window == null) {
            return null;
        }
        return ((WebView) window).getOriginalUrl();
    }

    public Bitmap getFavicon() {
        WebViewProxy window = getCurrentWindow();
        if (homeMode != HOME_NONE || window == null) {
            return null;
        }
        return window.getFavicon();
    }

    /**
     * Back history: home shown over a page, or the windows' own history. A page with no history
     * has no back here; goBack still takes it home.
     */
    public boolean canGoBack() {
        if (homeMode == HOME_OVER_PAGE) {
            return true;
        }
        if (homeMode == HOME_FIRST) {
            return false;
        }
        return hisList.canGoBack2();
    }

    public boolean canGoForward() {
        if (homeMode == HOME_FIRST) {
            return hasPage();
        }
        if (homeMode == HOME_OVER_PAGE) {
            return false;
        }
        return hisList.canGoForward2();
    }

    public void goBack() {
        if (homeMode == HOME_OVER_PAGE) {
            setHomeMode(HOME_NONE);
        } else if (homeMode == HOME_NONE) {
            if (hisList.canGoBack2()) {
                hisList.goBack();
                pageUrl = getUrl();
            } else {
                setHomeMode(HOME_FIRST);
            }
        }
    }

    public void goForward() {
        if (homeMode == HOME_FIRST) {
            if (hasPage()) {
                setHomeMode(HOME_NONE);
            }
        } else if (homeMode == HOME_NONE && hisList.canGoForward2()) {
            hisList.goForward();
            pageUrl = getUrl();
        }
    }

    public void onPause() {
        WebViewProxy window = getCurrentWindow();
        if (window != null) {
            window.onPause();
        }
    }

    public void onResume() {
        WebViewProxy window = getCurrentWindow();
        if (window != null) {
            window.onResume();
        }
    }

    public void setNoImage(boolean noImage) {
        this.noImage = noImage;
        for (WebViewProxy window : hisList.getTabs()) {
            window.setNoImage(noImage);
        }
    }

    public void setTextZoom(int textZoom) {
        this.textZoom = textZoom;
        for (WebViewProxy window : hisList.getTabs()) {
            window.setTextZoom(textZoom);
        }
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        for (WebViewProxy window : hisList.getTabs()) {
            window.setUserAgent(userAgent);
        }
    }

    public void setWebViewListener(WebViewCallbacks listener) {
        this.listener = listener;
    }

    /**
     * Answers an SslErrorHandler: proceed or cancel.
     */
    public void handleSslError(Object handler, boolean proceed) {
        WebViewProxy window = getCurrentWindow();
        if (window != null) {
            window.setJsEnabled(handler, proceed);
        }
    }

    public void releaseWebView() {
        listener = null;
        removeCallbacks(inactiveCallback);
        hisList.clearTabs();
        removeAllViews();
    }

    public void saveWebState(Bundle outState) {
        hisList.saveState(outState);
        outState.putInt("mixed_home_mode", homeMode);
        outState.putString("mixed_requested_url", requestedUrl);
    }

    /**
     * Home, an error page or a page still loading has nothing to scroll the bar back with.
     */
    public boolean needsBottomBar() {
        return homeMode != HOME_NONE || isErrorPage() || isLoading();
    }

    public boolean isLoading() {
        WebViewProxy window = getCurrentWindow();
        return window instanceof TWebView && ((TWebView) window).isLoading2();
    }

    public boolean isErrorPage() {
        WebViewProxy window = getCurrentWindow();
        return window != null && window.isReady();
    }

    // Clear-data items: cache (clearCache), cookies and site data (clearGeolocation,
    // clearWebStorage; the caller removes the cookies), auto-fill data (clearFormData).

    public void clearGeolocation() {
        GeolocationPermissions.getInstance().clearAll();
    }

    public void clearCache(Context context) {
        WebViewProxy window = getCurrentWindow();
        if (window != null) {
            ((WebView) window).clearCache(true);
        }
    }

    public void clearFormData(Context context) {
        WebViewProxy window = getCurrentWindow();
        if (window != null) {
            window.detachContext(context);
        }
    }

    public void clearWebStorage(Context context) {
        WebStorage.getInstance().deleteAllData();
    }

    public void setWindowReady(boolean windowReady) {
        this.windowReady = windowReady;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Handed to TWebView.WindowListenerImpl, which marks the window of this view ready.
     */
    public class PageLoadHandler implements PageLoadListener {
        final MixedWebView outer = MixedWebView.this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A disabled view (home) keeps touches away from the page.
        if (!isEnabled()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        setActive(true);
        removeCallbacks(inactiveCallback);
        postDelayed(inactiveCallback, 500);
        return super.dispatchTouchEvent(ev);
    }

    private boolean isCurrent() {
        return TabManager.getInstance(getContext()).getCurrentWebView() == this;
    }

    // ---- events of the shown window, forwarded to the tab ----

    @Override
    public void onProgressChanged(int progress) {
        if (listener != null) {
            listener.onProgressChanged(progress);
        }
    }

    @Override
    public boolean shouldOverrideLoading(String url) {
        pageUrl = url;
        return listener != null && listener.shouldOverrideLoading(url);
    }

    @Override
    public void onPageStarted(String title) {
        if (listener != null) {
            listener.onPageStarted(title);
        }
    }

    @Override
    public void onPageFinished() {
        if (listener != null) {
            listener.onPageFinished();
            listener.onFullscreenChanged(false);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(String url) {
        if (url != null && url.startsWith("phoenix://")) {
            InputStream is = PhoenixAssets.getInstance().openFrame(url);
            if (is != null) {
                return new WebResourceResponse(PhoenixAssets.getInstance().getMimeType(url), "utf-8", is);
            }
        }
        if (AppSettings.isAdBlockEnabled() && !isAdBlockWhiteListed(pageUrl) && WebViewHelper.isAdUrl(url)) {
            LogUtil.logInfo("ad blocked, url=" + url);
            return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
        }
        WebViewCallbacks current = listener;
        return current != null ? current.shouldInterceptRequest(url) : null;
    }

    private static boolean isAdBlockWhiteListed(String page) {
        String[] whiteList = RemoteConfig.getInstance().getAdBlockWhiteList();
        if (page == null || whiteList == null) {
            return false;
        }
        for (String pattern : whiteList) {
            try {
                if (!TextUtils.isEmpty(pattern) && Pattern.compile(pattern).matcher(page).matches()) {
                    return true;
                }
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }
        }
        return false;
    }

    @Override
    public void onReceivedTitle(String url) {
        if (listener != null) {
            listener.onReceivedTitle(url);
        }
    }

    @Override
    public void onFaviconReceived(Bitmap favicon) {
        if (listener != null) {
            listener.onFaviconReceived(favicon);
        }
    }

    @Override
    public void onResourceLoad(String url) {
        if (listener != null) {
            listener.onResourceLoad(url);
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        if (listener != null) {
            listener.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
        }
    }

    @Override
    public void onShowCustomView(View view, Object callback) {
        if (listener != null) {
            listener.onShowCustomView(view, callback);
            listener.onFullscreenChanged(true);
        }
    }

    @Override
    public void onFullscreenChanged(boolean show) {
        if (listener != null) {
            listener.onFullscreenChanged(show);
        }
    }

    @Override
    public void onShowFileChooser(ValueCallback<?> callback, String acceptType, WebChromeClient.FileChooserParams params) {
        if (listener != null) {
            listener.onShowFileChooser(callback, acceptType, params);
        } else {
            callback.onReceiveValue(null);
        }
    }

    @Override
    public void onSaveFile(String url, String title, byte[] icon) {
        if (listener != null) {
            listener.onSaveFile(url, title, icon);
        }
    }

    @Override
    public void onReceivedSslError(Object handler, SslError sslError) {
        if (listener != null) {
            listener.onReceivedSslError(handler, sslError);
        } else {
            handleSslError(handler, false);
        }
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        return listener != null && listener.shouldOverrideUrl(url);
    }

    /**
     * Page started.
     */
    @Override
    public void onAdBlocked(String url) {
        pageUrl = url;
        if (listener != null) {
            listener.onAdBlocked(url);
        }
    }

    /**
     * Page finished: the tab hears the finish, the page's scripts go in and the visit is recorded.
     */
    @Override
    public void onUrlLoaded(String url) {
        if (listener != null) {
            listener.onUrlLoaded(url);
            listener.onPageCommitVisible(url);
        }
        WebViewProxy window = getCurrentWindow();
        if (window == null || url == null || !url.startsWith("http")) {
            return;
        }
        window.evaluateJs(JsConstants.getInjectString(url));
        if (listener != null) {
            Bitmap favicon = window.getFavicon();
            byte[] icon = favicon != null ? ImageUtils.getBytesFromBitmap(favicon) : null;
            listener.onSaveFile(url, window.getTitle(), icon);
        }
    }

    @Override
    public void onPageCommitVisible(String url) {
        if (listener != null) {
            listener.onPageCommitVisible(url);
        }
    }

    /**
     * window.close() of a window the page opened; the first window stays.
     */
    @Override
    public void onCreateWindow(WebViewProxy view) {
        if (hisList.getTabCount() > 1) {
            hisList.removeTab(view);
        }
        if (listener != null) {
            listener.onCreateWindow(view);
        }
    }

    /**
     * Scroll hook of the shown window: reports direction changes of the user's scrolling for the
     * current tab (4015 down, 4016 up, 4026 back at the top).
     */
    @Override
    public void onRequestClose() {
        WebViewProxy window = getCurrentWindow();
        if (window != null && active && isCurrent()) {
            int scrollY = ((View) window).getScrollY();
            if (scrollY == 0 && lastScrollY > 0) {
                scrollDirection = 0;
                EventUtils.post(4026);
            } else if (scrollY > lastScrollY && scrollDirection != 1) {
                scrollDirection = 1;
                EventUtils.post(4015);
            } else if (scrollY < lastScrollY && scrollDirection != -1) {
                scrollDirection = -1;
                EventUtils.post(4016);
            }
            lastScrollY = scrollY;
        }
        if (listener != null) {
            listener.onRequestClose();
        }
    }

    /**
     * Load error.
     */
    @Override
    public void onWindowDestroyed() {
        if (listener != null) {
            listener.onWindowDestroyed();
        }
    }

    /**
     * A page asks for a new window (target=_blank, window.open): a new window is handed to the
     * WebView through the message and shown in this tab.
     */
    @Override
    public void onWindowCreated(WebViewProxy view, Object data) {
        hisList.openTab(createTab(), data);
        if (listener != null) {
            listener.onWindowCreated(view, data);
        }
    }
}
