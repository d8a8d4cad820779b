/*
 * Integer ids for drawable resources covering shadows, download states, player controls and
 * progress visuals. Each value is passed to drawable lookups, and nothing in these files computes
 * with the numbers.
 */
package com.miterix.downloader;

public final class R$drawable {
    public static final int bg_bottom_shadow = 2131230818;
    public static final int bg_top_shadow = 2131230820;
    public static final int bg_video_progress_dialog = 2131230821;
    public static final int correct_white_stroke = 2131230862;
    public static final int download_icon = 2131230894;
    public static final int download_pause = 2131230900;
    public static final int download_processing = 2131230903;
    public static final int download_progress_drawable = 2131230904;
    public static final int guide_video_play_p = 2131230936;
    public static final int ic_back_white = 2131230962;
    public static final int ic_back_white_automirror = 2131230963;
    public static final int ic_landscap_icone = 2131230970;
    public static final int ic_portrait_icon = 2131230984;
    public static final int ic_video_pause = 2131230994;
    public static final int ic_video_play = 2131230995;
    public static final int play = 2131231108;
    public static final int player_system_ui_progressbar = 2131231109;
    public static final int progress_dragpointer = 2131231112;
    public static final int shadow_bottom = 2131231148;
    public static final int shadow_left = 2131231149;
    public static final int shadow_right = 2131231150;
    public static final int shapre_video_overlay_system = 2131231165;
    public static final int video_brightness_hint = 2131231194;
    public static final int video_fast_back = 2131231196;
    public static final int video_fast_forward = 2131231197;
    public static final int video_locked = 2131231199;
    public static final int video_progressbar = 2131231202;
    public static final int video_sound_hint = 2131231203;
    public static final int video_unlock = 2131231205;

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private R$drawable() {}
}
