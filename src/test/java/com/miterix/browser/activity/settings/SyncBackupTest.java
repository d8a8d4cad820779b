/*
 * Drives SyncActivity under Robolectric through sign-in, backup, recovery and sign-out, and checks
 * the results by the toast the screen shows and by row counts in the SyncCacheDbHelper database.
 * Each test starts from TestEnv.freshDatabase with the cache helper closed, and tearDown closes it
 * again. backUp and sync wait for the text of the last toast with TestEnv.idleUntil instead of a
 * fixed delay, because the sync ends asynchronously. signIn passes the result of the started
 * SignInActivity back into the screen by hand, between pause and resume, in the order the platform
 * delivers it.
 */
package com.miterix.browser.activity.settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.view.View;
import android.widget.TextView;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.db.SyncCacheDbHelper;
import com.plus.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sync: sign-in with the device's account, backup into sync_cache.db, recovery, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SyncBackupTest {

    @Before
    public void setUp() {
        TestEnv.freshDatabase();
        // The cache helper is closed after the fresh database so a handle held from an earlier
        // test is not reused by this one.
        SyncCacheDbHelper.getInstance().close();
    }

    @After
    public void tearDown() {
        SyncCacheDbHelper.getInstance().close();
    }

    /**
     * Row count of the given table in the sync cache; the tests compare it with the live DAO sizes
     * to show that a backup copied each row exactly once.
     */
    private static long cached(Class<?> table) throws Exception {
        return SyncCacheDbHelper.getInstance().getDao(table).countOf();
    }

    /** Opens the screen with the saved account, taps Backup and OK, and waits for the toast that ends the sync. */
    private static void backUp(String account, int expectedToast) throws Exception {
        // The preference is written before the activity is built, so the screen starts with this
        // account already saved.
        SPUtils.put("sync_saved_email", account);
        ActivityController<SyncActivity> c = Robolectric.buildActivity(SyncActivity.class).setup();
        sync(c.get(), R.id.l5, expectedToast);
        // Each backup tears its screen down, so the next call builds a fresh activity and cannot
        // reuse state left by the first.
        c.pause().stop().destroy();
    }

    /** Taps Backup or Recovery, confirms, and waits for the toast that ends the sync. */
    private static void sync(SyncActivity screen, int button, int expectedToast) throws Exception {
        final String expected = screen.getString(expectedToast);
        // Resetting first stops a toast from an earlier sync with the same text from ending the
        // wait at once; for example, the second of two successful backups has to wait for its own
        // finished toast.
        ShadowToast.reset();
        Ui.tap(screen, button);
        Ui.confirm(screen);
        TestEnv.idleUntil(() -> expected.equals(Ui.lastToast()));
    }

    /** Sign in: the stand-in sign-in screen answers, and the result comes back as the screen resumes. */
    private static void signIn(ActivityController<SyncActivity> c) {
        SyncActivity screen = c.get();
        Ui.tap(screen, R.id.l4);
        // Tapping l4 must have started an activity for result, and the assert below checks that
        // the manifest resolves its intent.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(screen.getPackageManager().resolveActivity(request.intent, 0));
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, request.intent).setup().get();
        // The sign-in activity finishes during setup, so its result code and result intent are
        // already set when they are read below.
        assertTrue(signIn.isFinishing());
        // The result is delivered while the screen is paused and read after resume, which is the
        // order in which onActivityResult and onResume run on a device.
        c.pause();
        shadowOf(screen).receiveResult(request.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        c.resume();
    }

    private static boolean shown(SyncActivity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void signInWithTheDevicesAccountBacksUpAndSignsOut() throws Exception {
        // Registering a com.google account on the shadow AccountManager lets the sign-in round
        // trip return it; withoutAnAccountSignInIsCancelled runs the same flow with none.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ann@example.com", "com.google"));
        Ui.addBookmark("http://bookmark.example/");
        ActivityController<SyncActivity> c = Robolectric.buildActivity(SyncActivity.class).setup();
        SyncActivity screen = c.get();
        Ui.idle();
        assertFalse(screen.isFinishing());
        signIn(c);
        assertEquals("ann@example.com", ((TextView) screen.findViewById(R.id.ts)).getText().toString());
        assertFalse(shown(screen, R.id.l4));

        sync(screen, R.id.l5, R.string.sync_backup_finished);
        // After the backup, the number of cached bookmarks equals the number of live bookmarks.
        assertEquals(BookmarkDao.getInstance().getAll().size(), cached(BookmarkItem.class));
        // With this account, recovery is expected to end with the failed toast.
        sync(screen, R.id.l6, R.string.sync_recovery_failed);

        // After tapping tt, the test expects l4 shown again and ts hidden, the same state the
        // screen has when no account comes back from sign-in.
        Ui.tap(screen, R.id.tt);
        assertTrue(shown(screen, R.id.l4));
        assertFalse(shown(screen, R.id.ts));
        c.pause().stop().destroy();
    }

    @Test
    public void withoutAnAccountSignInIsCancelled() {
        // No account is registered here, so sign-in comes back empty: the screen stays open, l4
        // stays shown and ts stays hidden.
        ActivityController<SyncActivity> c = Robolectric.buildActivity(SyncActivity.class).setup();
        signIn(c);
        assertTrue(shown(c.get(), R.id.l4));
        assertFalse(shown(c.get(), R.id.ts));
        assertFalse(c.get().isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void backupCopiesTheTablesEachTimeWithoutDuplicates() throws Exception {
        Ui.addBookmark("http://bookmark.example/");
        ShortCutItem dial = new ShortCutItem();
        dial.setUrl("http://dial.example/");
        dial.setTitle("d");
        // The shortcut gets the current account name in the same way Ui.addBookmark sets it on the
        // bookmark.
        dial.setUserName(FeatureFlags.accountName);
        ShortCutDao.getInstance().addShortCut(dial);
        // Live counts are taken before any backup, and every later cache count must match them
        // exactly.
        long bookmarks = BookmarkDao.getInstance().getAll().size();
        long dials = ShortCutDao.getInstance().getAll().size();

        // An account that is no e-mail address is refused, and the next backup still runs.
        backUp("not an address", R.string.sync_backup_failed);
        // The refused backup writes nothing, so the cache still has zero bookmark rows.
        assertEquals(0, cached(BookmarkItem.class));
        backUp("someone@example.com", R.string.sync_backup_finished);
        assertEquals(bookmarks, cached(BookmarkItem.class));
        assertEquals(dials, cached(ShortCutItem.class));
        // A second backup with the same data leaves the counts unchanged; for example, one
        // bookmark stays one cached row instead of becoming two.
        backUp("someone@example.com", R.string.sync_backup_finished);
        assertEquals(bookmarks, cached(BookmarkItem.class));
        assertEquals(dials, cached(ShortCutItem.class));
    }
}
