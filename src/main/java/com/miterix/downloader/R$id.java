/*
 * Integer ids for views in the download notification and video player layouts, used to find views
 * after inflation.
 */
package com.miterix.downloader;

public final class R$id {
    /**
     * all, bottom, left and right sit alongside the view ids as plain identifiers.
     */
    public static final int all = 2131296295;
    public static final int bottom = 2131296305;
    /**
     * These ids sit inside download_notification_layout from R$layout.
     */
    public static final int download_progress = 2131296376;
    public static final int download_size = 2131296378;
    public static final int download_speed = 2131296379;
    public static final int download_status = 2131296380;
    public static final int download_title = 2131296381;
    /**
     * These ids belong to the player controller, seek overlay, error panel and system overlay
     * views declared in the R$layout entries.
     */
    public static final int flayout_player_pause = 2131296438;
    public static final int flayout_video_full_screen = 2131296440;
    public static final int iv_seek_direction = 2131296596;
    public static final int left = 2131296652;
    public static final int player_duration = 2131296745;
    public static final int player_lock_screen = 2131296746;
    public static final int player_pause = 2131296747;
    public static final int player_progress = 2131296748;
    public static final int player_seek_bar = 2131296749;
    public static final int right = 2131296765;
    public static final int statusbarutil_fake_status_bar_view = 2131296877;
    public static final int statusbarutil_translucent_view = 2131296878;
    public static final int system_ui_image = 2131296884;
    public static final int system_ui_seek_bar = 2131296885;
    public static final int system_ui_title = 2131296886;
    public static final int tv_seek_current_progress = 2131296998;
    public static final int tv_seek_duration = 2131296999;
    public static final int video_back = 2131297048;
    public static final int video_controller = 2131297049;
    public static final int video_controller_bottom = 2131297050;
    public static final int video_controller_error = 2131297051;
    public static final int video_controller_title = 2131297052;
    public static final int video_error_info = 2131297053;
    public static final int video_error_retry = 2131297054;
    public static final int video_full_screen = 2131297055;
    public static final int video_loading = 2131297058;
    public static final int video_play = 2131297059;
    public static final int video_progress_overlay = 2131297063;
    public static final int video_surface = 2131297064;
    public static final int video_system_overlay = 2131297065;
    public static final int video_title = 2131297067;
    public static final int video_view_guide = 2131297068;

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private R$id() {}
}
