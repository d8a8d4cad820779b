package com.miterix.videoplayer.bean;

import java.io.Serializable;

/**
 * What the player shows: a title for the title bar and the URI string of the video. Passed to
 * VideoPlayActivity as the "info" extra.
 */
public class VideoInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String videoUri;
}
