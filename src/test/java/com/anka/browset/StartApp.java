package com.anka.browset;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.activity.tab.WebTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does (the Application, then the launcher activity from the manifest,
 * or with -Durl=... the activity the manifest names for that VIEW intent), saves a picture of the
 * screen to target/screenshot.png and prints the current tab's URL. Not a test (surefire skips the
 * name): run it with `mvn -q test -Dtest=StartApp [-Durl=https://example.org/]`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        String url = System.getProperty("url", "").trim();
        Intent intent;
        if (url.isEmpty()) {
            intent = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
            ResolveInfo target = c.getPackageManager().resolveActivity(intent, 0);
            if (target == null) {
                throw new IllegalArgumentException("No activity takes a VIEW intent for " + url + " (http/https URLs are taken)");
            }
            intent.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The URL the current tab's WebView was asked to load, or the home URL while home shows.
        WebTab tab = TabManager.getInstance(activity).getCurrentTab();
        String current = tab.webView.getUrl();
        if (!tab.isHome()) {
            current = shadowOf((WebView) TabManager.getInstance(activity).getCurrentProxy()).getLastLoadedUrl();
        }
        System.out.println("Current tab URL: " + current);
        System.out.println("Screenshot: target/screenshot.png");
    }
}
