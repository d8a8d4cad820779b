/*
 * Checks three shared pieces of the app under Robolectric: the settings store, the permission
 * helper and the remote config. The settings test writes through AppSettings and reads the raw
 * preferences held by ContextHolder, so both must use one store. The permission test takes a real
 * AboutActivity through a request, its result and a second request once the permission is granted.
 * The config test reads values with no fetch done.
 */
package com.miterix.browser.config;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.miterix.browser.activity.settings.AboutActivity;
import com.miterix.browser.utils.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.context.ContextHolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharedBaseTest {

    @Test
    public void settingsShareOnePreferencesStore() {
        // Writing false stores the key even though false is not the default; removing the key
        // afterwards shows that an absent key reads as enabled.
        AppSettings.setAdBlock(false);
        assertFalse(AppSettings.isAdBlockEnabled());
        assertTrue(ContextHolder.getInstance().getApiPreferences().contains("settings_ad_block"));

        ContextHolder.getInstance().getApiPreferences().edit().remove("settings_ad_block").commit();
        assertTrue(AppSettings.isAdBlockEnabled());
    }

    @Test
    public void permissionResultReachesTheRequestThatAsked() {
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity activity = controller.get();
        final List<String> answers = new ArrayList<>();
        String[] camera = {Manifest.permission.CAMERA};
        boolean held = PermissionUtils.requestPermission(activity, camera, new PermissionUtils.PermissionListener() {
            @Override public void onGranted() { answers.add("granted"); }
            @Override public void onDenied() { answers.add("denied"); }
        });
        // The camera permission is not yet held, so the call returns false and files a request
        // with the activity instead.
        assertFalse(held);
        assertArrayEquals(camera, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // The recorded request code is fed back, which routes the result to the listener passed
        // above; one grant must give exactly one callback.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, answers.size());
        assertEquals("granted", answers.get(0));

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once the permission is granted the helper answers true at once, and a null listener is
        // accepted on that path.
        assertTrue(PermissionUtils.requestPermission(activity, camera, null));
        controller.pause().stop().destroy();
    }

    @Test
    public void remoteConfigAnswersWithItsDefaults() {
        RemoteConfig config = RemoteConfig.getInstance();
        assertTrue(config.getBoolean("home_page_switch_most_visited"));
        assertFalse(config.getBoolean("home_page_switch_games"));
        assertEquals("https://www.google.com/complete/search?client=android&q=%s", config.getString("search_suggest_url"));
        assertEquals(".*alpha-site.example.*", config.getFixWebViewTitles()[0].getUrl());
    }
}
