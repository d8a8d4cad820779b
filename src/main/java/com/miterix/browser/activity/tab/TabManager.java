package com.miterix.browser.activity.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;

import com.miterix.browser.utils.CaptureUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.webcore.MixedWebView;
import com.miterix.browser.webcore.callback.WebViewProxy;
import com.plus.utils.LogUtil;
import com.plus.utils.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The open tabs of the main screen and which one is current. The context given first (the main
 * activity) is the one every WebTab gets. Views are not swapped here: 4001 tells the page to show
 * the current tab's web view.
 */
public class TabManager {

    private static final String HOME_URL = "file:///android_asset/home.html";
    private static final int MAX_TABS = 20;
    private static final String STATE_FILE = "tab_state";

    private static TabManager instance = null;

    private Context context;
    /** The live list; the tab page's adapters hold it. */
    private final List<WebTab> tabs = new ArrayList<>();
    private int currentIndex = -1;
    private int previousIndex = -1;
    private int displayedIndex = -1;
    private boolean tabPageShown = false;
    private boolean exiting = false;
    /** Saved states of restored tabs whose web view is built when they are first shown. */
    private final Map<WebTab, Bundle> pendingStates = new HashMap<>();
    private final Map<WebTab, String> pendingUrls = new HashMap<>();

    private TabManager(Context context) {
        this.context = context;
    }

    public static synchronized TabManager getInstance(Context context) {
        if (instance == null) {
            instance = new TabManager(context);
        }
        return instance;
    }

    /**
     * For the main screen when it is created: an instance left from an earlier main screen that
     * was never destroyed is dropped, so every tab belongs to the given activity.
     */
    public static synchronized TabManager bind(Context context) {
        if (instance != null && instance.context != context) {
            instance.releaseAll();
            instance = null;
        }
        return getInstance(context);
    }

    /**
     * For the main screen when it is destroyed: releases every web view and forgets the instance,
     * unless a newer main screen has taken it over.
     */
    public static synchronized void destroy(Context context) {
        if (instance != null && instance.context == context) {
            instance.releaseAll();
            instance = null;
        }
    }

    /**
     * Before the close-all animation: the pages stop running while they slide away.
     */
    public static void prepareCloseAll() {
        if (instance == null) {
            return;
        }
        for (WebTab tab : instance.tabs) {
            if (tab.webView != null) {
                tab.webView.onPause();
            }
        }
    }

    /**
     * On exit: every tab is released and no saved tabs are left to restore.
     */
    public static void clearAll() {
        if (instance == null) {
            return;
        }
        instance.releaseAll();
        instance.deleteSavedTabs();
    }

    private void releaseAll() {
        for (WebTab tab : tabs) {
            tab.release();
        }
        tabs.clear();
        pendingStates.clear();
        pendingUrls.clear();
        currentIndex = -1;
        previousIndex = -1;
    }

    public WebTab getCurrentTab() {
        if (currentIndex >= 0 && currentIndex < tabs.size()) {
            return tabs.get(currentIndex);
        }
        return null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getPreviousIndex() {
        return previousIndex;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public List<WebTab> getTabs() {
        return tabs;
    }

    public void switchTo(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        previousIndex = currentIndex;
        currentIndex = index;
        ensureWebView(tabs.get(index));
    }

    /**
     * Marks the tab current without showing it; refreshCurrentTab shows it later.
     */
    public void setSelectedIndex(int index) {
        if (index < 0 || index >= tabs.size() || index == currentIndex) {
            return;
        }
        previousIndex = currentIndex;
        currentIndex = index;
        ensureWebView(tabs.get(index));
    }

    public void setDisplayedIndex(int index) {
        displayedIndex = index;
    }

    public boolean isTabLimitReached() {
        return tabs.size() >= MAX_TABS;
    }

    /**
     * Opens a new current tab at the end of the list and shows it.
     */
    public void openTab(String url) {
        WebTab tab = new WebTab(context, url);
        tabs.add(tab);
        previousIndex = currentIndex;
        currentIndex = tabs.size() - 1;
        EventUtils.post(4001);
    }

    /**
     * Adds a tab after the current one without switching to it. False when the limit is reached.
     */
    public boolean openInBackground(String url) {
        if (isTabLimitReached()) {
            return false;
        }
        WebTab tab = new WebTab(context, url);
        int position = currentIndex + 1;
        tabs.add(position, tab);
        if (previousIndex >= position) {
            previousIndex++;
        }
        EventUtils.post(4001);
        EventUtils.post(5020);
        return true;
    }

    /**
     * Releases the tab. The next tab (or the last one) becomes current; no tab is added when the
     * list becomes empty.
     */
    public void removeTab(int position) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        WebTab tab = tabs.remove(position);
        pendingStates.remove(tab);
        pendingUrls.remove(tab);
        tab.release();
        if (position < currentIndex || currentIndex >= tabs.size()) {
            currentIndex--;
        }
        if (previousIndex > position || previousIndex >= tabs.size()) {
            previousIndex--;
        } else if (previousIndex == position) {
            previousIndex = currentIndex;
        }
        if (getCurrentTab() != null) {
            ensureWebView(getCurrentTab());
        }
    }

    public void removeAllTabs() {
        releaseAll();
    }

    public void closeAllTabs() {
        releaseAll();
    }

    /**
     * After close-all has added the new tab: the page and the bar show the new list.
     */
    public void updateTabs() {
        EventUtils.post(4001);
    }

    /**
     * A thumbnail of the page container as JPEG bytes, or null when it has no size yet.
     */
    public byte[] createSnapshot(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = CaptureUtils.createBitmapFromView(view, 0.5f);
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            bitmap.recycle();
            return out.toByteArray();
        } catch (Exception e) {
            LogUtil.logThrowable(e);
            return null;
        }
    }

    public void updateSnapshot(byte[] snapshot) {
        WebTab tab = getCurrentTab();
        if (tab != null && snapshot != null) {
            tab.setThumbnail(snapshot);
        }
    }

    public byte[] getSnapshot() {
        WebTab tab = getCurrentTab();
        return tab != null ? tab.getThumbnail() : null;
    }

    public View getCurrentView() {
        WebTab tab = getCurrentTab();
        return tab != null ? tab.webView : null;
    }

    /**
     * Shows the current tab's page again (4001), resumed.
     */
    public void refreshCurrentTab() {
        WebTab tab = getCurrentTab();
        if (tab != null) {
            ensureWebView(tab);
            tab.webView.onResume();
        }
        EventUtils.post(4001);
    }

    public void setTabPageShown(boolean shown) {
        tabPageShown = shown;
    }

    public MixedWebView getCurrentWebView() {
        WebTab tab = getCurrentTab();
        return tab != null ? tab.webView : null;
    }

    /**
     * The window shown in the current tab, which takes page calls such as saveWebArchive.
     */
    public WebViewProxy getCurrentProxy() {
        MixedWebView webView = getCurrentWebView();
        return webView != null ? webView.getCurrentWindow() : null;
    }

    public void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    public boolean isExiting() {
        return exiting;
    }

    /**
     * Opens the page recorded last (pref "lastUrl") in the current tab.
     */
    public void restoreLastPage() {
        String url = SPUtils.getString("lastUrl", "");
        if (!TextUtils.isEmpty(url)) {
            EventUtils.post(4003, url);
        }
    }

    /**
     * A restored tab gets its web view, from its saved state, when it is first needed.
     */
    private void ensureWebView(WebTab tab) {
        if (tab.webView != null) {
            return;
        }
        Bundle state = pendingStates.remove(tab);
        String url = pendingUrls.remove(tab);
        tab.restoreState(state != null ? state : new Bundle());
        // A window that restored no page loads the saved URL instead.
        if (HOME_URL.equals(tab.webView.getUrl()) && !TextUtils.isEmpty(url) && !HOME_URL.equals(url)) {
            tab.webView.loadUrl(url);
        }
    }

    private File getStateFile() {
        return new File(context.getFilesDir(), STATE_FILE);
    }

    /**
     * Writes the open tabs (not incognito ones) for restoreTabs. Nothing is written while exiting.
     */
    public void saveTabs() {
        if (exiting) {
            return;
        }
        Bundle out = new Bundle();
        int count = 0;
        int current = 0;
        for (int i = 0; i < tabs.size(); i++) {
            WebTab tab = tabs.get(i);
            if (tab.isNoHistory()) {
                continue;
            }
            if (i == currentIndex) {
                current = count;
            }
            Bundle state = tab.webView != null ? tab.saveState() : pendingStates.get(tab);
            String url = tab.webView != null ? tab.webView.getUrl() : pendingUrls.get(tab);
            out.putBundle("tab_state_" + count, state != null ? state : new Bundle());
            out.putString("tab_url_" + count, url);
            count++;
        }
        out.putInt("tab_count", count);
        out.putInt("tab_current", current);
        Parcel parcel = Parcel.obtain();
        FileOutputStream fos = null;
        try {
            out.writeToParcel(parcel, 0);
            fos = new FileOutputStream(getStateFile());
            fos.write(parcel.marshall());
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        } finally {
            parcel.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Opens the tabs saveTabs wrote, the saved current one current. Only that one builds its web
     * view now. False when there was nothing to restore.
     */
    public boolean restoreTabs() {
        File file = getStateFile();
        if (!file.exists() || file.length() == 0) {
            return false;
        }
        Parcel parcel = Parcel.obtain();
        FileInputStream fis = null;
        try {
            byte[] data = new byte[(int) file.length()];
            fis = new FileInputStream(file);
            int read = 0;
            while (read < data.length) {
                int n = fis.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            parcel.unmarshall(data, 0, read);
            parcel.setDataPosition(0);
            Bundle in = parcel.readBundle(getClass().getClassLoader());
            int count = in != null ? in.getInt("tab_count", 0) : 0;
            for (int i = 0; i < count; i++) {
                String url = in.getString("tab_url_" + i);
                WebTab tab = new WebTab(context).setPendingUrl(url);
                pendingStates.put(tab, in.getBundle("tab_state_" + i));
                pendingUrls.put(tab, url);
                tabs.add(tab);
            }
            if (count > 0) {
                currentIndex = Math.max(0, Math.min(in.getInt("tab_current", 0), count - 1));
                previousIndex = currentIndex;
                ensureWebView(tabs.get(currentIndex));
            }
            return count > 0;
        } catch (Exception e) {
            LogUtil.logThrowable(e);
            return false;
        } finally {
            parcel.recycle();
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public void deleteSavedTabs() {
        File file = getStateFile();
        if (file.exists()) {
            file.delete();
        }
    }
}
