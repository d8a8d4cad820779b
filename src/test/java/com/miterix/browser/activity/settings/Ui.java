package com.miterix.browser.activity.settings;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.db.HistoryDao;
import com.miterix.browser.view.dialog.CustomDialog;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Taps and reads for the settings tests. */
public final class Ui {
    private Ui() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the view and lets the main looper run (ButterKnife ignores a second tap in one frame). */
    public static void tap(View view) {
        view.performClick();
        idle();
    }

    public static void tap(FragmentActivity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** A finger tap on a settings row's switch; the switch animates, then reports the change. */
    public static void tapSwitch(View row) {
        View knob = row.findViewById(R.id.nz);
        float x = knob.getWidth() / 2f, y = knob.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(1000);
    }

    /** The CustomDialog the activity shows (its tag is the activity's class name). */
    public static CustomDialog dialog(FragmentActivity activity) {
        idle();
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(activity.getClass().getName());
        return (CustomDialog) f;
    }

    /** Taps the positive button of the dialog the activity shows. */
    public static void confirm(FragmentActivity activity) {
        tap(dialog(activity).getDialog().findViewById(R.id.s6));
    }

    /** Text of the last XToast, or null. */
    public static String lastToast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.s1)).getText().toString();
    }

    /** A visited page in the history of the current account. */
    public static void addHistory(String url) {
        HistoryItem item = new HistoryItem();
        item.setUrl(url);
        item.setTitle(url);
        item.setUserName(FeatureFlags.accountName);
        HistoryDao.getInstance().insert(item);
    }

    /** A bookmark of the current account. */
    public static void addBookmark(String url) {
        BookmarkItem item = new BookmarkItem();
        item.setUrl(url);
        item.setTitle(url);
        item.setUserName(FeatureFlags.accountName);
        BookmarkDao.getInstance().insert(item);
    }

    /** The page view of the current tab. */
    public static WebView currentPage(FragmentActivity browser) {
        return (WebView) TabManager.getInstance(browser).getCurrentWebView().getCurrentWindow();
    }
}
