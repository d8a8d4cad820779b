package com.miterix.music.service;

import com.miterix.music.model.Song;
import com.miterix.music.player.PlayMode;
import com.miterix.music.player.PlaybackService;

/**
 * What the player screen hears from PlaybackServiceBinder: the service came or went, and on
 * binding the stored play mode and the song the service is on.
 */
public interface PlaybackServiceCallback {

    void onPlaybackServiceBound(PlaybackService service);

    void onPlaybackServiceUnbound();

    void onSongUpdated(Song song);

    void updatePlayMode(PlayMode playMode);
}
