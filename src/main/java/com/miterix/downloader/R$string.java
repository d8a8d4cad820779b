/*
 * Integer ids for string resources holding download prompts, status labels and player messages,
 * resolved to text at runtime.
 */
package com.miterix.downloader;

public final class R$string {
    /**
     * Button labels used in the download confirmation choices.
     */
    public static final int button_cancel_download = 2131755099;
    public static final int button_queue_for_wifi = 2131755100;
    public static final int button_start_now = 2131755101;
    public static final int download_complete = 2131755153;
    public static final int download_confirm = 2131755154;
    public static final int download_error = 2131755156;
    public static final int download_missing_title = 2131755169;
    public static final int download_network_confirm = 2131755170;
    public static final int download_network_error = 2131755171;
    public static final int download_no_application_title = 2131755172;
    public static final int download_pause_confirm = 2131755175;
    /**
     * Status labels shown for the downloading, failed, paused and waiting states.
     */
    public static final int download_status_downloading = 2131755180;
    public static final int download_status_failed = 2131755181;
    public static final int download_status_pause = 2131755182;
    public static final int download_status_waiting = 2131755183;
    /**
     * Player texts for brightness, volume, retry and load or network errors.
     */
    public static final int video_brightness = 2131755464;
    public static final int video_click_retry = 2131755465;
    public static final int video_continue_play = 2131755466;
    public static final int video_load_error = 2131755467;
    public static final int video_net_error = 2131755468;
    public static final int video_retry = 2131755470;
    public static final int video_volume = 2131755471;

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private R$string() {}
}
