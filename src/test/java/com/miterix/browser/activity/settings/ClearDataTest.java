/*
 * Seeds history, a typed search term, a bookmark, a saved password and a cookie, then runs
 * Settings > clear data three times with different rows flipped, checking after each run which
 * stores emptied and which kept their data. Each screen goes through `start`, which records its
 * controller so tearDown can destroy whatever is still alive. The `clear` helper drives the
 * checklist, follows its intent to the clearing animation screen and waits for it. The runs depend
 * on each other: later runs flip rows relative to the choice the earlier run left stored.
 */
package com.miterix.browser.activity.settings;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.CookieManager;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.bean.InputRecentItem;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.db.HistoryDao;
import com.miterix.browser.db.InputRecentDao;
import com.miterix.browser.webcore.bridge.WebJsBridge;

import app.context.ContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Settings > clear data: each checked row clears what it says and nothing else. */
@RunWith(RobolectricTestRunner.class)
public class ClearDataTest {
    /**
     * One URL holds both the password and the cookie, so each run can show one of them cleared
     * while the other stays.
     */
    private static final String PAGE = "https://login.example/";
    /**
     * Newest controller first, since `start` inserts at index 0.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        TestEnv.freshDatabase();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            // Skips controllers already destroyed, so destroy is not run twice on one screen.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    private <T extends android.app.Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        // Inserting at the front makes tearDown destroy screens in reverse start order, the last
        // started first.
        controllers.add(0, c);
        return c.get();
    }

    /** Opens Settings > clear data, flips the given rows, confirms, and plays the clearing screen. */
    private void clear(int... rowsToFlip) {
        // A null intent opens the screen with no extras.
        ClearDataActivity screen = start(ClearDataActivity.class, null);
        // Positions are adapter positions in this list, so clear(3, 5) flips the fourth and sixth
        // rows.
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.nk);
        for (int row : rowsToFlip) {
            // findViewHolderForAdapterPosition returns null for a row not laid out, which would
            // throw here, so every flipped position must be on screen.
            Ui.tap(rows.findViewHolderForAdapterPosition(row).itemView);
        }
        Ui.tap(screen, R.id.ru);
        Ui.confirm(screen);
        // Confirming must start the animation screen; checking its class before starting it stops
        // a wrong intent from running.
        Intent anim = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClearDataAnimActivity.class.getName(), anim.getComponent().getClassName());
        start(ClearDataAnimActivity.class, anim);
        // Gives the clearing screen 1500 ms of scheduled work before the caller asserts.
        Ui.idleFor(1500);
    }

    @Test
    public void checkedRowsClearTheirOwnDataOnly() throws Exception {
        Ui.addHistory("http://history.example/");
        InputRecentItem typed = new InputRecentItem();
        typed.setContent("cats");
        // The typed entry is saved under FeatureFlags.accountName, the account in use at that
        // moment.
        typed.setUserName(FeatureFlags.accountName);
        InputRecentDao.getInstance().saveRecent(typed);
        Ui.addBookmark("http://bookmark.example/");

        // Settings > save password > "Always save": the page bridge then keeps the password.
        SettingsActivity settings = start(SettingsActivity.class, null);
        Ui.tap(settings, R.id.ph);
        RecyclerView options = (RecyclerView) Ui.dialog(settings).getDialog().findViewById(R.id.my);
        // Position 1 in the dialog list is checked to store the value 1.
        Ui.tap(options.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(1, AppSettings.getSavePassword());
        // Both bridge calls are made with a null argument and need no page view to save or read
        // the password.
        new WebJsBridge(null).confirmSavePassword(PAGE, "secret");
        assertEquals("secret", new WebJsBridge(null).getValue(PAGE));

        CookieManager.getInstance().setCookie(PAGE, "session=1");
        start(BrowserActivity.class, null);

        // History, input and cache start checked.
        clear();
        // Waits on both stores together; bookmark, password and cookie must still be present after
        // this default run.
        TestEnv.idleUntil(() -> HistoryDao.getInstance().getAll().isEmpty() && InputRecentDao.getInstance().getAll().isEmpty());
        assertEquals(1, BookmarkDao.getInstance().queryLinks().size());
        assertEquals("secret", new WebJsBridge(null).getValue(PAGE));
        assertEquals("session=1", CookieManager.getInstance().getCookie(PAGE));

        // The stored choice shows next time; now cookies and site data only.
        Ui.addHistory("http://later.example/");
        clear(0, 1, 2, 3);
        // getCookie returns null once no cookie is left for the URL.
        assertNull(CookieManager.getInstance().getCookie(PAGE));
        assertEquals("secret", new WebJsBridge(null).getValue(PAGE));

        // Saved passwords only.
        clear(3, 5);
        // The saved password lives under the key "js_interface_/" plus the page URL in the api
        // preferences; the key is gone after this run.
        assertFalse(ContextHolder.getInstance().getApiPreferences().contains("js_interface_/" + PAGE));
        // Waits first, so any late clearing work has run before history is counted.
        Ui.idleFor(500);
        // The history added before the second run survives both later runs, since neither checked
        // history.
        assertEquals(1, HistoryDao.getInstance().getAll().size());
    }
}
