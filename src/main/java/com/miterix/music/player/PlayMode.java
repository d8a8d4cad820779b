package com.miterix.music.player;

/**
 * What happens when a song ends: SINGLE repeats it, LOOP goes on through the list and starts over,
 * LIST goes on and stops after the last song, SHUFFLE picks any song.
 */
public enum PlayMode {
    SINGLE,
    LOOP,
    LIST,
    SHUFFLE;

    public static PlayMode getDefault() {
        return LOOP;
    }

    /**
     * The mode the toggle moves to: LOOP, LIST, SHUFFLE, SINGLE and round again.
     */
    public static PlayMode switchNextMode(PlayMode current) {
        if (current == null) {
            return getDefault();
        }
        switch (current) {
            case LOOP:
                return LIST;
            case LIST:
                return SHUFFLE;
            case SHUFFLE:
                return SINGLE;
            case SINGLE:
            default:
                return LOOP;
        }
    }
}
