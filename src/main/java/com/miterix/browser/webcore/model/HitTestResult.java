/*
 * Immutable pair of a numeric hit type and an optional extra string, both set only by the
 * constructor; WebViewHelper classifies hits from these two values.
 */
package com.miterix.browser.webcore.model;

public class HitTestResult {
    private String extra;
    private int type;

    public HitTestResult(int type, String extra) {
        this.type = type;
        this.extra = extra;
    }

    public String getExtra() {
        return this.extra;
    }

    public int getType() {
        return this.type;
    }
}
