/*
 * Static shortcuts that read string arrays and colours from the application's resources through
 * b_2's helpers.
 */
package android.support.design.util;

import android.support.design.a.b_2;

/**
 * Resource lookups through the application context.
 */
public class ResUtils {

    public static String[] getStringArray(int arrayRes) {
        // Resources.getStringArray throws Resources.NotFoundException when the id names no array.
        return b_2.c().getStringArray(arrayRes);
    }

    public static int getColor(int colorRes) {
        return b_2.c(colorRes);
    }
}
