/*
 * Drives the feedback screen and the privacy space screen through Robolectric. Feedback sent empty
 * is refused with a toast and the screen stays open; typed text gives a success toast and the
 * screen finishes. A privacy code that is too short or already taken is refused, while a new one
 * creates a user in BrowserUserDao, switches FeatureFlags.accountName to it and closes the screen,
 * by either the title button or the Enter key.
 */
package com.miterix.browser.activity.settings;

import android.view.KeyEvent;
import android.widget.EditText;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.miterix.browser.config.FeatureFlags;
import com.miterix.browser.db.BrowserUserDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackPrivacyTest {

    @Before
    public void setUp() {
        TestEnv.freshDatabase();
    }

    @After
    public void tearDown() {
        // accountName is a static field that outlives the test, so it is put back to "admin" for
        // later tests.
        FeatureFlags.accountName = "admin";
    }

    @Test
    public void emptyFeedbackIsRefusedAndWrittenFeedbackIsTaken() {
        ActivityController<FeedbackActivity> c = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity screen = c.get();
        // Submitting before any text is typed must be refused.
        Ui.tap(screen, R.id.si);
        assertEquals(screen.getString(R.string.menu_addbookmark_title_not_none), Ui.lastToast());
        assertFalse(screen.isFinishing());

        Ui.tap(screen, R.id.hi);
        ((EditText) screen.findViewById(R.id.d6)).setText("Pages load slowly");
        Ui.tap(screen, R.id.si);
        assertEquals(screen.getString(R.string.feedback_success_msg), Ui.lastToast());
        // Sending feedback finishes the screen, so the test ends with it closing.
        assertTrue(screen.isFinishing());
        c.pause().stop().destroy();
    }

    /**
     * Types a code and taps the title bar's right button, returning the same activity for the
     * asserts.
     */
    private static PrivacySpaceActivity typeCode(ActivityController<PrivacySpaceActivity> c, String code) {
        ((EditText) c.get().findViewById(R.id.da)).setText(code);
        Ui.tap(c.get(), R.id.tv_title_bar_right);
        return c.get();
    }

    @Test
    public void privacySpaceCodeCreatesItsSpaceOnceAndSwitchesToIt() {
        ActivityController<PrivacySpaceActivity> c = Robolectric.buildActivity(PrivacySpaceActivity.class).setup();
        // Two characters are refused, while "abc123" (six) and "x9y8" (four) are accepted below,
        // so the accepted length starts somewhere from three to four.
        PrivacySpaceActivity screen = typeCode(c, "ab");
        assertEquals(screen.getString(R.string.menu_privacy_input_hint), Ui.lastToast());
        assertFalse(screen.isFinishing());
        // A refused code leaves the current account unchanged.
        assertEquals("admin", FeatureFlags.accountName);

        typeCode(c, "abc123");
        // The accepted code is stored as a user and made the current account in one step.
        assertTrue(BrowserUserDao.getInstance().hasUser("abc123"));
        assertEquals("abc123", FeatureFlags.accountName);
        assertTrue(screen.isFinishing());
        c.pause().stop().destroy();

        // The same code again is refused; another one typed with Enter is created.
        c = Robolectric.buildActivity(PrivacySpaceActivity.class).setup();
        screen = typeCode(c, "abc123");
        // Reusing "abc123" hits the stored user and is refused, so a code creates its space only
        // once.
        assertEquals(screen.getString(R.string.menu_privacy_user_exist), Ui.lastToast());
        assertFalse(screen.isFinishing());
        EditText field = (EditText) screen.findViewById(R.id.da);
        field.setText("x9y8");
        // Only an ACTION_UP for Enter is dispatched, so the field must act on key-up alone.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("x9y8", FeatureFlags.accountName);
        assertTrue(screen.isFinishing());
        c.pause().stop().destroy();
    }
}
