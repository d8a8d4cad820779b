/*
 * Integer ids for colour resources, used when resolving colours by id.
 */
package com.miterix.downloader;

public final class R$color {
    public static final int bg_video_controller = 2131099694;
    public static final int black = 2131099699;
    public static final int colorAccent = 2131099720;
    public static final int colorPrimary = 2131099721;
    public static final int colorPrimaryDark = 2131099722;
    public static final int grey_color = 2131099803;
    public static final int transparent = 2131099954;
    public static final int white = 2131099967;

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private R$color() {}
}
