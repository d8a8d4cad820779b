// Stand-in for the outside utility library com.plus.utils (not served by any registry): screen
// metrics. Works without a context (static initialisers) through Resources.getSystem().
package com.plus.utils;

import android.content.Context;
import android.content.res.Resources;

import app.context.ContextHolder;

public class DisplayUtils {

    private static Resources resources() {
        Context context = ContextHolder.getInstance().getContext();
        return context != null ? context.getResources() : Resources.getSystem();
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * resources().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return resources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return resources().getDisplayMetrics().heightPixels;
    }

    /**
     * The system's status_bar_height dimension, or 0 when the platform has none.
     */
    public static int getStatusBarHeight() {
        Resources res = resources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
