/*
 * Integer ids for custom view attributes, referenced by the index arrays in R$styleable.
 */
package com.miterix.downloader;

public final class R$attr {
    public static final int SwipeBackLayoutStyle = 2130968576;
    public static final int addSpeedColor = 2130968611;
    public static final int defaultColor = 2130968754;
    public static final int edge_flag = 2130968769;
    public static final int edge_size = 2130968770;
    public static final int shadow_bottom = 2130968988;
    public static final int shadow_left = 2130968989;
    public static final int shadow_right = 2130968990;

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private R$attr() {}
}
