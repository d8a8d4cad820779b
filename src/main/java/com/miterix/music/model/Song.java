package com.miterix.music.model;

/**
 * One audio file: its tags (title, artist), its length in ms and where it lies.
 */
public class Song {

    private String title;
    private String artist;
    private String path;
    /** Length in ms; 0 while unknown. */
    private int duration;
    private boolean favorite;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
