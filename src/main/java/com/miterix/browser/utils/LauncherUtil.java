package com.miterix.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

/**
 * Finds the launcher's settings provider, which holds the home-screen shortcuts.
 */
public class LauncherUtil {

    /** Read permission of the stock launcher settings provider. */
    private static final String DEFAULT_READ_SETTINGS = "com.android.launcher.permission.READ_SETTINGS";

    /** Authority of the provider guarded by the stock launcher permission, or null. */
    public static String getAuthorityFromPermissionDefault(Context context) {
        return getAuthorityFromPermission(context, DEFAULT_READ_SETTINGS);
    }

    /** Authority of an installed provider whose read or write permission is the given one, or null. */
    public static String getAuthorityFromPermission(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return null;
        }
        try {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (packages == null) {
                return null;
            }
            for (PackageInfo pack : packages) {
                if (pack.providers == null) {
                    continue;
                }
                for (ProviderInfo provider : pack.providers) {
                    if (permission.equals(provider.readPermission) || permission.equals(provider.writePermission)) {
                        return provider.authority;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Package of the current home app; empty when there is none or the user has not chosen one. */
    public static String getCurrentLauncherPackageName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return "";
        }
        return info.activityInfo.packageName;
    }
}
