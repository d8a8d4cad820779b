package android.support.design.a;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.anka.browset.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.search.KeyboardUtils;
import com.miterix.browser.constant.ShortcutDefaults;
import com.miterix.browser.utils.ChangeLanguageUtils;
import com.miterix.browser.utils.FileUtils;
import com.miterix.music.model.Song;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * The app's static UI and resource helper. Resources are read through the application context.
 */
public class b_2 {

    /** Alpha of a view switched off by {@link #a(View, boolean)}. */
    private static final float DISABLED_ALPHA = 0.3f;

    // ---- a ----

    /** The application context. */
    public static Context a() {
        return BrowserApp.getAppContext();
    }

    /** dp to px, rounded. */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Enables or disables a view; a disabled one is dimmed. A null view is ignored. */
    public static void a(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : DISABLED_ALPHA);
    }

    /** Tints the image with a colour. */
    public static void a(ImageView view, int color) {
        if (view != null) {
            view.setColorFilter(color);
        }
    }

    /** True when the collection is null or empty. */
    public static boolean a(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Reads the whole stream and closes it. */
    public static byte[] a(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Decodes a content or file URI, sampled down so it is at most about width x height. Null on failure. */
    public static Bitmap a(Uri uri, int width, int height) {
        ContentResolver resolver = a().getContentResolver();
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            while (width > 0 && height > 0
                    && (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height)) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = resolver.openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The bitmap rotated clockwise by degrees; the same bitmap when no turn is needed. */
    public static Bitmap a(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The file behind a URI (see FileUtils.uri2File). */
    public static File a(Activity activity, Uri uri) {
        return FileUtils.uri2File(activity, uri);
    }

    /** Album art of the song from the media store (matched by title and artist), or null. */
    public static Bitmap a(Song song) {
        if (song == null || TextUtils.isEmpty(song.getTitle())) {
            return null;
        }
        ContentResolver resolver = a().getContentResolver();
        Cursor cursor = null;
        try {
            String selection = MediaStore.Audio.Media.TITLE + "=?";
            String[] args;
            if (TextUtils.isEmpty(song.getArtist())) {
                args = new String[]{song.getTitle()};
            } else {
                selection += " AND " + MediaStore.Audio.Media.ARTIST + "=?";
                args = new String[]{song.getTitle(), song.getArtist()};
            }
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID},
                    selection, args, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            if (Build.VERSION.SDK_INT >= 29) {
                Uri songUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                return resolver.loadThumbnail(songUri, new Size(512, 512), null);
            }
            Uri artUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), cursor.getLong(1));
            InputStream in = resolver.openInputStream(artUri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // ---- b ----

    /** True when the context is an Activity that is neither finishing nor destroyed. */
    public static boolean b(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < 17 || !activity.isDestroyed();
    }

    /** The activity's content root (android.R.id.content). */
    public static ViewGroup b(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /** Language code of the app's chosen language, e.g. "en". */
    public static String b() {
        return ChangeLanguageUtils.getLocale().getLanguage();
    }

    /** Duration text of a time in ms: "m:ss", or "h:mm:ss" from one hour on. */
    public static String b(int ms) {
        int totalSeconds = Math.max(ms, 0) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds % 3600 / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /** Hides the soft keyboard. */
    public static void b(View view) {
        KeyboardUtils.hideKeyboard(view);
    }

    // ---- c ----

    /** A colour resource. */
    public static int c(int colorRes) {
        return ContextCompat.getColor(a(), colorRes);
    }

    /** The application's resources. */
    public static Resources c() {
        return a().getResources();
    }

    /** True when the array is null or empty. */
    public static boolean c(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    /** True when the array is null or empty. */
    public static boolean c(Object[] array) {
        return array == null || array.length == 0;
    }

    /** True when the view is still attached to a window. */
    public static boolean c(View view) {
        return view != null && ViewCompat.isAttachedToWindow(view);
    }

    // ---- d ----

    /** A dimension resource in px. */
    public static float d(int dimenRes) {
        return c().getDimension(dimenRes);
    }

    /** The default status-bar colour. */
    public static int d() {
        return c(R.color.base_background);
    }

    /** True when the activity is in landscape. */
    public static boolean d(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Copies the text to the clipboard. */
    public static void d(String text) {
        ClipboardManager clipboard = (ClipboardManager) a().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    // ---- e ----

    /** True when the current language is written right to left. */
    public static boolean e() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** A dimension resource in whole px. */
    public static int e(int dimenRes) {
        return c().getDimensionPixelSize(dimenRes);
    }

    /** Shows the soft keyboard for the view. */
    public static void e(View view) {
        KeyboardUtils.showKeyboard(view);
    }

    // ---- f ----

    /** A drawable resource, mutable so callers may change it. */
    public static Drawable f(int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(a(), drawableRes);
        return drawable == null ? null : drawable.mutate();
    }

    /** Built-in site URLs whose host starts with the typed text. */
    public static List<String> f(String query) {
        List<String> links = new ArrayList<>();
        String typed = query == null ? "" : stripHostPrefix(query.trim().toLowerCase(Locale.US));
        if (typed.isEmpty()) {
            return links;
        }
        for (String url : ShortcutDefaults.defaultSites.values()) {
            String full = url.startsWith("http") ? url : "http://" + url;
            String host = Uri.parse(full).getHost();
            if (host != null && stripHostPrefix(host.toLowerCase(Locale.US)).startsWith(typed)) {
                links.add(full);
            }
        }
        return links;
    }

    private static String stripHostPrefix(String host) {
        for (String prefix : new String[]{"http://", "https://", "www.", "mobile.", "m."}) {
            if (host.startsWith(prefix)) {
                host = host.substring(prefix.length());
            }
        }
        return host;
    }

    /** True when the activity is in portrait. */
    public static boolean f(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    // ---- g ----

    /** Inflates a layout with the application context and no parent. */
    public static View g(int layoutRes) {
        return LayoutInflater.from(a()).inflate(layoutRes, null);
    }

    /** True when the package is installed. */
    public static boolean g(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            a().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when the device region is India (the system's, not the app language's locale). */
    public static boolean g() {
        return "IN".equalsIgnoreCase(Resources.getSystem().getConfiguration().locale.getCountry());
    }

    // ---- i ----

    /** A string resource. */
    public static String i(int stringRes) {
        return a().getString(stringRes);
    }

    /** A stable file name for a URL (MD5 hex). */
    public static String i(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(String.valueOf(url).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(String.valueOf(url).hashCode());
        }
    }

    // ---- k ----

    /** Title of a home card by type: 4 news, 5 videos, 7 recommended apps; empty otherwise. */
    public static String k(int cardType) {
        switch (cardType) {
            case 4:
                return i(R.string.home_card_news);
            case 5:
                return i(R.string.home_card_videos);
            case 7:
                return i(R.string.home_card_recommend);
            default:
                return "";
        }
    }
}
