package com.miterix.browser.bean;

import java.io.Serializable;

/**
 * One entry of the remote config "fix_webview_titles": pages whose whole URL matches the regex
 * url show title instead of the URL while they have no title of their own.
 */
public class FixWebViewTitle implements Serializable {

    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
