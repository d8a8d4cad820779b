/*
 * Saves the chosen play mode in a private SharedPreferences file under one key as the enum
 * constant's name, and reads it back with PlayMode.valueOf, or PlayMode.getDefault() when nothing
 * is stored.
 */
package com.miterix.music.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.miterix.music.player.PlayMode;

public class PlayModeStore {

    public static PlayMode loadPlayMode(Context context) {
        String mode = getPreferences(context).getString(KEY_PLAY_MODE, null);
        if (mode != null) {
            // Throws IllegalArgumentException if the stored text is not a constant name.
            return PlayMode.valueOf(mode);
        } else {
            return PlayMode.getDefault();
        }
    }

    public static void savePlayMode(Context context, PlayMode mode) {
        getPreferences(context).edit()
                .putString(KEY_PLAY_MODE, mode.name())
                .commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME_SETTINGS, Context.MODE_PRIVATE);
    }

    private static final String NAME_SETTINGS = "config.xml";
    private static final String KEY_PLAY_MODE = "playMode";

}
