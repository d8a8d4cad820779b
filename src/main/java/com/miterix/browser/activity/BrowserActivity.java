package com.miterix.browser.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.a.b_2;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import com.anka.browset.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.bottombar.BottomBarFragment;
import com.miterix.browser.activity.download.DownLoadActivity;
import com.miterix.browser.activity.home.speeddial.SpeedDialFragment;
import com.miterix.browser.activity.search.SearchActivity;
import com.miterix.browser.activity.tab.TabFragment;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.activity.tab.WebTab;
import com.miterix.browser.activity.web.WebFragment;
import com.miterix.browser.base.BaseInterruptBackActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.FragmentHistoryItem;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.constant.JsConstants;
import com.miterix.browser.db.HistoryDao;
import com.miterix.browser.service.ClipBoardListenerService;
import com.miterix.browser.service.QuickSearchService;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.SearchEngineUtils;
import com.miterix.browser.utils.UrlUtils;
import com.miterix.browser.view.dialog.RestoreLastPagePop;
import com.miterix.browser.webcore.WebViewHelper;
import com.miterix.browser.webcore.callback.WebViewProxy;
import com.plus.utils.SPUtils;

import java.util.LinkedList;

/**
 * The main screen and launcher. Its page container (R.id.jn) holds the web page (WebFragment) and
 * the home page (SpeedDialFragment); the bottom bar sits in R.id.kb and the tab page over
 * everything. Loading, back, forward and home arrive here as events.
 */
public class BrowserActivity extends BaseInterruptBackActivity {

    private static final String HOME_URL = "file:///android_asset/home.html";

    private TabManager tabManager;
    private View webContainer;
    private View homeContainer;
    private SpeedDialFragment homeFragment;
    private boolean pageInitPosted = false;
    /** True while the tab page animates (6005); touches are dropped meanwhile. */
    private boolean touchLocked = false;
    /** Class names of fragments that showed themselves over the others (6003), newest last. */
    private final LinkedList<String> fragmentHistory = new LinkedList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    public void initView(View containerView) {
        webContainer = findViewById(R.id.browser_web_container);
        homeContainer = findViewById(R.id.browser_home_container);
        tabManager = TabManager.bind(this);
        boolean restored = AppSettings.isRecoveryHistoryEnabled() && tabManager.restoreTabs();
        if (tabManager.getTabCount() == 0) {
            tabManager.openTab(HOME_URL);
        }

        // The home page uses the search bar of its own layout.
        homeFragment = new SpeedDialFragment();
        TabFragment tabFragment = new TabFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.browser_web_container, new WebFragment(), "WebFragment")
                .add(R.id.browser_home_container, homeFragment, "SpeedDialFragment")
                .add(R.id.kb, new BottomBarFragment(), "BottomBarFragment")
                .add(R.id.browser_tab_container, tabFragment, "TabFragment")
                .hide(tabFragment)
                .commit();

        BrowserApp.execute(new ShortcutInitTask(this));
        // Quick search left on: its notification comes back with the app.
        if (AppSettings.isQuickSearch()) {
            startService(new Intent(this, QuickSearchService.class));
        }

        boolean opened = handleIntent(getIntent());
        if (!restored && !opened && !TextUtils.isEmpty(SPUtils.getString("lastUrl", ""))) {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    new RestoreLastPagePop(BrowserActivity.this).show();
                }
            });
        }
        updatePageView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragments have their views from here on; the tab page inflates on 4002.
        if (!pageInitPosted) {
            pageInitPosted = true;
            EventUtils.post(4002);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * A URL (VIEW, or MAIN from a launcher shortcut) or a web search opens; "quick_search" opens
     * the search input. True when a URL was opened.
     */
    private boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        if (intent.getBooleanExtra("from_notification", false)) {
            intent.removeExtra("from_notification");
            startActivity(new Intent(this, DownLoadActivity.class));
        }
        if (intent.hasExtra("quick_search")) {
            String words = intent.getStringExtra("quick_search");
            intent.removeExtra("quick_search");
            if (TextUtils.isEmpty(words)) {
                SearchActivity.startInput(this);
            } else {
                SearchActivity.startInput(this, words);
            }
            return false;
        }
        // A web search (e.g. "Web search" on selected text; BaseActivity keeps these in this app).
        if (Intent.ACTION_WEB_SEARCH.equals(intent.getAction()) && intent.hasExtra(SearchManager.QUERY)) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            intent.removeExtra(SearchManager.QUERY);
            if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
                return false;
            }
            openUrl(toUrl(query.trim()));
            return true;
        }
        Uri data = intent.getData();
        String action = intent.getAction();
        if (data != null && !"javascript".equalsIgnoreCase(data.getScheme())
                && (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_MAIN.equals(action))) {
            intent.setData(null);
            openUrl(data.toString());
            return true;
        }
        return false;
    }

    /** A URL from outside: a fresh home tab takes it; otherwise it gets a tab of its own. */
    private void openUrl(String url) {
        WebTab tab = tabManager.getCurrentTab();
        if (tab != null && tab.webView != null && tab.isHome()
                && !tab.webView.canGoBack() && !tab.webView.canGoForward()) {
            tab.webView.loadUrl(url);
        } else if (!tabManager.isTabLimitReached()) {
            tabManager.openTab(url);
        } else {
            loadUrl(url);
        }
        updatePageView();
    }

    /** A URL as it is, a keyword as a search with the current engine, else the guessed URL. */
    private static String toUrl(String text) {
        if (UrlUtils.isKeyword(text)) {
            return String.format(SearchEngineUtils.getCurrentEngineUrl(), Uri.encode(text));
        } else if (URLUtil.isValidUrl(text)) {
            return text;
        }
        return URLUtil.guessUrl(text);
    }

    /**
     * Home shows when the current tab is on home, the web page otherwise.
     */
    private void updatePageView() {
        WebTab tab = tabManager.getCurrentTab();
        boolean home = tab == null || tab.webView == null || tab.isHome();
        homeContainer.setVisibility(home ? View.VISIBLE : View.GONE);
        webContainer.setVisibility(home ? View.GONE : View.VISIBLE);
    }

    private void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebTab tab = tabManager.getCurrentTab();
        if (tab == null || tab.webView == null) {
            tabManager.openTab(url);
        } else {
            tab.webView.loadUrl(url);
        }
        updatePageView();
    }

    /**
     * Back key: back in the page, then back through the fragments that showed themselves, then
     * leave.
     */
    private void onBackConfirm() {
        WebTab tab = tabManager.getCurrentTab();
        if (tab != null && tab.webView != null && tab.webView.canGoBack()) {
            // As the bottom bar's back button, so the bars hear of it.
            EventUtils.post(4018);
            return;
        }
        if (!fragmentHistory.isEmpty()) {
            String name = fragmentHistory.removeLast();
            String last = fragmentHistory.isEmpty() ? WebFragment.class.getName() : fragmentHistory.getLast();
            // Shows the earlier fragment and hides the others.
            EventUtils.post(6004, last, new FragmentHistoryItem(name, last));
            return;
        }
        finish();
    }

    @Override
    public void onEvent(final EventInfo info) {
        // Posted from any thread; the work below touches views.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleEvent(info);
                }
            });
            return;
        }
        handleEvent(info);
    }

    private void handleEvent(EventInfo info) {
        if (isFinishing() || tabManager == null) {
            return;
        }
        WebTab tab = tabManager.getCurrentTab();
        switch (info.getId()) {
            case 6002:
                onBackConfirm();
                break;
            case 6003:
                if (!TextUtils.isEmpty(info.getMsg())
                        && (fragmentHistory.isEmpty() || !info.getMsg().equals(fragmentHistory.getLast()))) {
                    fragmentHistory.add(info.getMsg());
                }
                break;
            case 6005:
                touchLocked = Boolean.TRUE.equals(info.getObj());
                break;
            case 4001:
            case 4005:
            case 4022:
                updatePageView();
                break;
            case 4003:
                loadUrl(info.getMsg());
                break;
            case 4018:
                if (tab != null && tab.webView != null) {
                    tab.webView.goBack();
                }
                updatePageView();
                break;
            case 4019:
                if (tab != null && tab.webView != null) {
                    tab.webView.goForward();
                }
                updatePageView();
                break;
            case 5001:
                if (tab != null && tab.webView != null) {
                    tab.webView.loadUrl(HOME_URL);
                }
                updatePageView();
                break;
            case 5005:
            case 5029:
                // A new tab, or already home: back to the top of the home page.
                if (homeFragment.getRootView() != null) {
                    homeFragment.getRootView().smoothScrollToPosition(0);
                }
                break;
            case 5016:
                AppSettings.setNightMode(this, !AppSettings.isNightMode());
                break;
            case 5007:
                for (WebTab t : tabManager.getTabs()) {
                    WebViewHelper.setTextZoomLevel(t.webView, AppSettings.getFontSelected());
                }
                break;
            case 5011:
                for (WebTab t : tabManager.getTabs()) {
                    WebViewHelper.setDesktopUserAgent(t.webView, AppSettings.isUaSelected());
                }
                break;
            case 5017:
                for (WebTab t : tabManager.getTabs()) {
                    WebViewHelper.setImageMode(t.webView, AppSettings.getPicMode());
                }
                break;
            case 5009:
                CookieManager.getInstance().setAcceptCookie(SPUtils.getBoolean("settings_accept_cookies", true));
                break;
            case 5027:
                Intent service = new Intent(this, QuickSearchService.class);
                if (AppSettings.isQuickSearch()) {
                    startService(service);
                } else {
                    stopService(service);
                }
                break;
            case 6008:
                // Another privacy-space user: the most visited rows are per user.
                homeFragment.refreshMostVisited();
                break;
            case 6012:
                // A download started: the menu shows its red dot.
                SPUtils.put("key_download_notice", true);
                EventUtils.post(6013);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchLocked) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3: the QR scanner's text, loaded as a URL or searched.
        if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            String text = data.getStringExtra("result");
            if (!TextUtils.isEmpty(text)) {
                loadUrl(toUrl(text.trim()));
            }
        }
    }

    @Override
    public void onNightMode() {
        findViewById(R.id.nh).setBackgroundColor(b_2.c(R.color.base_background));
        if (homeFragment != null) {
            homeFragment.onNightModel();
        }
        // The open pages take the new mode's scripts, as they would on their next load.
        if (tabManager != null) {
            for (WebTab t : tabManager.getTabs()) {
                WebViewProxy window = t.webView != null ? t.webView.getCurrentWindow() : null;
                String url = window != null ? t.webView.getUrl() : null;
                if (url != null && url.startsWith("http")) {
                    window.evaluateJs(JsConstants.getInjectString(url));
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (AppSettings.isRecoveryHistoryEnabled()) {
            tabManager.saveTabs();
        }
        // While the browser is out of sight, a copied URL is offered for a few minutes.
        startService(new Intent(this, ClipBoardListenerService.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && AppSettings.isExitClearHistory()) {
            BrowserApp.runInBackground(new Runnable() {
                @Override
                public void run() {
                    HistoryDao.getInstance().deleteAll();
                }
            });
        }
        TabManager.destroy(this);
    }
}
