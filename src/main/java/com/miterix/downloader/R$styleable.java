/*
 * Attribute index arrays and positions for reading custom attributes from obtained typed arrays.
 */
package com.miterix.downloader;

public final class R$styleable {
    /**
     * Each index constant equals its attribute's position in the array below it, so
     * DownloadSpeedTextView_defaultColor = 1 selects R$attr.defaultColor.
     */
    public static final int DownloadSpeedTextView_addSpeedColor = 0;
    public static final int DownloadSpeedTextView_defaultColor = 1;
    public static final int[] DownloadSpeedTextView = {R$attr.addSpeedColor, R$attr.defaultColor};
    public static final int SwipeBackLayout_edge_flag = 0;
    public static final int SwipeBackLayout_edge_size = 1;
    public static final int SwipeBackLayout_shadow_bottom = 2;
    public static final int SwipeBackLayout_shadow_left = 3;
    public static final int SwipeBackLayout_shadow_right = 4;
    /**
     * The order here fixes the index constants above: shadow_left is at 3 and shadow_right at 4.
     */
    public static final int[] SwipeBackLayout = {R$attr.edge_flag, R$attr.edge_size, R$attr.shadow_bottom, R$attr.shadow_left, R$attr.shadow_right};

    private R$styleable() {}
}
