package com.miterix.music.model;

import com.miterix.music.player.PlayMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The songs to play, the one playing (by index) and the play mode. last() and next() move the
 * playing index (SHUFFLE picks at random, the other modes wrap around the ends).
 */
public class PlayList {

    private List<Song> songs = new ArrayList<>();
    private int numOfSongs;
    private int playingIndex = 0;
    private PlayMode playMode = PlayMode.getDefault();
    private final Random random = new Random();

    public PlayList() {
    }

    /**
     * A list holding only this song.
     */
    public PlayList(Song song) {
        songs.add(song);
        numOfSongs = 1;
    }

    public List<Song> getSongs() {
        return songs;
    }

    public void setSongs(List<Song> songs) {
        this.songs = songs == null ? new ArrayList<Song>() : songs;
    }

    public int getNumOfSongs() {
        return numOfSongs;
    }

    public void setNumOfSongs(int numOfSongs) {
        this.numOfSongs = numOfSongs;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode == null ? PlayMode.getDefault() : playMode;
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
    }

    /**
     * The song at the playing index, or null when the index is outside the list.
     */
    public Song getCurrentSong() {
        if (playingIndex < 0 || playingIndex >= songs.size()) {
            return null;
        }
        return songs.get(playingIndex);
    }

    /**
     * Moves to the previous song (from the first to the last) and returns it.
     */
    public Song last() {
        if (songs.isEmpty()) {
            return null;
        }
        if (playMode == PlayMode.SHUFFLE) {
            playingIndex = randomIndex();
        } else {
            playingIndex = playingIndex <= 0 ? songs.size() - 1 : playingIndex - 1;
        }
        return getCurrentSong();
    }

    /**
     * Moves to the next song (from the last to the first) and returns it.
     */
    public Song next() {
        if (songs.isEmpty()) {
            return null;
        }
        if (playMode == PlayMode.SHUFFLE) {
            playingIndex = randomIndex();
        } else {
            playingIndex = playingIndex >= songs.size() - 1 ? 0 : playingIndex + 1;
        }
        return getCurrentSong();
    }

    /**
     * True when the playing song is the last of the list.
     */
    public boolean isLastSong() {
        return playingIndex >= songs.size() - 1;
    }

    private int randomIndex() {
        return random.nextInt(songs.size());
    }
}
