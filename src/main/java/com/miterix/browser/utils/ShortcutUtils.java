/*
 * Creates home-screen shortcuts that open a URL in BrowserActivity. The three-argument addShortcut
 * builds the launch intent, stops when the launcher already has a shortcut with the same title,
 * picks an icon, and hands off to one of two lower overloads that differ only in icon type. Those
 * overloads pin through ShortcutManager on API 26 and later and otherwise send the legacy launcher
 * install broadcast. isShortCutExist answers by querying the launcher's favorites provider.
 */
package com.miterix.browser.utils;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.design.a.b_2;
import android.text.TextUtils;

import app.context.ContextHolder;

import com.anka.browset.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.view.XToast;
import com.plus.utils.LogUtil;

public class ShortcutUtils {

    /**
     * Returns null for empty input; null input throws on the length read and also ends as null.
     */
    public static Bitmap Bytes2Bitmap(byte[] bytes) {
        try {

            if (bytes.length != 0) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * On API 26+ the icon is always the app launcher icon, and imgId and allowDuplicate are read
     * only by the legacy broadcast.
     */
    public static void addShortcut(Context context, String title, Intent intent, int imgId, boolean allowDuplicate) {
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            // When the launcher cannot pin shortcuts, nothing is created and no message is shown.
            if (shortcutManager.isRequestPinShortcutSupported()) {
                // The title is also the shortcut id, so two shortcuts with the same title share an
                // id.
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, title)
                        .setIcon(Icon.createWithResource(context, R.mipmap.ic_launcher))
                        .setShortLabel(title)
                        .setIntent(intent)
                        .build();
                PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // This only asks the launcher to pin, so no success toast follows on this path.
                shortcutManager.requestPinShortcut(shortcutInfo, shortcutCallbackIntent.getIntentSender());
            }
        } else {
            Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // Legacy launchers read duplicate to decide whether a second shortcut with the same
            // name may be added.
            shortcutIntent.putExtra("duplicate", allowDuplicate);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            Parcelable icon = Intent.ShortcutIconResource.fromContext(context, imgId);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            context.sendBroadcast(shortcutIntent);
            XToast.showToast(R.string.add_bookmark_success);
        }
    }

    public static void addShortcut(Context context, String title, Intent intent, Bitmap icon, boolean allowDuplicate) {
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            if (shortcutManager.isRequestPinShortcutSupported()) {
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, title)
                        .setIcon(Icon.createWithBitmap(icon))
                        .setShortLabel(title)
                        .setIntent(intent)
                        .build();
                PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                shortcutManager.requestPinShortcut(shortcutInfo, shortcutCallbackIntent.getIntentSender());
            }
        } else {
            Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcutIntent.putExtra("duplicate", allowDuplicate);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            // The bitmap itself travels in the broadcast, unlike the resource reference in the
            // other overload.
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            context.sendBroadcast(shortcutIntent);
            XToast.showToast(R.string.add_bookmark_success);
        }
    }

    /**
     * Uses the application context from ContextHolder; any failure while building or adding is
     * logged and nothing is created.
     */
    public static void addShortcut(String title, String url, Bitmap bitmap) {
        try {
            Context context = ContextHolder.getInstance().getContext();

            Intent shortcutIntent;
            shortcutIntent = new Intent(Intent.ACTION_MAIN);
            shortcutIntent.setClass(context, BrowserActivity.class);
            shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortcutIntent.setData(Uri.parse(url));
            // Matches by title only, so a different URL under an existing title is still refused.
            if (isShortCutExist(context, title)) {
                XToast.showToast(R.string.shortcut_has_existed);
                return;
            }
            if (bitmap != null ) {
                // Bitmaps at least 64 px wide are used as they are; a 48 px favicon, for example,
                // is replaced by a bundled icon for the URL if one exists, or else by the launcher
                // icon.
                if(bitmap.getWidth() >= 64) {
                    addShortcut(context, title, shortcutIntent, bitmap, false);
                } else {
                    byte[] bitmapRes = getBitmapDrawable(url);
                    if(bitmapRes != null){
                        addShortcut(context, title, shortcutIntent, Bytes2Bitmap(bitmapRes), false);
                    } else {
                        addShortcut(context, title, shortcutIntent, R.mipmap.ic_launcher, false);
                    }
                }
            } else {
                // No bitmap at all goes straight to the launcher icon.
                addShortcut(context, title, shortcutIntent, R.mipmap.ic_launcher, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the bundled asset at the path CommonUtils derives from the URL and passes the stream
     * to b_2.a; a missing asset or any other failure is logged and gives null.
     */
    public static byte[] getBitmapDrawable(String url){
        byte[] bitmap = null;
        try {

            String iconPath = CommonUtils.getLocalIconRelativePath(url);
            bitmap = b_2.a(BrowserApp.getInstance().getAssets().open(iconPath));
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
        return bitmap;
    }

    /**
     * 判断是否存在此快捷方式
     */
    public static boolean isShortCutExist(Context context, String shortcutName) {

        boolean result = false;
        String uriStr;

        try {

            ContentResolver cr = context.getContentResolver();

            // Finds the launcher settings provider authority: first the default lookup, then the
            // one guarded by the current launcher's READ_SETTINGS permission, and if both are
            // empty the launcher3 authority.
            String AUTHORITY = LauncherUtil.getAuthorityFromPermissionDefault(context);

            if (AUTHORITY == null || AUTHORITY.trim().equals("")) {
                AUTHORITY = LauncherUtil.getAuthorityFromPermission(context, LauncherUtil.getCurrentLauncherPackageName(context) + ".permission.READ_SETTINGS");
            }

            if (TextUtils.isEmpty(AUTHORITY)) {
                uriStr = "content://com.android.launcher3.settings/favorites?notify=true";
            } else {
                uriStr = "content://" + AUTHORITY + "/favorites?notify=true";
            }

            final Uri CONTENT_URI = Uri.parse(uriStr);
            // Looks for favorites rows whose title equals the name exactly.
            Cursor c = cr.query(
                    CONTENT_URI,
                    new String[]{"title"},
                    "title=? ",
                    new String[]{shortcutName},
                    null);
            // A null cursor, such as from an unknown provider, counts as not existing.
            if (c != null && c.getCount() > 0) {
                result = true;
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, including a refused query, also yields false, so the caller goes on to
        // add the shortcut.
        return result;
    }
}
