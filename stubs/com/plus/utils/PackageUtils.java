// Stand-in for the outside utility library com.plus.utils (not served by any registry): the app's own
// package info.
package com.plus.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.context.ContextHolder;

public class PackageUtils {

    /**
     * PackageInfo of this app, or null if the package manager does not know it.
     */
    public static PackageInfo getPackageInfo() {
        Context context = ContextHolder.getInstance().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logThrowable(e);
            return null;
        }
    }
}
