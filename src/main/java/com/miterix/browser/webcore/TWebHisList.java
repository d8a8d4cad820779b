/*
 * Keeps a row of web view tabs as one linear history inside a container view, with currentIndex
 * pointing at the tab on screen. pushTab drops any tabs after the current one and appends the new
 * one. goBack first defers to the current tab's own back history, and goForward moves to a later
 * tab before deferring to the tab's own forward history. Moving between two pages that are not the
 * home asset page slides both views sideways through an ObjectAnimator driving setAnimPercent, and
 * onAnimationEnd or showCurrentTab then hides the old tab. saveState and restoreState store each
 * tab in a nested Bundle keyed by its position, along with the index and the size.
 */
package com.miterix.browser.webcore;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.View;

import com.miterix.browser.webcore.callback.WebViewProxy;
import com.miterix.browser.webcore.model.PageInfo;
import com.plus.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TWebHisList implements Animator.AnimatorListener {
    /**
     * Host view: tabs become its children, and only the tab on screen gets it as listener.
     */
    private MixedWebView container;

    private List<WebViewProxy> tabs = new ArrayList<>();
    /**
     * -1 means no tab; getCurrentTab bounds-checks every read.
     */
    private int currentIndex = -1;

    private ObjectAnimator slideAnimator;
    /**
     * The pair taking part in a transition; previousTab is cleared when a slide ends.
     */
    private WebViewProxy previousTab, currentTab;
    /**
     * Slide progress from 0 to 100; animForward picks the direction.
     */
    private int animPercent = 0;
    private boolean animForward = false;

    public TWebHisList(MixedWebView container) {
        this.container = container;
    }

    /**
     * Does nothing unless both the index and size keys exist; child bundles are read as "0", "1"
     * and so on, and only the saved index keeps a listener.
     */
    public void restoreState(Bundle savedState) {
        if (savedState != null && savedState.containsKey("save_state_index") && savedState.containsKey("save_state_size")) {
            currentIndex = savedState.getInt("save_state_index");
            for (int i = 0; i < savedState.getInt("save_state_size"); i++) {
                Bundle bundle = savedState.getBundle(String.valueOf(i));
                WebViewProxy tab = container.createTab();
                if (i != currentIndex) {
                    tab.setWebViewListener(null);
                }
                tab.restoreState2(bundle);
                tabs.add(tab);

                // The cast requires every restored tab to be a TWebView.
                LogUtil.logInfo("restore history" + i + " count=" + ((TWebView) tab).copyBackForwardList().getSize());
            }

            container.removeAllViews();
            container.addView((View) getCurrentTab());
        }
    }

    public void pushTab(WebViewProxy tab) {
        // Ending a running slide first lets onAnimationEnd hide the old pair before previousTab
        // and currentTab are reassigned.
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.end();
        }
        if (currentIndex >= 0) {
            // delete pages of forward history
            while (tabs.size() - 1 != currentIndex) {
                // E.g. 5 tabs with index 2 removes the tabs at 4 and then 3, leaving 3.
                WebViewProxy proxy = tabs.get(tabs.size() - 1);
                proxy.clearHistory2();
                tabs.remove(proxy);
                container.removeView((View) proxy);
            }
        }

        tabs.add(tab);

        // The old tab is paused and detached but its view stays in the container so it can slide
        // out.
        if (currentIndex >= 0) {
            previousTab = tabs.get(currentIndex);
            previousTab.onPause();
            previousTab.setWebViewListener(null);
        }
        currentIndex = tabs.size() - 1;
        currentTab = tabs.get(currentIndex);
        currentTab.setWebViewListener(container);
        currentTab.onResume();
        container.addView((View) currentTab);

        // When either page is the home asset page there is no slide; the new view is just added.
        if (previousTab != null && currentTab != null && !"file:///android_asset/home.html".equals(currentTab.getUrl()) && !"file:///android_asset/home.html".equals(previousTab.getUrl())) {
            animForward = true;
            if (slideAnimator != null && slideAnimator.isRunning()) {
                slideAnimator.cancel();
            } else {
                animPercent = 0;
            }
            // Starts from the current percent, which is 0 here since a running slide was ended
            // above.
            slideAnimator = ObjectAnimator.ofInt(this, "animPercent", animPercent, 100);
            slideAnimator.setDuration(200);
            slideAnimator.addListener(this);
            slideAnimator.start();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Hides the outgoing view and drops its listener; the view stays a child of the container.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        LogUtil.logInfoFormat("EEEE", "onAnimationEnd");
        if (previousTab != null && currentTab != null && container != null) {
            ((View) previousTab).setVisibility(View.GONE);
            previousTab.setWebViewListener(null);
        }
        previousTab = null;
        animForward = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * Ignored unless both the new tab and a current tab exist; the new tab is registered with the
     * current one through addJsInterface and then pushed.
     */
    public void openTab(WebViewProxy tab, Object title) {
        if (tab != null && getCurrentTab() != null) {
            tab.setWindow(true);
            getCurrentTab().addJsInterface(tab, title);
            pushTab(tab);
        }
    }

    /**
     * True when an earlier tab exists or the current tab can go back within its own history.
     */
    public boolean canGoBack2() {
        return (currentIndex > 0) || (getCurrentTab() != null && getCurrentTab().canGoBack());
    }


    /**
     * Writes the format restoreState reads; when the check on tabs skips the loop, no keys are
     * written and a later restore does nothing.
     */
    public void saveState(Bundle savedState) {
        if (!android.support.design.a.b_2.a(tabs)) {
            for (int i = 0; i < tabs.size(); i++) {
                Bundle bundle = new Bundle();
                tabs.get(i).saveState2(bundle);
                savedState.putBundle(String.valueOf(i), bundle);
                Log.i("TWebHisList", "save history" + i + " count=" + ((TWebView) tabs.get(i)).copyBackForwardList().getSize());
            }
            savedState.putInt("save_state_index", currentIndex);
            savedState.putInt("save_state_size", tabs.size());
        }
    }

    /**
     * E.g. with current 3, removing index 1 makes current 2, so the same tab stays shown.
     */
    public void removeTab(WebViewProxy tab) {
        // A slide still running would hide the tab shown below when it ends.
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.end();
        }
        int index = tabs.indexOf(tab);
        if (index >= 0) {
            if (currentIndex > index) {
                currentIndex--;
            } else if (currentIndex == index) {
                // Removing the shown tab shows the one before it, or the next one when it is first;
                // setX(0) undoes any offset left by a slide.
                currentIndex--;
                container.removeAllViews();
                // Removing the first tab while it is shown gives -1, so tabs.get(1) is picked;
                // that tab sits at index 0 once the removal below runs, which is why currentIndex
                // becomes 0.
                WebViewProxy current = currentIndex >= 0 ? getCurrentTab() : (tabs.size() > 1 ? tabs.get(1) : null);
                if (current != null) {
                    if (currentIndex < 0) {
                        currentIndex = 0;
                    }
                    current.onResume();
                    current.setWebViewListener(container);
                    View currentView = (View) current;
                    currentView.setX(0);
                    currentView.setVisibility(View.VISIBLE);
                    container.addView(currentView);
                }
            }
            // Removed only after a replacement is chosen, because the lookup above relies on the
            // tab still being in the list.
            tab.clearHistory2();
            tabs.remove(tab);
        }
    }

    /**
     * True when a later tab exists or the current tab can go forward within its own history.
     */
    public boolean canGoForward2() {
        return (currentIndex >= 0 && currentIndex < tabs.size() - 1) || (getCurrentTab() != null && getCurrentTab().canGoForward());
    }


    /**
     * Returns null with no tab; otherwise it steps to the previous tab, which it expects to exist,
     * as canGoBack2 reports.
     */
    public PageInfo goBack() {
        if (getCurrentTab() == null) {
            return null;
        }

        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.end();
        } else {
            animPercent = 0;
        }

        // The tab's own history comes first: its current page is returned and no tab switch
        // happens.
        if (getCurrentTab() != null && getCurrentTab().canGoBack()) {
            return getCurrentTab().getCurrentPage();
        }


        // An empty tab is dropped with all views. A loading tab is dropped with every tab after
        // it: e.g. size 4 with index 2 removes 3 and then 2.
        if (getCurrentTab().getHistoryCount() == 0) {
            getCurrentTab().clearHistory2();
            tabs.remove(currentIndex);
            container.removeAllViews();
        } else if (getCurrentTab().isLoading()) {
            while (tabs.size() > currentIndex) {
                WebViewProxy proxy = tabs.get(tabs.size() - 1);
                proxy.clearHistory2();
                tabs.remove(proxy);
                container.removeView((View) proxy);
            }
        } else {
            getCurrentTab().onPause();
        }

        previousTab = getCurrentTab();
        currentIndex--;
        currentTab = getCurrentTab();
        currentTab.onResume();
        currentTab.setWebViewListener(container);
        // Page info at the new tab's history index is returned with enabled set to false.
        PageInfo pageDetail = currentTab.getPage(currentTab.getHistoryIndex());
        pageDetail.setEnabled(false);


        // Backward slide: the old view moves right and the new one enters from the left, and is
        // re-added if a removal above detached it.
        if (previousTab != null && currentTab != null && !"file:///android_asset/home.html".equals(currentTab.getUrl()) && !"file:///android_asset/home.html".equals(previousTab.getUrl())) {
            ((View) previousTab).setVisibility(View.VISIBLE);
            ((View) currentTab).setVisibility(View.VISIBLE);
            if (((View) currentTab).getParent() == null) {
                container.addView((View) currentTab);
            }
            animForward = false;
            slideAnimator = ObjectAnimator.ofInt(this, "animPercent", animPercent, 100);
            slideAnimator.setDuration(200);
            slideAnimator.addListener(this);
            slideAnimator.start();
        } else {
            showCurrentTab();
        }

        return pageDetail;
    }

    /**
     * Moves to the next tab when there is one; otherwise it returns the current tab's active page
     * if that tab can go forward, else null.
     */
    public PageInfo goForward() {
        if (getCurrentTab() == null) {
            return null;
        }

        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.end();
        } else {
            animPercent = 0;
        }

        if (currentIndex < tabs.size() - 1) {
            previousTab = getCurrentTab();
            previousTab.onPause();

            currentIndex++;
            currentTab = getCurrentTab();
            currentTab.onResume();
            currentTab.setWebViewListener(container);
            PageInfo pageDetail = currentTab.getPage(currentTab.getHistoryIndex());
            pageDetail.setEnabled(false);


            if (previousTab != null && currentTab != null && !"file:///android_asset/home.html".equals(currentTab.getUrl()) && !"file:///android_asset/home.html".equals(previousTab.getUrl())) {
                ((View) previousTab).setVisibility(View.VISIBLE);
                ((View) currentTab).setVisibility(View.VISIBLE);
                if (((View) currentTab).getParent() == null) {
                    container.addView((View) currentTab);
                }
                animForward = true;
                slideAnimator = ObjectAnimator.ofInt(this, "animPercent", animPercent, 100);
                slideAnimator.setDuration(200);
                slideAnimator.addListener(this);
                slideAnimator.start();
            } else {
                showCurrentTab();
            }

            return pageDetail;
        } else {
            if (getCurrentTab().canGoForward()) {
                return getCurrentTab().getActivePage();
            }
        }

        return null;
    }

    @Keep
    public void setAnimPercent(int animPercent) {
        // Frames arriving after the pair is cleared are ignored.
        if (previousTab == null || currentTab == null) {
            return;
        }
        this.animPercent = animPercent;
        // Integer math: width 1000 at 30 forward puts the old view at -300 and the new one at 700;
        // backward gives 300 and -700.
        if (animForward) {
            ((View) previousTab).setX(-animPercent * container.getWidth() / 100);
            ((View) currentTab).setX((100 - animPercent) * container.getWidth() / 100);
        } else {
            ((View) previousTab).setX(animPercent * container.getWidth() / 100);
            ((View) currentTab).setX(-(100 - animPercent) * container.getWidth() / 100);
        }
    }

    public WebViewProxy getCurrentTab() {
        if (currentIndex >= 0 && currentIndex < tabs.size()) {
            return tabs.get(currentIndex);
        }
        return null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The live list is returned, so changes made by a caller change this history.
     */
    public List<WebViewProxy> getTabs() {
        return tabs;
    }

    /**
     * The listener is removed before cancel so that onAnimationEnd, which cancel triggers, does
     * not touch the cleared tabs.
     */
    public void clearTabs() {
        for (WebViewProxy proxy : tabs) {
            proxy.clearHistory2();
        }
        tabs.clear();
        currentIndex = -1;
        if (slideAnimator != null) {
            slideAnimator.removeListener(this);
            slideAnimator.cancel();
        }
    }

    /**
     * Snaps with no animation: the current view is shown at x 0 and the previous one is hidden and
     * loses its listener.
     */
    public void showCurrentTab() {
        if (currentTab != null) {
            ((View) currentTab).setVisibility(View.VISIBLE);
            if (((View) currentTab).getParent() == null) {
                container.addView((View) currentTab);
            }
            ((View) currentTab).setX(0);
        }
        if (previousTab != null) {
            ((View) previousTab).setVisibility(View.GONE);
            previousTab.setWebViewListener(null);
        }
    }
}
