package com.miterix.browser.webcore.model;

import android.graphics.Bitmap;

/**
 * One page's title and URL, fixed at construction, plus an enabled flag that starts true and is
 * the only value that can change later; WebViewProxy returns these for history entries and the
 * active or current page.
 */
public class PageInfo {
    private String title;
    private String url;
    private boolean enabled = true;

    public PageInfo(String title, String url, String extra, Bitmap icon) {
        this.title = title;
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

}
