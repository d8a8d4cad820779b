/*
 * Opens the app-store details page for a package. launchAppDetail targets any given package and an
 * optional store app. rateUs targets this app, picking the store from getChannelName and retrying
 * without a store package if the first launch fails. getChannelName returns the google channel for
 * every context.
 */
package com.miterix.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class ChannelUtils {
    public static final String CHANNEL_HUAWEI = "huawei";
    public static final String CHANNEL_XIAOMI = "xiaomi";
    public static final String CHANNEL_GOOGLE = "google";

    public static String getChannelName(Context ctx) {
        return CHANNEL_GOOGLE;
    }

    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) {
                return;
            }
            // The package name is appended without encoding; an empty appPkg returns early, and
            // any start failure is only printed.
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void rateUs(Context mContext) {
        if (mContext == null) {
            return;
        }

        String package_name = mContext.getPackageName();// 获取当前包名
        String channel = getChannelName(mContext);
        String marketPkg;
        // Because getChannelName always returns google, marketPkg here is the Play Store package.
        if (channel.equals(CHANNEL_GOOGLE)) {
            marketPkg = "com.android.vending";
        } else if (channel.equals(CHANNEL_HUAWEI)) {
            marketPkg = "com.huawei.appmarket";
        } else {
            marketPkg = "com.android.vending";
        }
        try {
            Uri uri = Uri.parse("market://details?id=" + package_name);// 根据包名打开应用市场详情页
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(marketPkg);
            // setFlags replaces any existing flags rather than adding to them; NEW_TASK again
            // allows a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Log.e("Updater", "goto google play failed, call system chooser");
            // If the pinned store app cannot handle the intent, the same URI is sent without a
            // package so the system can pick any handler for it; a second failure is ignored.
            try {
                Uri uri = Uri.parse("market://details?id=" + package_name);// 根据包名打开应用市场详情页
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception e1) {
            }
        }
    }

}
