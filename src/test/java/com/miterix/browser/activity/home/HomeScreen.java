package com.miterix.browser.activity.home;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.config.AppSettings;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Drives the home page of the main screen in tests. */
public final class HomeScreen {
    private HomeScreen() {
    }

    /** Starts the main screen and waits until the home list and its shortcut grid are shown. */
    public static ActivityController<BrowserActivity> start() throws Exception {
        TestEnv.resetTapGuards();
        final ActivityController<BrowserActivity> c = Robolectric.buildActivity(BrowserActivity.class).setup();
        TestEnv.idleUntil(() -> AppSettings.isShortCutInitialized() && list(c.get()).getChildCount() > 0
                && grid(c.get()).getChildCount() > 0);
        return c;
    }

    public static RecyclerView list(Activity a) {
        return a.findViewById(R.id.l7);
    }

    /** The row at that position of the home list, scrolled into view. */
    public static RecyclerView.ViewHolder row(Activity a, int position) {
        RecyclerView list = list(a);
        // The scroll is laid out on a later frame; rows above may still grow as their content loads and
        // push the row out again, so the scroll is asked for on every frame until the row shows.
        RecyclerView.ViewHolder holder = null;
        for (int frame = 0; frame < 10 && holder == null; frame++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder;
    }

    /** The class names of the home rows, top to bottom. */
    public static List<String> sections(Activity a) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(a).getAdapter().getItemCount(); i++) {
            names.add(row(a, i).getClass().getSimpleName());
        }
        row(a, 0);
        return names;
    }

    public static RecyclerView grid(Activity a) {
        return (RecyclerView) list(a).findViewHolderForAdapterPosition(0).itemView;
    }

    /** The titles of the shortcut cells; the add cell has none. */
    public static List<String> gridTitles(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = grid(a);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.ox)).getText().toString());
        }
        return titles;
    }

    /** Waits for the grid to show these titles (it reloads off the main thread). */
    public static void awaitGrid(Activity a, List<String> titles) throws Exception {
        try {
            TestEnv.idleUntil(() -> gridTitles(a).equals(titles));
        } catch (AssertionError e) {
            org.junit.Assert.assertEquals(titles, gridTitles(a));
        }
    }

    public static String loadedUrl(Activity a) {
        return shadowOf((WebView) TabManager.getInstance(a).getCurrentProxy()).getLastLoadedUrl();
    }

    /**
     * A finger put on the view inside the list, held for holdMillis (a long press), moved by dx/dy
     * in ten steps and lifted.
     */
    public static void drag(RecyclerView list, View grab, float dx, float dy, long holdMillis) {
        Rect r = new Rect();
        grab.getDrawingRect(r);
        list.offsetDescendantRectToMyCoords(grab, r);
        float x = r.exactCenterX();
        float y = r.exactCenterY();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / 10, y + dy * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
