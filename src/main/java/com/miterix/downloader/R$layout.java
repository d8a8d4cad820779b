/*
 * Integer ids for layout resources, one per inflatable view tree, covering the notification,
 * swipe-back container and player controller parts.
 */
package com.miterix.downloader;

public final class R$layout {
    public static final int download_notification_layout = 2131492960;
    public static final int swipeback_layout = 2131493083;
    public static final int video_controller_bottom = 2131493086;
    public static final int video_controller_error = 2131493087;
    public static final int video_controller_loading = 2131493088;
    public static final int video_controller_title = 2131493089;
    public static final int video_media_controller = 2131493090;
    public static final int video_overlay_progress = 2131493091;
    public static final int video_overlay_system = 2131493092;
    public static final int video_view = 2131493093;

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private R$layout() {}
}
