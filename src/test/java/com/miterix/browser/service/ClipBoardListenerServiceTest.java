/*
 * Drives ClipBoardListenerService end to end. Stopping the browser starts the service, a URL put
 * on the clipboard adds a window holding the offer, and tapping that window opens the URL in a new
 * BrowserActivity. Whether an offer appears depends on BaseActivity.mIsRunInBackground, which the
 * test sets by hand and restores in tearDown so other tests see the value they started with.
 */
package com.miterix.browser.service;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.settings.Ui;
import com.miterix.browser.base.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A URL copied while the clipboard service runs is offered over other apps; a tap opens it. */
@RunWith(RobolectricTestRunner.class)
public class ClipBoardListenerServiceTest {
    private Context app;
    private ClipboardManager clipboard;
    /**
     * Shadow of the window manager; its view list is how the test sees the windows the service
     * adds.
     */
    private ShadowWindowManagerImpl windows;
    /**
     * Value of BaseActivity.mIsRunInBackground before the test, put back in tearDown.
     */
    private int resumed;

    @Before
    public void setUp() {
        TestEnv.freshDatabase();
        app = RuntimeEnvironment.getApplication();
        clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        resumed = BaseActivity.mIsRunInBackground;
    }

    @After
    public void tearDown() {
        BaseActivity.mIsRunInBackground = resumed;
    }

    /**
     * Sets the clipboard, lets queued work run, and returns the newest window if the number of
     * windows grew, or null otherwise; a window removed and another added in the same step would
     * also read as null.
     */
    private View copy(String text) {
        int before = windows.getViews().size();
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", text));
        Ui.idle();
        List<View> views = windows.getViews();
        return views.size() > before ? views.get(views.size() - 1) : null;
    }

    @Test
    public void copiedUrlIsOfferedAndItsTapOpensThePage() {
        // The browser going out of sight starts the service.
        ActivityController<BrowserActivity> left = Robolectric.buildActivity(BrowserActivity.class).setup();
        left.pause().stop();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ClipBoardListenerService.class.getName(), started.getComponent().getClassName());
        // The service is built from the recorded start intent, so its lifecycle stays in the
        // test's hands.
        ServiceController<ClipBoardListenerService> service = Robolectric.buildService(ClipBoardListenerService.class, started).create();
        left.destroy();
        // No screen of the app is showing: the offer goes over other apps.
        BaseActivity.mIsRunInBackground = 0;
        // Plain words are not a URL, so no window is added.
        assertEquals(null, copy("just some words"));
        View offer = copy("www.example.com/page");
        assertEquals("www.example.com/page", ((TextView) offer.findViewById(R.id.sw)).getText().toString());

        Ui.tap(offer);
        // The tap removes the offer window before the browser is opened.
        assertTrue(!windows.getViews().contains(offer));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class, open).setup();
        // The copied text had no scheme; the page loads it with http added.
        assertEquals("http://www.example.com/page", shadowOf(Ui.currentPage(browser.get())).getLastLoadedUrl());
        browser.pause().stop().destroy();

        // While a screen of the app shows, nothing is offered; an unanswered offer goes after 3.5 s.
        BaseActivity.mIsRunInBackground = 1;
        assertEquals(null, copy("https://news.example.net/a"));
        BaseActivity.mIsRunInBackground = 0;
        offer = copy("https://news.example.net/a");
        Ui.idleFor(3500);
        assertTrue(!windows.getViews().contains(offer));

        // A stopped service no longer listens.
        service.destroy();
        assertEquals(null, copy("https://news.example.net/b"));
    }
}
