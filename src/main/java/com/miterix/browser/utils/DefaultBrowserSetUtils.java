/*
 * Detects which app the system treats as the default handler for web links, and sends the user to
 * system screens to change it. Each check builds the same browsable VIEW intent for
 * CHECK_DEFAULT_BROWSER_URL and asks PackageManager which activity it resolves to under
 * MATCH_DEFAULT_ONLY. The resolved package name is then compared with this app's package, with a
 * short exclusion list, or with the full list of link handlers. Launching that intent directly, or
 * opening the default-apps settings screen, lets the user pick a new default.
 */
package com.miterix.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.a.b_2;

import com.anka.browset.R;
import com.miterix.browser.activity.settings.SetDefaultActivity;
import com.miterix.browser.view.XToast;

import java.util.List;

/**
 * 设置默认浏览器工具类
 */
public class DefaultBrowserSetUtils {

    /**
     * Every intent here uses this http URL, so package lookups match apps registered for http
     * links; setAsDefaultBrowser also launches it, so the chosen app receives this address.
     */
    public static final String CHECK_DEFAULT_BROWSER_URL = "http://default_browser_url";

    /**
     * 清除默认浏览器
     */
    public static boolean clearDefaultBrowser(final Context context) {
        // If the lookup failed this is the empty string, and it still goes into the package URI
        // below.
        String defaultBrowserPackage = getDefaultBrowserPackage(context, createDefaultBrowserIntent());
        //清除默认浏览器
        Intent intent = new Intent();
        // Opens the system app-details screen for that package, where its defaults can be cleared;
        // the method returns false whenever startActivity does not throw.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", defaultBrowserPackage, null));
        context.startActivity(intent);
        return false;
    }

    /**
     * 设置成默认浏览器
     *
     * @return Intent
     */
    private static Intent createDefaultBrowserIntent() {
        Intent davBrowserIntent = new Intent(Intent.ACTION_VIEW);
        // BROWSABLE plus DEFAULT limits matches to activities that accept web links from other
        // apps and can act as a default.
        davBrowserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        davBrowserIntent.addCategory(Intent.CATEGORY_DEFAULT);
        davBrowserIntent.setDataAndType(Uri.parse(CHECK_DEFAULT_BROWSER_URL), null);
        return davBrowserIntent;
    }

    /**
     * 获取默认浏览器包名
     *
     * @param davBrowserIntent Intent
     * @return 包名
     */
    private static String getDefaultBrowserPackage(Context context, Intent davBrowserIntent) {
        String packageName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            // With MATCH_DEFAULT_ONLY the platform returns the user's chosen default; with several
            // candidates and no default it returns its chooser, whose package is "android".
            ResolveInfo resolveInfo = packageManager.resolveActivity(davBrowserIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // Any exception here, including a null result, is caught and leaves the empty string,
            // so callers get "" rather than an exception.
            packageName = resolveInfo.activityInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return packageName;
    }

    /**
     * 默认浏览器消息
     */
    public static Object[] getBrowserInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(createDefaultBrowserIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        Drawable icon = resolveInfo.loadIcon(packageManager);
        String name = (String) resolveInfo.loadLabel(packageManager);
        // Index 0 holds the Drawable icon and index 1 the label String; callers must cast each
        // element.
        Object[] object = new Object[]{icon, name};
        return object;
    }

    /**
     * 是否已经设置了默认浏览器
     *
     * @return true, 已有默认浏览器
     */
    public static boolean isDefaultBrowser(Context context) {
        Intent davBrowserIntent = new Intent(Intent.ACTION_VIEW);
        davBrowserIntent.setData(Uri.parse(CHECK_DEFAULT_BROWSER_URL));
        // Flags 0 and no categories, so this lists every activity that can view the URL, not only
        // defaults.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(davBrowserIntent, 0);
        String packageName = getDefaultBrowserPackage(context, createDefaultBrowserIntent());

        // True only when the resolved default is one of those handlers; the chooser package
        // "android" or "" from a failed lookup matches none and gives false.
        for (ResolveInfo info : list) {
            if (info.activityInfo.packageName.equals(packageName)) {
                return true;
            }
        }

        return false;
    }


    public static boolean isMyselfToDefault(Context context) {
        String packageName = getDefaultBrowserPackage(context, createDefaultBrowserIntent());
        // An empty result from a failed lookup never equals this app's package, giving false.
        if (packageName.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }


    public static boolean isOtherToDefault(Context context) {
        String packageName = getDefaultBrowserPackage(context, createDefaultBrowserIntent());
        // Counts as another default only when a package resolved and it is neither the chooser
        // "android" nor com.android.browser; this app's own package is not excluded here.
        if (!packageName.equals("")
                && !packageName.equals("android")
                && !packageName.equals("com.android.browser")) {
            return true;
        }
        return false;
    }

    /**
     * 把自己设置成默认浏览器
     */
    public static void setAsDefaultBrowser(Context context) {
        try {
            Intent intent = createDefaultBrowserIntent();
            // With no default set the system shows its chooser; if no activity matches,
            // startActivity throws and the failure toast appears.
            context.startActivity(intent);
        } catch (Exception e) {
            XToast.showToast(context.getResources().getString(R.string.settings_set_default_failer));
        }
    }

    public static void setDefaultBrowser(Context context) {
        try {
            // Nothing opens unless b_2.b(context) returns true.
            if (b_2.b(context)) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
                // Falls back to the in-app SetDefaultActivity when CommonUtils.isIntentAvailable
                // reports the default-apps settings screen cannot be opened.
                if (!CommonUtils.isIntentAvailable(intent)) {
                    intent = new Intent(context, SetDefaultActivity.class);
                }
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Failures, such as an activity that cannot be started, are only logged.
            e.printStackTrace();
        }
    }
}
