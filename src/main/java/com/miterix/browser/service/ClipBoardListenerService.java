/*
 * Checks the text from each start command against a URL pattern and, when it passes, adds a
 * non-focusable overlay holding it at the bottom of the screen. The view is handed to
 * ClipBoardClickListener and ClipBoardDismissTask, which share canShow and windowManager with this
 * class, remove the overlay and leave the foreground. canShow stays false while an overlay is
 * attached, so one is shown at a time. A single Handler carries both the 3.5 s dismissal and the
 * delayed self-stop that run() performs.
 */
package com.miterix.browser.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.anka.browset.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;

import java.util.regex.Pattern;

/**
 * Shows a bottom overlay with a copied URL for 3.5 s, and stops itself 5 minutes after the last
 * command. While it runs it listens to the clipboard, so each copy is such a command.
 */
public class ClipBoardListenerService extends Service implements Runnable {
    WindowManager windowManager;
    /**
     * True while no overlay is attached; set false by a successful addView and back to true by
     * whichever of the click listener or dismiss task removes the view.
     */
    boolean canShow = true;
    private Handler handler;
    private ClipboardManager clipboardManager;
    private ClipBoardChangedListener clipChangedListener;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        handler = new Handler();
        // While the service runs, every copy is offered like a "clipboard_url" command.
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipChangedListener = new ClipBoardChangedListener(this, clipboardManager);
        clipboardManager.addPrimaryClipChangedListener(clipChangedListener);
    }

    @Override
    public void onDestroy() {
        // Without this, the listener registered in onCreate would stay on the clipboard after the
        // service is gone; the pending self-stop is dropped as well.
        clipboardManager.removePrimaryClipChangedListener(clipChangedListener);
        handler.removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every command puts the service in the foreground before any check; a null intent, as
        // after a restart, undoes it at once.
        setForegroundState(true);
        if (intent != null) {
            final String clipUrl = intent.getStringExtra("clipboard_url");
            if (clipUrl != null) {
                final String url = clipUrl.trim();
                // Text is skipped while an overlay is already up, or while
                // BaseActivity.mIsRunInBackground is above zero.
                if (canShow && windowManager != null && url != null && BaseActivity.mIsRunInBackground <= 0) {
                    // The pattern accepts an optional scheme or "www", then a shortest run without
                    // whitespace or the excluded character range, a dot with one of the listed
                    // endings, and a tail without whitespace; "example.com/page" matches, "two
                    // words.com" does not.
                    Pattern urlPattern = Pattern.compile("(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*");
                    if (urlPattern.matcher(url.startsWith("http") ? url : ("http://" + url)).matches()) {
                        // Below API 21 nothing is shown, though the stop timer is still reset.
                        if (Build.VERSION.SDK_INT >= 21) {
                            final WindowManager.LayoutParams params;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // On O and later an overlay window must use
                                // TYPE_APPLICATION_OVERLAY; older releases use TYPE_TOAST.
                                params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                            } else {
                                params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST);
                            }
                            // Not focusable, so key input keeps going to the app underneath.
                            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.height = (int) getResources().getDimension(R.dimen.l2);
                            params.windowAnimations = R.style.mv;
                            params.gravity = Gravity.BOTTOM;
                            final View clipLayout = View.inflate(this, R.layout.eh, null);
                            ((TextView) clipLayout.findViewById(R.id.sw)).setText(url);
                            try {
                                windowManager.addView(clipLayout, params);
                                canShow = false;
                                AnalyticsUtil.logEvent("clipboard_search_show");
                            } catch (Exception e) {
                                e.printStackTrace();
                                canShow = true;
                                // When adding fails the service stops; the dismiss task posted
                                // below then finds the view unattached and does nothing.
                                stopSelf();
                            }
                            clipLayout.setOnClickListener(new ClipBoardClickListener(this, clipLayout, url));
                            handler.postDelayed(new ClipBoardDismissTask(this, clipLayout), 3500);
                        }
                    }
                }
            }
        } else {
            setForegroundState(false);
        }
        // Any earlier stop timer is cleared first, so the service stops 300000 ms (5 minutes)
        // after the latest command, not the first.
        handler.removeCallbacks(this);
        handler.postDelayed(this, 300000);
        return super.onStartCommand(intent, flags, startId);
    }

    void setForegroundState(boolean foreground) {
        // Below Android O this does nothing, so the service is never put in the foreground there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (foreground) {
                String channelId = "clipboard";
                String channelName = getResources().getString(R.string.settings_about_notification);
                // IMPORTANCE_MIN keeps the required foreground notification as quiet as allowed;
                // creating the same channel id again on later calls adds no second channel.
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
                Notification.Builder notification = new Notification.Builder(this, channelId);
                // A foreground notification needs a small icon.
                notification.setSmallIcon(R.drawable.icon_notification_quick_search);
                // Id 1048574 differs from the one QuickSearchService uses, so the two foreground
                // notifications don't replace each other.
                startForeground(1048574, notification.build());
            } else {
                // Passing true also removes the notification.
                stopForeground(true);
            }
        }
    }

    @Override
    public void run() {
        // Runs from the delayed post in onStartCommand, after five minutes without a new command.
        stopSelf();
    }
}
