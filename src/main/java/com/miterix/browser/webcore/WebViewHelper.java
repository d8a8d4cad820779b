/*
 * Static helpers for web views: matching URLs against ad rules loaded from the adrule asset,
 * choosing image blocking, user agent and text zoom for a MixedWebView, writing bytes into a
 * web_cache directory that is pruned of old files, and classifying HitTestResult values by type
 * and extra. The only shared state is the compiled ad pattern array, which the first successful
 * isAdUrl load builds and later calls reuse. Every other method works only from its arguments and
 * system services.
 */
package com.miterix.browser.webcore;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.design.a.b_2;
import android.webkit.WebSettings;

import com.miterix.browser.BrowserApp;
import com.miterix.browser.config.AppSettings;
import com.miterix.browser.view.XToast;
import com.miterix.browser.webcore.model.HitTestResult;
import com.miterix.downloader.DownloadUtils2;
import com.plus.utils.FileUtils2;
import com.plus.utils.LogUtil;
import app.context.ContextHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class WebViewHelper {

    /**
     * Compiled form of each adrule line, in file order; null until isAdUrl builds it, and still
     * null if reading fails or the asset has no lines, so the next call reads the asset again.
     */
    static Pattern[] adPatterns = null;

    /**
     * Returns true when any pattern matches the whole URL (matches(), not find()); null URLs, load
     * failures and no match give false, and exceptions thrown while matching are logged and also
     * give false.
     */
    public static boolean isAdUrl(String url) {
        if (url == null)
            return false;
        if (adPatterns == null) {
            InputStream inputStream = null;
            BufferedReader reader = null;
            List lines = new ArrayList();
            try {
                inputStream = BrowserApp.getInstance().getAssets().open("adrule");
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String str;
                while ((str = reader.readLine()) != null)
                    lines.add(str);
                if (lines.size() > 0) {
                    adPatterns = new Pattern[lines.size()];
                    // Convert Adblock-style filter rules into regular expressions
                    for (int i = 0; i < lines.size(); i++) {
                        str = (String) lines.get(i);
                        // Escapes '.' and '?' and turns '*' into '.*', so ad.example* becomes
                        // ad\.example.* before the later steps run.
                        str = str.replaceAll("\\.", "\\\\\\.").replaceAll("\\?", "\\\\\\?").replaceAll("\\*", ".\\*");
                        // A '^' separator becomes one optional character that is not a letter,
                        // digit, '_', '-', '.' or '%'.
                        str = str.replaceAll("\\^", "[^a-zA-Z0-9_\\\\\\-\\\\\\.%]?");
                        str = str.replaceAll("\\|\\|", "^http(s)\\?://([a-zA-Z0-9][\\\\\\-a-zA-Z0-9]{0,62}\\\\\\.)\\*");
                        // A single leading '|' becomes a start anchor; a leading '||' was already
                        // replaced above, so it is not caught here.
                        str = str.replaceAll("^\\|", "\\^");
                        // A trailing '|' pins the end of the URL; otherwise '.*$' is appended so
                        // any suffix is allowed, which matters because matches() must consume the
                        // whole URL.
                        if (str.endsWith("|"))
                            str = str.replaceAll("\\|$", "\\$");
                        else
                            str = str.replaceAll("$", ".\\*\\$");
                        // A line that does not compile throws PatternSyntaxException, which is not
                        // an IOException and so propagates out of isAdUrl.
                        adPatterns[i] = Pattern.compile(str);
                    }
                }
            } catch (IOException e) {
                LogUtil.logThrowable(e);
                // The array is assigned only after every line is read, so returning here leaves
                // adPatterns null and the asset is read again next time.
                return false;
            } finally {
                // Close failures are swallowed so they cannot replace the method's return value.
                if (inputStream != null)
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                if (reader != null)
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
            }
            if (b_2.c(adPatterns)) {
                return false;
            }
        }
        try {
            if (adPatterns.length > 0) {
                Pattern[] patterns = adPatterns;
                // The first matching pattern decides; patterns are tried in adrule line order.
                for (Pattern p : patterns) {
                    if (p.matcher(url).matches())
                        return true;
                }
            }
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
        return false;
    }

    /**
     * Mode 0 always shows images, 1 always blocks them and 2 decides from the current network; any
     * other value leaves the web view unchanged, and a null web view is ignored.
     */
    public static void setImageMode(MixedWebView webView, int mode) {
        if (webView == null)
            return;
        switch (mode) {
            case 0:
                webView.setNoImage(false);
                break;

            case 1:
                webView.setNoImage(true);
                break;

            case 2:
                // Block images only while on a mobile connection
                ConnectivityManager connectivityManager = (ConnectivityManager) ContextHolder.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                // For example, on Wi-Fi getType() returns TYPE_WIFI rather than TYPE_MOBILE, so
                // images stay on.
                NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
                // With no active network (-1), images are shown.
                if ((networkInfo == null ? -1 : networkInfo.getType()) == ConnectivityManager.TYPE_MOBILE) {
                    webView.setNoImage(true);
                } else {
                    webView.setNoImage(false);
                }
                break;
        }

    }

    /**
     * For the mobile agent, below API 23 the system default is used with every "wv" substring
     * removed, otherwise DownloadUtils2.getUserAgent(); if either throws, a toast is shown and the
     * process exits with status 0.
     */
    public static void setDesktopUserAgent(MixedWebView webView, boolean desktopMode) {
        if (webView == null)
            return;
        if (!desktopMode) {
            try {
                webView.setUserAgent(Build.VERSION.SDK_INT < 23 ? WebSettings.getDefaultUserAgent(BrowserApp.getInstance()).replaceAll("wv", "") : DownloadUtils2.getUserAgent());
                return;
            } catch (Exception e) {
                XToast.showToast("No available WebView exists, force stop");
                System.exit(0);
            }
        } else {
            // Desktop mode always sends this fixed Windows Chrome string.
            webView.setUserAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/55.0.2883.91 Safari/537.36");
        }
    }

    /**
     * Does nothing for null data; the file name is b_2.i(url), the directory is created on demand,
     * and every failure is logged rather than thrown.
     */
    public static void saveToCache(String url, byte[] data) {
        if (data == null)
            return;
        try {
            File file = FileUtils2.buildPath(new String[]{"web_cache"});
            if (!file.exists()) {
                file.mkdirs();
            }
            File cacheFile = new File(file, b_2.i(url));
            // Writing comes before pruning, so the new file's fresh modification time keeps it
            // from being deleted in the same call.
            FileUtils2.writeBytes(cacheFile, data);
            // Remove cached files older than ten days
            File[] files = file.listFiles();
            if (files != null) {
                File[] cachedFiles = files;
                int count = cachedFiles.length;
                for (int index = 0; index < count; index++) {
                    File f = files[index];
                    // 864000000 ms is 10 × 24 × 60 × 60 × 1000; a file last modified eleven days
                    // ago exceeds it and is removed.
                    if (System.currentTimeMillis() - f.lastModified() > 864000000) {
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }
    }

    /**
     * Types 1, 6, 7 and 8 are navigable unless extra starts with "#"; any hit whose extra starts
     * with "wtai:", in any letter case, is navigable whatever its type, and null gives false. E.g.
     * (1, "#top") is false and (0, "WTAI:x") is true.
     */
    public static boolean isNavigableHit(HitTestResult hitResult) {
        boolean navigable = false;
        if (hitResult != null) {
            navigable = hitResult.getType() == 1 || hitResult.getType() == 6 || hitResult.getType() == 7 || hitResult.getType() == 8;
            if (navigable) {
                if (hitResult.getExtra() != null && hitResult.getExtra().toLowerCase().startsWith("#")) {
                    navigable = false;
                }
            }
            if (!navigable) {
                if (hitResult.getExtra() != null && hitResult.getExtra().toLowerCase().startsWith("wtai:")) {
                    navigable = true;
                }
            }
        }
        return navigable;
    }

    public static void setTextZoomLevel(MixedWebView webView, int level) {
        if (webView == null)
            return;
        // level indexes AppSettings.TEXT_ZOOM_LEVELS directly, so it must lie within that array's
        // bounds or ArrayIndexOutOfBoundsException is thrown.
        webView.setTextZoom(AppSettings.TEXT_ZOOM_LEVELS[level]);
    }

    public static boolean isMediaHit(HitTestResult hitResult) {
        // Types 5, 6 and 8 count as media; 6 and 8 also count as navigable in isNavigableHit.
        // hitResult must not be null.
        return hitResult.getType() == 5 || hitResult.getType() == 6 || hitResult.getType() == 8;
    }
}
