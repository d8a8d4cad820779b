package com.miterix.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.miterix.browser.BrowserApp;
import com.miterix.browser.view.dialog.ShareDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Device, locale, share and small helpers used across the app.
 */
public class CommonUtils {

    /** Built-in site icons: assets/shortcut_icon/<host>.png, host without www./m./mobile. */
    private static final String ICON_ASSET_DIR = "shortcut_icon";
    /** A second tap within this time is ignored by canClick. */
    private static final long CLICK_INTERVAL = 500L;

    private static Set<String> iconAssets;
    private static long lastClickTime;

    /**
     * Asset path of the built-in icon for the URL's host, e.g. "shortcut_icon/facebook.com.png";
     * empty when there is none.
     */
    public static String getLocalIconRelativePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        host = host.toLowerCase(Locale.US);
        for (String prefix : new String[]{"www.", "mobile.", "m."}) {
            if (host.startsWith(prefix)) {
                host = host.substring(prefix.length());
                break;
            }
        }
        String name = host + ".png";
        return getIconAssets().contains(name) ? ICON_ASSET_DIR + "/" + name : "";
    }

    /** The built-in icon as a loadable URL (file:///android_asset/...), or empty. */
    public static String getLocalIconAbsolutePath(String url) {
        String path = getLocalIconRelativePath(url);
        return TextUtils.isEmpty(path) ? "" : "file:///android_asset/" + path;
    }

    private static synchronized Set<String> getIconAssets() {
        if (iconAssets == null) {
            Set<String> names = new HashSet<>();
            try {
                String[] list = BrowserApp.getAppContext().getAssets().list(ICON_ASSET_DIR);
                if (list != null) {
                    names.addAll(Arrays.asList(list));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            iconAssets = Collections.unmodifiableSet(names);
        }
        return iconAssets;
    }

    /** True when some activity can handle the intent. */
    public static boolean isIntentAvailable(Intent intent) {
        PackageManager pm = BrowserApp.getAppContext().getPackageManager();
        return !pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** "wifi", "mobile", "other" or "none". */
    public static String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) BrowserApp.getAppContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            return "other";
        } catch (Exception e) {
            return "none";
        }
    }

    public static String getAndroidID() {
        return Settings.Secure.getString(BrowserApp.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Short English count: 950 stays "950", 1200 gives "1.2K", 3000000 gives "3M". Non-numbers are returned as they are. */
    public static String formatWithEn(String count) {
        long value;
        try {
            value = Long.parseLong(count.trim());
        } catch (Exception e) {
            return count;
        }
        String[] units = {"K", "M", "B"};
        double scaled = value;
        int unit = -1;
        while (Math.round(Math.abs(scaled) * 10) >= 10000 && unit < units.length - 1) {
            scaled /= 1000;
            unit++;
        }
        if (unit < 0) {
            return String.valueOf(value);
        }
        String text = String.format(Locale.US, "%.1f", scaled);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + units[unit];
    }

    /**
     * False when called again within CLICK_INTERVAL of the last accepted call. A clock that has
     * not moved on (or went back) does not block.
     */
    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now > lastClickTime && now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /** Finishes every activity of the task and ends the process. */
    public static void closeApplication(Activity activity) {
        if (activity != null) {
            activity.finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }

    /** True on a screen with a display cutout (notch). */
    public static boolean isNotchScreen() {
        if (Build.VERSION.SDK_INT >= 28) {
            Resources system = Resources.getSystem();
            int id = system.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            if (id > 0 && !TextUtils.isEmpty(system.getString(id))) {
                return true;
            }
        }
        return "1".equals(SystemProperties.get("ro.miui.notch", "0"));
    }

    /** True when the app came preinstalled on the system image. */
    public static boolean isPreInstallVersion() {
        ApplicationInfo info = BrowserApp.getAppContext().getApplicationInfo();
        return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    /** True for an installed (not preinstalled) copy. */
    public static boolean isOutVersion() {
        return !isPreInstallVersion();
    }

    /** True when the device region is Russia. */
    public static boolean isRU() {
        return "RU".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /** True when the app language is Hindi. */
    public static boolean isHindiLanguage() {
        return "hi".equals(ChangeLanguageUtils.getLocale().getLanguage());
    }

    /** The device locale, e.g. "hi_IN". */
    public static String getLocaleString() {
        return Locale.getDefault().toString();
    }

    public static void shareText(Context context, String title, String text) {
        ShareDialog.showShareTextDialog(context, title, text);
    }

    public static void shareImage(Context context, String title, String path) {
        ShareDialog.showShareImageDialog(context, title, path);
    }

    public static void shareDownload(Context context, String title, String path, String mimeType, ShareDialog.OnDialogListener listener) {
        ShareDialog.showShareDownloadDialog(context, title, path, mimeType, listener);
    }
}
