/*
 * Holds one browser tab: a MixedWebView plus per-tab state such as a thumbnail, a pending URL, SSL
 * decisions, detected downloadable videos and a no-history flag. The URL constructor builds and
 * configures the view at once; the context-only constructor leaves webView null until restoreState
 * builds it, and pendingUrl serves as the title until then. initWebView turns WebView callbacks
 * into EventUtils events, most of them only when TabManager reports this tab as current, and
 * queues history writes on a shared thread pool. release tears the view down, after which
 * saveState returns an empty Bundle.
 */
package com.miterix.browser.activity.tab;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;

import com.anka.browset.R;
import com.miterix.browser.bean.DownloadVideoItem;
import com.miterix.browser.bean.FixWebViewTitle;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.config.RemoteConfig;
import com.miterix.browser.db.HistoryDao;
import com.miterix.browser.utils.DownloadUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.FileUploadUtils;
import com.miterix.browser.utils.PermissionUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.view.video.CustomViewController;
import com.miterix.browser.webcore.MixedWebView;
import com.miterix.browser.webcore.WebViewHelper;
import com.miterix.browser.webcore.callback.WebViewCallbacks;
import com.miterix.browser.webcore.callback.WebViewProxy;
import com.plus.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class WebTab {

    public MixedWebView webView;
    private byte[] thumbnail;

    public boolean dirty = false;
    private CustomViewController customView = null;

    /**
     * Used by getDisplayTitle only while webView is null.
     */
    private String pendingUrl = null;
    /**
     * Set once at creation: a tab opened in incognito keeps no history.
     */
    private boolean noHistory = AppSettings.isIncognito();
    //SSL相关
    private List sslErrors = new ArrayList();
    /**
     * 0 means not yet decided, 1 proceed, 2 cancel; onPageStarted and onAdBlocked reset it to 0,
     * so each new page asks again. Handlers that wait on the open dialog are held in sslErrors.
     */
    private int sslChoice = 0;

    //下载相关
    private java.util.List<DownloadVideoItem> downloadVideos =
            new ArrayList<DownloadVideoItem>();
    private Context context;
    /**
     * Static, so every tab shares the one pool; in this class it runs only HistorySaveTask.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    public WebTab(Context context,String url) {
        this.context = context;
        webView = new MixedWebView(this.context);
        // Listener and settings go on before the first load, so that load uses them.
        initWebView();
        // An empty URL or the bundled home page leaves the new view without an initial load.
        if (!TextUtils.isEmpty(url) && !"file:///android_asset/home.html".equals(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * webView stays null here; restoreState must be called before the tab can show a page.
     */
    public WebTab(Context context) {
        this.context = context;
    }

    public String getDisplayTitle(){
        if(webView != null){
            if("file:///android_asset/home.html".equals(webView.getUrl())){
                return context.getResources().getString(R.string.tab_item_default_title);
            }else if(!TextUtils.isEmpty(webView.getTitle()) &&
                    !"proj://home".equals(webView.getTitle())){
                return webView.getTitle();
            }else if(TextUtils.isEmpty(webView.getUrl())){
                return android.support.design.a.b_2.i(R.string.tab_loading);
            }else {
                String url = webView.getUrl();
                FixWebViewTitle[] fixWebViewTitles = RemoteConfig.getInstance().getFixWebViewTitles();
                if(!TextUtils.isEmpty(url) && !android.support.design.a.b_2.c(fixWebViewTitles)){
                    for(FixWebViewTitle titles : fixWebViewTitles){
                        // A rule applies only when its pattern matches the whole URL, since
                        // matches() rejects partial hits; the first matching rule wins, and each
                        // pattern is compiled again on every call.
                        if(Pattern.compile(titles.getUrl()).matcher(url).matches()){
                            return titles.getTitle();
                        }
                    }
                }
                return webView.getUrl();
            }
        }else if(!TextUtils.isEmpty(pendingUrl)){
            return pendingUrl;
        }
        return android.support.design.a.b_2.i(R.string.tab_item_default_title);
    }

    private void initWebView(){
        webView.setEnabled(false);
        WebViewHelper.setImageMode(webView, AppSettings.getPicMode());
        WebViewHelper.setTextZoomLevel(webView,AppSettings.getFontSelected());
        WebViewHelper.setDesktopUserAgent(webView,AppSettings.isUaSelected());
        this.webView.setWebViewListener(new WebViewCallbacks() {

            @Override
            public void onProgressChanged(int progress) {
                // Progress, favicon and most page events are posted only for the current tab;
                // events from background tabs are dropped.
                if(TabManager.getInstance(context).getCurrentTab() == WebTab.this)
                    EventUtils.post(4009,progress);
            }

            @Override
            public void onFaviconReceived(Bitmap icon) {
                if(TabManager.getInstance(context).getCurrentTab() == WebTab.this)
                    EventUtils.post(4007,icon);
            }

            @Override
            public void onReceivedTitle(String title) {
                // The title event is posted for every tab, current or not.
                EventUtils.post(4024);
            }

            //在这里展开视频
            @Override
            public void onShowCustomView(View view, Object callback) {
                // The controller is created once per tab, and context must be an Activity for this
                // cast.
                if (customView == null) {
                    customView = new CustomViewController((Activity) context);
                }
                customView.onShowCustomView(webView, view, callback);
            }

            @Override
            public void onWindowCreated(WebViewProxy proxy,Object o) {

            }

            @Override
            public void onWindowDestroyed() {
                if(TabManager.getInstance(context).getCurrentTab() == WebTab.this)
                    EventUtils.post(4012);
            }

            @Override
            public void onPageStarted(String url) {
                // A new page forgets the previous SSL decision.
                sslChoice = 0;
                if(TabManager.getInstance(context).getCurrentTab() == WebTab.this)
                    EventUtils.post(4006,url);
            }

            @Override
            public void onResourceLoad(String url) {

            }

            @Override
            public void onUrlLoaded(String url) {
                if(TabManager.getInstance(context).getCurrentTab() == WebTab.this)
                    EventUtils.post(4010,url);
            }

            @Override
            public void onPageFinished() {
                // A finishing page closes any custom view that onShowCustomView opened for this
                // tab.
                if (customView != null) {
                    customView.onHideCustomView();
                }
            }

            @Override
            public void onPageCommitVisible(String url) {
                if(TabManager.getInstance(context).getCurrentTab() == WebTab.this)
                    EventUtils.post(4011,url);
            }

            @Override
            public boolean shouldOverrideLoading(final String urlStr) {
                // Each navigation discards the videos collected for the previous page.
                downloadVideos.clear();
                EventUtils.post(4022);
                return false;
            }

            @Override
            public void onShowFileChooser(ValueCallback<?> filePathCallback, String acceptType,WebChromeClient.FileChooserParams fileChooserParams) {
                // The two events go out only for the current tab, but the chooser opens for any
                // tab.
                if(TabManager.getInstance(context).getCurrentTab() == WebTab.this) {
                    EventUtils.post(4013);
                    EventUtils.post(8002);
                }
                // The chooser result comes back through BaseActivity (request code 2) to this
                // callback.
                FileUploadUtils.openFileChooser((Activity) context, filePathCallback, acceptType, fileChooserParams);
            }

            @Override
            public void onCreateWindow(WebViewProxy windowWeb) {
                // A window closed: the bars show the page under it.
                if(TabManager.getInstance(context).getCurrentTab() == WebTab.this)
                    EventUtils.post(4010);
            }

            @Override
            public void onRequestClose() {
            }

            @Override
            public void onReceivedSslError(Object handler, SslError error) {
                // Once the user has chosen, later errors get the same answer without a dialog: 1
                // proceeds and any other non-zero value cancels.
                if (sslChoice != 0) {
                    if (webView != null)
                        webView.handleSslError(handler, sslChoice == 1);
                    return;
                }
                // Only the first pending error opens a dialog; later ones just join sslErrors,
                // which is read when the user taps, so every handler queued by then gets the same
                // answer. For example, three errors before a tap on Continue give one dialog,
                // three proceeds and sslChoice 1.
                if (sslErrors.size() == 0) {
                    // The dialog cannot be cancelled, so one of the two buttons always settles the
                    // queue.
                    new CustomDialog.Builder(context)
                            .setTitle(R.string.web_security_warning)
                            .setMessage(R.string.web_ssl_warnings_header)
                            .setCancelable(false)
                            .setPositiveButton(R.string.base_continue, new CustomDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(CustomDialog dialog) {
                                    dialog.forceDismiss();
                                    for (Object handler : sslErrors) {
                                        if (webView != null)
                                            webView.handleSslError(handler, true);
                                    }
                                    sslChoice = 1;
                                    sslErrors.clear();
                                }
                            }).setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            dialog.forceDismiss();
                            for (Object handler : sslErrors) {
                                if (webView != null)
                                    webView.handleSslError(handler, false);
                            }
                            sslChoice = 2;
                            sslErrors.clear();
                        }
                    }).create().show();
                }
                // Queued after the dialog is built; the button handlers run on a later click, by
                // which time this handler is in the list.
                sslErrors.add(handler);
            }

            @Override
            public void onDownloadStart(final String url, String userAgent, final String contentDisposition, final String mimetype, long contentLength) {
                // Storage permission is requested first; on denial nothing happens.
                PermissionUtils.requestPermission((Activity) context,new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},new PermissionUtils.PermissionListener(){
                    @Override
                    public void onGranted() {
                        // The tab may have been released while the permission prompt was showing.
                        if(webView == null){
                            return;
                        }
                        // Only the current tab enqueues the download, but the events below are
                        // posted for any tab.
                        if(TabManager.getInstance(context).getCurrentTab() == WebTab.this)
                            DownloadUtils.addRequest(context,url, contentDisposition,
                                mimetype,webView.getOriginUrl());
                        if(url != null && !url.equals(webView.getUrl())){
                            EventUtils.post(4001);
                        }
                        EventUtils.post(4010);
                    }

                    @Override
                    public void onDenied() {
                    }
                });
            }

            @Override
            public void onSaveFile(String url, String title, byte[] icon) {
                // lastUrl and lastTime change only when the URL differs from the stored one, so
                // saving the same page again keeps the earlier time.
                if(!SPUtils.getString("lastUrl","").equals(url)){
                    SPUtils.put("lastUrl",url);
                    SPUtils.put("lastTime",System.currentTimeMillis());
                }
                // History is kept only if the tab was not created in incognito, incognito is not
                // on now, and the page has a title; the write runs on the shared executor.
                if(!noHistory && !AppSettings.isIncognito() && !TextUtils.isEmpty(title)){
                    executor.execute(new HistorySaveTask(url,title,icon));
                }
            }

            @Override
            public void onFullscreenChanged(boolean isInFullScreen){
                // 4001 is posted only on entering full screen in the current tab, while 4002
                // follows every change.
                if(isInFullScreen && WebTab.this.equals(TabManager.getInstance(context).getCurrentTab())){
                    EventUtils.post(4001);
                }
                EventUtils.post(4002);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(String url) {
                return null;
            }

            @Override
            public void onAdBlocked(String url) {
                // As in onPageStarted, a blocked load clears the SSL decision.
                sslChoice = 0;
                if(TabManager.getInstance(context).getCurrentTab() == WebTab.this){
                    EventUtils.post(4005,url);
                    EventUtils.post(8002);
                }
            }

            @Override
            public boolean shouldOverrideUrl(String url) {
                if(TabManager.getInstance(context).getCurrentTab() == WebTab.this)
                    EventUtils.post(4008,url);
                return false;
            }

        });
    }

    public WebTab restoreState(Bundle inState) {
        // A non-null empty Bundle, such as saveState returns for a released tab, builds a fresh
        // view; null or a filled Bundle goes to the restoring constructor. Returning this allows
        // chaining with setPendingUrl.
        if(inState != null && inState.size() == 0){
            webView = new MixedWebView(context);
        }else{
            webView = new MixedWebView(context,inState);
        }
        initWebView();
        return this;
    }

    public WebTab setPendingUrl(String url){
        this.pendingUrl = url;
        return this;
    }

    /**
     * Pending SSL handlers are answered with cancel, and the listener is removed before
     * releaseWebView. webView is then null, a case that getDisplayTitle, isHome and saveState all
     * check for.
     */
    public void release(){
        this.thumbnail = null;
        for(Object handler:sslErrors){
            if(webView != null)
                webView.handleSslError(handler,false);
        }
        sslErrors.clear();
        if(webView != null) {
            webView.setWebViewListener(null);
            webView.releaseWebView();
            webView = null;
        }
    }

    public boolean isNoHistory(){
        return noHistory;
    }

    public void setThumbnail(byte[] thumb){
        this.thumbnail = thumb;
    }

    public byte[] getThumbnail(){
        return thumbnail;
    }

    public java.util.List<DownloadVideoItem> getDownloadVideos() {
        return downloadVideos;
    }

    public boolean isHome(){
        if(webView != null && webView.getUrl() != null){
            // Checks only the end of the URL, while getDisplayTitle needs an exact match with the
            // home page.
            return webView.getUrl().endsWith("file:///android_asset/home.html");
        }
        return false;
    }

    public Bundle saveState() {
        // With no view the Bundle stays empty, and restoreState turns an empty Bundle into a fresh
        // view.
        Bundle outstate = new Bundle();
        if (webView != null) {
            webView.saveWebState(outstate);
        }
        return outstate;
    }

    /**
     * Writes one visit to HistoryDao on the shared executor.
     */
    public static class HistorySaveTask implements Runnable{

        private String url;
        private byte[] iconBytes;
        private String title;

        public HistorySaveTask(String url, String title, byte[] iconBytes) {
            this.url = url;
            this.title = title;
            this.iconBytes = iconBytes;
        }

        @Override
        public void run() {
            // Background priority puts history writes behind UI work.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            HistoryItem item = new HistoryItem();
            // One trailing slash is removed, so a/b/ and a/b record the same URL; a/b// becomes
            // a/b/.
            if(url != null && url.endsWith("/")){
                url = url.substring(0,url.length() - 1);
            }
            item.setUrl(url);
            item.setTitle(title);
            item.setIconBytes(iconBytes);
            // The account name and time are read when the task runs, not when the page was saved.
            item.setUserName(FeatureFlags.accountName);
            item.setCreateAt(System.currentTimeMillis());
            HistoryDao.getInstance().recordVisit(item);
        }
    }

}
