/*
 * Integer ids for two style resources, one for the swipe-back layout and one for a seek bar.
 */
package com.miterix.downloader;

public final class R$style {
    public static final int SwipeBackLayout = 2131820786;
    public static final int Widget_SeekBar_Media = 2131821063;

    private R$style() {}
}
