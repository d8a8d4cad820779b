/*
 * Helper shared by the bookmark and history tests. start builds and sets up activities through
 * Robolectric and keeps their controllers, so destroyAll can tear each one down and newIntent can
 * find the controller of a running activity. The static helpers act on the UI and then idle the
 * main looper, so posted work runs before the caller checks results. next reads the intent an
 * activity asked to start, because Robolectric does not launch it; confirm, cancel, pickMenu and
 * menuLabels find the dialogs and popup menus the screens opened.
 */
package com.miterix.browser.activity.hisfav;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.view.dialog.MenuPopupDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the screens of the bookmarks/history area and drives them with taps. */
class Screens {
    /**
     * Controllers kept in start order for destroyAll and newIntent.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup drives the activity to resumed and visible. The idle then runs the work posted
        // during setup.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        idle();
        return c.get();
    }

    /** Delivers an intent to the running activity, as Android does for a singleTask screen. */
    void newIntent(Activity a, Intent intent) {
        // Matches by identity. An activity not started here receives nothing, but the looper is
        // still idled.
        for (ActivityController<?> c : controllers) {
            if (c.get() == a) {
                c.newIntent(intent);
            }
        }
        idle();
    }

    /** Opens the main screen, then the bookmarks (cell 0) or history (cell 1) screen from its menu. */
    BookmarkHistoryActivity openFromMenu(BrowserActivity browser, int cell) {
        // lf opens the menu dialog, found by its fragment tag. Clicking a grid cell records the
        // intent, which is then built into the real screen.
        tap(browser.findViewById(R.id.lf));
        MenuPopupDialog menu = (MenuPopupDialog) browser.getSupportFragmentManager().findFragmentByTag("MenuPopupDialog");
        ((GridView) menu.getDialog().findViewById(R.id.er)).performItemClick(null, cell, 0);
        return start(BookmarkHistoryActivity.class, next(browser, BookmarkHistoryActivity.class));
    }

    /** The activity the given one started last; it must be of the given class. */
    static Intent next(Activity from, Class<?> cls) {
        // Reading the intent consumes it. If none was recorded, intent is null and getComponent
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    void destroyAll() {
        for (ActivityController<?> c : controllers) {
            // Moves each activity through pause, stop and destroy in the lifecycle's order.
            c.pause().stop().destroy();
        }
    }

    static void idle() {
        // Runs the tasks due now on the main looper without moving its clock. idleFor also
        // advances the clock and runs the delayed tasks that fall due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void tap(View v) {
        v.performClick();
        idle();
    }

    static void back(Activity a) {
        // Back is sent as a down and up pair, as a key press produces.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Taps the positive button of the confirm dialog the activity shows. */
    static void confirm(FragmentActivity a) {
        tap(dialog(a).findViewById(R.id.s6));
    }

    static void cancel(FragmentActivity a) {
        tap(dialog(a).findViewById(R.id.s5));
    }

    private static android.app.Dialog dialog(FragmentActivity a) {
        idle();
        // The idle first lets a just-shown dialog be committed. The dialog fragment is looked up
        // by a tag equal to the activity's class name.
        return ((CustomDialog) a.getSupportFragmentManager().findFragmentByTag(a.getClass().getName())).getDialog();
    }

    /** The labels of the last shown drop-down menu. */
    static List<String> menuLabels() {
        // Uses the most recent popup window. Each row is built fresh from the adapter, so rows off
        // screen are included.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            labels.add(((TextView) row.findViewById(R.id.tx)).getText().toString());
        }
        return labels;
    }

    /** Taps the row of the last shown drop-down menu whose label is the given string. */
    static void pickMenu(int label) {
        int i = menuLabels().indexOf(string(label));
        // A missing label fails with the label named instead of clicking position -1.
        if (i < 0) throw new AssertionError("no menu row " + string(label));
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, i, i);
        idle();
    }

    static String lastToast() {
        // Reads the latest toast through the s1 text of its custom view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.s1)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static WebView page() {
        // Casts the current tab's view to WebView so tests can read its last loaded URL through
        // its shadow.
        return (WebView) TabManager.getInstance(null).getCurrentProxy();
    }

    static <F extends Fragment> F fragment(FragmentActivity a, Class<F> cls) {
        // Returns the first fragment of the class; if none exists, throws an AssertionError naming
        // the class.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }
}
