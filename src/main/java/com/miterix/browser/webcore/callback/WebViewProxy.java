/*
 * Engine-neutral contract for one browser view, covering setup (initialize with a Context,
 * setWebViewListener with a WebViewCallbacks receiver), loading and stopping pages, history
 * queries, find-in-page, JavaScript, settings such as user agent, image blocking and text zoom,
 * and saving or restoring state through a Bundle. History entries come back as PageInfo from
 * getPage, getActivePage and getCurrentPage, and taps come back as HitTestResult from
 * getHitResult. detachContext and attachContext let the view move between Contexts without being
 * recreated. Callers work only through this interface, not through any concrete web view class.
 */
package com.miterix.browser.webcore.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.miterix.browser.webcore.model.HitTestResult;
import com.miterix.browser.webcore.model.PageInfo;

public interface WebViewProxy {

	public abstract void initialize(Context mContext);

	public abstract void setWebViewListener(WebViewCallbacks mListener);

	public abstract String getUrl();

	public abstract void onPause();

	public abstract void onResume();

	public abstract void setWindow(boolean window);

	public abstract void setUserAgent(String userAgent);

	public abstract void setNoImage(boolean noImage);

	public abstract void destroy();

	public abstract void loadUrl(String url);

	public abstract void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                                             String historyUrl);

	public abstract String getTitle();

	public abstract WebSettings getSettings();

	public abstract void setFindListener(WebView.FindListener listener);

	/**
	 * The returned HitTestResult is the input WebViewHelper.isNavigableHit and isMediaHit
	 * classify.
	 */
	public abstract HitTestResult getHitResult();

	public abstract void reload();

	public abstract Bitmap getFavicon();

	public abstract void requestFocusNodeHref(Message hrefMsg);

	public abstract void stopLoading();

	public abstract boolean canGoBack();

	public abstract boolean canGoForward();

	public abstract int getHistoryIndex();

	/**
	 * Together with getHistoryIndex this gives the current position and size of the back/forward
	 * list.
	 */
	public abstract int getHistoryCount();

	public abstract void clearMatches();

	public abstract void clearHistory2();

	public abstract void findAllAsync(String find);

	public abstract void findNext(boolean forward);

	public abstract void saveWebArchive(String filename);

	public abstract void setTextZoom(int textZoom);

	public abstract void addJsInterface(WebViewProxy mWebView, Object jsObject);

	public abstract boolean isLoading();

	public abstract void evaluateJs(String script);

	public abstract boolean isReady();

	public abstract void detachContext(Context mContext);

	public abstract void attachContext(Context mContext);

    PageInfo getPage(int index);

    void restoreState2(Bundle bundle);

	/**
	 * Pairs with restoreState2 on the same Bundle.
	 */
	public abstract void saveState2(Bundle bundle);

	public abstract PageInfo getActivePage();

	public abstract PageInfo getCurrentPage();

	public abstract void setJsEnabled(Object target, boolean enabled);

	public abstract void clearWebData();
}
