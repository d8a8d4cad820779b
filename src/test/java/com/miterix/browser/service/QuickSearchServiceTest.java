/*
 * Follows the quick-search switch through its whole cycle. Turning it on starts
 * QuickSearchService, whose foreground notification carries the current hot keyword into
 * BrowserActivity and from there into SearchActivity. Keywords come from a JSON list stored
 * through SPUtils before the browser starts, and the notification moves to the next one each
 * minute. Changing the default engine rebuilds the notification, switching off stops the service
 * and removes it, and a stored true flag starts the service again with the next launch.
 */
package com.miterix.browser.service;

import android.app.Notification;
import android.content.Intent;
import android.widget.ListView;

import com.anka.browset.R;
import com.anka.browset.TestEnv;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.search.SearchActivity;
import com.miterix.browser.activity.settings.QuickSearchActivity;
import com.miterix.browser.activity.settings.SelectListActivity;
import com.miterix.browser.activity.settings.Ui;
import com.miterix.browser.config.AppSettings;
import com.plus.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings > quick search: the switch starts and stops the notification that opens the search page. */
@RunWith(RobolectricTestRunner.class)
public class QuickSearchServiceTest {

    @Before
    public void setUp() {
        TestEnv.freshDatabase();
    }

    @Test
    public void switchOnShowsTheNotificationItsTapOpensSearchAndSwitchOffRemovesIt() {
        // Two keywords, so the first notification names the first keyword and a minute later the
        // second.
        SPUtils.put("hot_google_word_content", "[{\"title\":\"cats\"},{\"title\":\"dogs\"}]");
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class).setup();
        ActivityController<QuickSearchActivity> settings = Robolectric.buildActivity(QuickSearchActivity.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        Ui.tapSwitch(settings.get().findViewById(R.id.pe));
        assertTrue(AppSettings.isQuickSearch());
        Intent started = app.getNextStartedService();
        assertEquals(QuickSearchService.class.getName(), started.getComponent().getClassName());

        // The service is built from the intent the switch produced, so it runs with exactly what
        // the settings screen sent.
        ServiceController<QuickSearchService> service = Robolectric.buildService(QuickSearchService.class, started).create().startCommand(0, 1);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(BrowserActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("cats", tap.getStringExtra("quick_search"));
        // The notification's intent reaches the running browser as a new intent, which passes its
        // keyword on as the search page's input_url.
        browser.newIntent(tap);
        Intent search = shadowOf(browser.get()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("cats", search.getStringExtra("input_url"));
        // A minute later the next keyword shows.
        Ui.idleFor(60000);
        assertEquals("dogs", shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent)
                .getSavedIntent().getStringExtra("quick_search"));

        // Another default engine in Settings: the notification is built again (with its icon).
        Notification before = shadowOf(service.get()).getLastForegroundNotification();
        ActivityController<SelectListActivity> engines = Robolectric.buildActivity(SelectListActivity.class,
                new Intent().putExtra("status", SelectListActivity.SEARCH_ENGINES_STATUS)).setup();
        ListView list = (ListView) engines.get().findViewById(R.id.l0);
        // Picking another row in the engine list changes the default; the notifications are
        // compared by identity, so any rebuild passes.
        list.performItemClick(null, 1, 1);
        assertTrue(before != shadowOf(service.get()).getLastForegroundNotification());
        engines.pause().stop().destroy();

        Ui.tapSwitch(settings.get().findViewById(R.id.pe));
        assertFalse(AppSettings.isQuickSearch());
        // Switching off both clears the setting and issues a stop for the service, and no new
        // start follows.
        assertEquals(QuickSearchService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).getNotificationShouldRemoved());
        assertNull(app.getNextStartedService());
        settings.pause().stop().destroy();
        browser.pause().stop().destroy();

        // Left on, it comes back with the next start of the app.
        while (app.getNextStartedService() != null) {
            // the clipboard service, started as the browser stopped
        }
        // The flag is stored directly, as if the switch had been left on in an earlier run.
        SPUtils.put("quick_search", true);
        ActivityController<BrowserActivity> next = Robolectric.buildActivity(BrowserActivity.class).setup();
        assertEquals(QuickSearchService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        next.pause().stop().destroy();
    }
}
