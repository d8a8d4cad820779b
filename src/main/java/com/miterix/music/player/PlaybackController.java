package com.miterix.music.player;

import com.miterix.music.model.PlayList;
import com.miterix.music.model.Song;

/**
 * Playback commands of the music service. Listeners hear of song switches, completions and
 * play/pause changes.
 */
public interface PlaybackController {

    /**
     * Continues a paused song, or starts the list's current song. False when nothing can play.
     */
    boolean play();

    /**
     * Takes the list (the same instance, not a copy) and plays its song at startIndex.
     */
    boolean play(PlayList list, int startIndex);

    /**
     * Moves the list to its previous song and plays it; returns that song, or null when there is
     * none or it cannot be played.
     */
    Song playLast();

    /**
     * Moves the list to its next song and plays it; returns that song, or null when there is none
     * or it cannot be played.
     */
    Song playNext();

    void pause();

    boolean isPlaying();

    /**
     * Position in the playing song, in ms.
     */
    int getProgress();

    Song getPlayingSong();

    /**
     * Moves the playing song to the given position in ms.
     */
    void seekTo(int progress);

    void setPlayMode(PlayMode playMode);

    void registerCallback(PlaybackListener callback);

    void unregisterCallback(PlaybackListener callback);

    interface PlaybackListener {

        void onSwitchLast(Song last);

        void onSwitchNext(Song next);

        /**
         * A song ended; next is the song now playing, or the song the list stopped on.
         */
        void onComplete(Song next);

        void onPlayStatusChanged(boolean isPlaying);
    }
}
