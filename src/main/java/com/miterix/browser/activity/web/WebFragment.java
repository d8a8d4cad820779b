/*
 * Shows the current tab's web view and keeps the title bar, progress bar, favicon, find-in-page
 * bar and video drawer in step with it. initView binds every view and listener and then calls
 * showCurrentTab, which moves the tab's web view into webContainer and refreshes the bar. After
 * that, posted events drive the fragment: onEvent moves each one to the main thread, and the
 * switch in handleEvent updates the matching views. The find bar holds the proxy it searches in
 * findProxy from showFindBar until hideFindBar. onResume, onPause and onDestroyView pass the
 * lifecycle on to the web view but leave the view itself with its tab.
 */
package com.miterix.browser.activity.web;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.design.a.b_2;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.activity.search.SearchActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.activity.tab.WebTab;
import com.miterix.browser.activity.web.download.DownloadVideoAdapter;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.webcore.MixedWebView;
import com.miterix.browser.webcore.callback.WebViewProxy;

/**
 * The web page of the current tab: its web view in a swipe-gesture frame under a title bar with
 * the load progress, the find-in-page bar, and a drawer listing the videos found on the page.
 */
public class WebFragment extends BaseFragment {

    /**
     * The video list sits in the END drawer. The video button opens it, and event 4030 closes
     * every drawer.
     */
    DrawerLayout drawer_layout;
    SwipeGestureLayout gestureView;
    FrameLayout webContainer;
    /** The main screen's bottom bar, hidden while the video drawer is open. */
    LinearLayout bottomBarLayout;
    /**
     * These three panels sit inside the video drawer. updateVideos shows the list and hides the
     * loading and empty panels once the current tab has videos while the drawer is open.
     */
    View videoListLayout;
    View loadingView;
    View emptyView;
    /**
     * Filled from the current tab's download videos each time updateVideos runs.
     */
    DownloadVideoAdapter videoAdapter;
    /** The current tab's web view, shown in webContainer. */
    MixedWebView webView;

    private View addressBar;
    private View videoDrawer;
    private ImageView faviconView;
    private TextView titleView;
    private ImageView videoButton;
    private ProgressBar progressBar;
    private View findBar;
    private EditText findInput;
    private TextView findCount;
    /** The proxy whose page the find bar is searching. */
    private WebViewProxy findProxy;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web;
    }

    /**
     * Every lookup must come before the two calls at the end, because showCurrentTab and
     * onNightMode touch the title, progress, favicon, find and video views bound here.
     */
    @Override
    public void initView(View view) {
        drawer_layout = (DrawerLayout) view.findViewById(R.id.web_drawer_layout);
        gestureView = (SwipeGestureLayout) view.findViewById(R.id.web_gesture_layout);
        webContainer = (FrameLayout) view.findViewById(R.id.web_container);
        addressBar = view.findViewById(R.id.web_address_bar);
        videoDrawer = view.findViewById(R.id.web_video_drawer);
        faviconView = (ImageView) view.findViewById(R.id.web_favicon);
        titleView = (TextView) view.findViewById(R.id.web_title);
        videoButton = (ImageView) view.findViewById(R.id.web_video_button);
        progressBar = (ProgressBar) view.findViewById(R.id.web_progress);
        findBar = view.findViewById(R.id.web_find_bar);
        findInput = (EditText) view.findViewById(R.id.web_find_input);
        findCount = (TextView) view.findViewById(R.id.web_find_count);
        videoListLayout = view.findViewById(R.id.web_video_list_layout);
        loadingView = view.findViewById(R.id.web_video_loading);
        emptyView = view.findViewById(R.id.web_video_empty);
        // This view is looked up in the activity's layout, not in this fragment's view, so the
        // activity must already be attached and have inflated it.
        bottomBarLayout = (LinearLayout) getActivity().findViewById(R.id.kb);

        videoAdapter = new DownloadVideoAdapter(getActivity());
        ListView videoList = (ListView) view.findViewById(R.id.web_video_list);
        videoList.setAdapter(videoAdapter);
        // Row clicks and drawer open and close are handled by separate listener classes, and each
        // one is given this fragment.
        videoList.setOnItemClickListener(new DownloadItemClickListener(this));
        drawer_layout.addDrawerListener(new VideoDrawerListener(this));

        // The title bar opens the search input with the page's URL.
        addressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // webView is null when no tab is current, and then the tap does nothing.
                if (webView != null) {
                    SearchActivity.startInput(getActivity(), webView.getUrl());
                }
            }
        });
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the END edge, the same side that updateVideos tests with isDrawerOpen.
                drawer_layout.openDrawer(Gravity.END);
            }
        });

        findInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The proxy is looked up again on every edit, so the search runs on whichever tab
                // is current when the text changes.
                WebViewProxy proxy = TabManager.getInstance(getActivity()).getCurrentProxy();
                if (proxy == null) {
                    return;
                }
                // Matches are only searched for non-empty text. Clearing the input removes the
                // highlights and the counter, and the counter for a new search is filled in by the
                // FindListener set in showFindBar.
                if (TextUtils.isEmpty(s)) {
                    proxy.clearMatches();
                    findCount.setText("");
                } else {
                    proxy.findAllAsync(s.toString());
                }
            }
        });
        // Next and previous share one listener class and differ only in the direction flag passed
        // to findNext.
        view.findViewById(R.id.web_find_next).setOnClickListener(new FindClickListener(true));
        view.findViewById(R.id.web_find_prev).setOnClickListener(new FindClickListener(false));
        view.findViewById(R.id.web_find_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the event path, and the 8002 case in handleEvent hides the
                // bar.
                EventUtils.post(8002);
            }
        });

        // Runs last, once every view above is bound and every listener is set.
        showCurrentTab();
        onNightMode();
    }

    /**
     * An inner class so it can read findInput. With an empty query neither button moves the
     * highlight.
     */
    private class FindClickListener implements View.OnClickListener {
        private final boolean forward;

        FindClickListener(boolean forward) {
            this.forward = forward;
        }

        @Override
        public void onClick(View v) {
            WebViewProxy proxy = TabManager.getInstance(getActivity()).getCurrentProxy();
            if (proxy != null && !TextUtils.isEmpty(findInput.getText())) {
                proxy.findNext(forward);
            }
        }
    }

    /**
     * False when there is no current tab, or when it has no download videos. True only when at
     * least one video is listed.
     */
    boolean hasVideoItems() {
        WebTab tab = TabManager.getInstance(getActivity()).getCurrentTab();
        return tab != null && !tab.getDownloadVideos().isEmpty();
    }

    /**
     * Puts the current tab's web view into the page, pausing the one it replaces.
     */
    private void showCurrentTab() {
        WebTab tab = TabManager.getInstance(getActivity()).getCurrentTab();
        MixedWebView target = tab != null ? tab.webView : null;
        // The old view is paused and detached only when it differs from the new one, so re-showing
        // the same tab leaves it running and in place.
        if (webView != target && webView != null) {
            webView.onPause();
            // Removed only from this container. A view that is already attached somewhere else is
            // left there.
            if (webView.getParent() == webContainer) {
                webContainer.removeView(webView);
            }
        }
        webView = target;
        if (target != null) {
            // A view can have only one parent, and addView throws if the target is still attached
            // elsewhere, so it is taken out of its old parent first.
            if (target.getParent() != webContainer) {
                if (target.getParent() != null) {
                    ((ViewGroup) target.getParent()).removeView(target);
                }
                webContainer.addView(target, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            target.onResume();
        }
        // A tab switch always closes the find bar. This clears the highlights on the proxy that
        // was being searched, not on the new tab.
        hideFindBar();
        updateTitle();
        // The progress bar is visible only when the new tab is still loading. A null favicon below
        // clears the icon.
        progressBar.setVisibility(target != null && target.isLoading() ? View.VISIBLE : View.GONE);
        faviconView.setImageBitmap(target != null ? target.getFavicon() : null);
        updateVideos();
        showMe();
    }

    /**
     * With no current tab the title becomes empty.
     */
    private void updateTitle() {
        WebTab tab = TabManager.getInstance(getActivity()).getCurrentTab();
        titleView.setText(tab != null ? tab.getDisplayTitle() : "");
    }

    /**
     * With no current tab, the adapter, the button and the drawer panels stay as they were. For
     * example, three videos with the drawer open show the button and the list and hide the loading
     * and empty panels. An empty list only hides the button.
     */
    private void updateVideos() {
        WebTab tab = TabManager.getInstance(getActivity()).getCurrentTab();
        if (tab == null) {
            return;
        }
        videoAdapter.setItems(tab.getDownloadVideos());
        boolean hasItems = !tab.getDownloadVideos().isEmpty();
        videoButton.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        // An open drawer that was waiting shows the list at once.
        if (hasItems && drawer_layout.isDrawerOpen(Gravity.END)) {
            videoListLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Setting the text to empty also runs afterTextChanged, which clears old matches on the
     * current proxy. The proxy is kept in findProxy so that hideFindBar later clears the same one,
     * even after the current tab has changed.
     */
    private void showFindBar() {
        findBar.setVisibility(View.VISIBLE);
        findInput.setText("");
        findCount.setText("");
        findInput.requestFocus();
        WebViewProxy proxy = TabManager.getInstance(getActivity()).getCurrentProxy();
        findProxy = proxy;
        if (proxy != null) {
            proxy.setFindListener(new WebView.FindListener() {
                @Override
                public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                    if (findCount != null) {
                        // The active ordinal is zero-based. The third of five matches shows "3/5",
                        // and no matches shows "0/0".
                        findCount.setText(numberOfMatches > 0 ? (activeMatchOrdinal + 1) + "/" + numberOfMatches : "0/0");
                    }
                }
            });
        }
    }

    /**
     * Returns early when the bar is not showing, so the call from every tab switch costs nothing.
     * findProxy is cleared before the proxy is used.
     */
    private void hideFindBar() {
        if (findBar.getVisibility() != View.VISIBLE) {
            return;
        }
        findBar.setVisibility(View.GONE);
        WebViewProxy proxy = findProxy;
        findProxy = null;
        if (proxy != null) {
            proxy.clearMatches();
            proxy.setFindListener(null);
        }
    }

    @Override
    public void onEvent(final EventInfo info) {
        // Events may be posted from any thread, but views may only be touched on the main thread,
        // so this event is re-run there. If the activity is gone, the event is dropped.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleEvent(info);
                    }
                });
            }
            return;
        }
        handleEvent(info);
    }

    private void handleEvent(EventInfo info) {
        // Ignores events that arrive once the fragment is detached, or before initView has bound
        // webContainer.
        if (getActivity() == null || webContainer == null) {
            return;
        }
        switch (info.getId()) {
            // Re-attaches whichever tab is now current.
            case 4001:
                showCurrentTab();
                break;
            // These events only re-read the title from the current tab.
            case 4003:
            case 4018:
            case 4019:
            case 4024:
                updateTitle();
                break;
            case 4005:
                // Page started (message: its URL).
                progressBar.setProgress(0);
                // The bar is reset to zero and shown. The favicon is cleared until event 4007
                // brings the new icon.
                progressBar.setVisibility(View.VISIBLE);
                faviconView.setImageBitmap(null);
                updateTitle();
                break;
            case 4006:
                // Title received (message: the title).
                if (!TextUtils.isEmpty(info.getMsg())) {
                    titleView.setText(info.getMsg());
                }
                break;
            case 4007:
                // The payload must be a Bitmap. Any other object is ignored.
                if (info.getObj() instanceof Bitmap) {
                    faviconView.setImageBitmap((Bitmap) info.getObj());
                }
                break;
            case 4009:
                // For example, 40 shows the bar at 40, and 100 or more hides it.
                if (info.getObj() instanceof Integer) {
                    int progress = (Integer) info.getObj();
                    progressBar.setProgress(progress);
                    progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
                }
                break;
            // These events hide the progress bar and refresh the title.
            case 4010:
            case 4011:
            case 4012:
                progressBar.setVisibility(View.GONE);
                updateTitle();
                break;
            case 4022:
            case 4029:
                updateVideos();
                break;
            case 4030:
                drawer_layout.closeDrawers();
                break;
            // The find bar opens only on a page tab, never on the home tab.
            case 8001: {
                WebTab tab = TabManager.getInstance(getActivity()).getCurrentTab();
                if (tab != null && !tab.isHome()) {
                    showFindBar();
                }
                break;
            }
            case 8002:
                hideFindBar();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is resumed only while this fragment is visible. onPause below pauses it
        // whatever the visibility.
        if (webView != null && !isHidden()) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Detaching before super means the web view does not stay inside the destroyed container when
     * its tab is shown again.
     */
    @Override
    public void onDestroyView() {
        // The tab's web view outlives this page.
        if (webView != null && webView.getParent() == webContainer) {
            webContainer.removeView(webView);
        }
        super.onDestroyView();
    }

    /**
     * Re-applies the theme colors to four views, so it needs the views from initView to be bound.
     */
    @Override
    public void onNightMode() {
        addressBar.setBackgroundColor(b_2.c(R.color.base_background));
        titleView.setTextColor(b_2.c(R.color.bh_common_text_color));
        findBar.setBackgroundColor(b_2.c(R.color.base_background));
        videoDrawer.setBackgroundColor(b_2.c(R.color.base_background));
    }
}
