/*
 * Runs AssistService twice after TestEnv.freshDatabase() and checks that default shortcuts are
 * seeded on the first start only. Each run builds and starts the service, waits until it stops
 * itself, then checks the initialized flag in AppSettings.
 */
package com.miterix.browser.service;

import android.content.Intent;

import com.anka.browset.TestEnv;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.constant.ShortcutDefaults;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.service.dbremoveservice.AssistService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AssistService seeds the default speed-dial sites once, on its own worker thread. */
@RunWith(RobolectricTestRunner.class)
public class AssistServiceTest {

    @Before
    public void setUp() {
        TestEnv.freshDatabase();
    }

    private static void run() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssistService.class);
        ServiceController<AssistService> service = Robolectric.buildService(AssistService.class, intent).create().startCommand(0, 1);
        // The test treats the service stopping itself as the sign that seeding has finished.
        TestEnv.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        assertTrue(AppSettings.isShortCutInitialized());
        service.destroy();
    }

    @Test
    public void seedsAtMostNineDefaultsOnceEvenAfterTheUserEmptiedTheList() throws Exception {
        run();
        int seeded = ShortCutDao.getInstance().getAll().size();
        // Seeding is capped at nine even when ShortcutDefaults offers more, and the first row
        // carries icon bytes.
        assertEquals(Math.min(9, ShortcutDefaults.defaultSites.size()), seeded);
        assertTrue(ShortCutDao.getInstance().getAll().get(0).getIconBytes() != null);

        // The user removed every site: a later start seeds nothing again.
        ShortCutDao.getInstance().deleteAll();
        // The initialized flag left by the first run keeps the second run from seeding the emptied
        // table.
        run();
        assertEquals(0, ShortCutDao.getInstance().getAll().size());
    }
}
