/*
 * Keeps an ongoing foreground notification that suggests a trending search keyword and opens
 * BrowserActivity with it when tapped. Keywords come from a JSON list cached in shared preferences
 * and are taken in turn by nextKeyword, which keeps its position in "quick_search_count".
 * onStartCommand, run and the EventBus handler each build a fresh notification under one id and
 * re-arm a 60 s Handler timer, so the keyword changes once a minute until the service is
 * destroyed. onCreate registers with EventBus and prepares the channel the notifications use.
 */
package com.miterix.browser.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.anka.browset.R;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.GoogleTrendsItem;
import com.miterix.browser.utils.SearchEngineUtils;
import com.plus.utils.SPUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class QuickSearchService extends Service implements Runnable {
    private Handler handler;
    /**
     * Loaded lazily from the cache and kept until an "update" command clears it; null while
     * nothing has been cached.
     */
    private List<GoogleTrendsItem> trendsItems;

    public String nextKeyword() {
        if (trendsItems == null) {
            // An empty or missing cache leaves trendsItems null, so the next call tries the cache
            // again.
            String cachedContent = SPUtils.getString("hot_google_word_content", "");
            if (!TextUtils.isEmpty(cachedContent)) {
                trendsItems = JSON.parseArray(cachedContent, GoogleTrendsItem.class);
            }
        }
        String s = null;
        // When this guard skips, s stays null and the stored index is left unchanged.
        if (!android.support.design.a.b_2.a(trendsItems)) {
            // With 3 items, stored 0, 1, 2 return items 0, 1, 2; a stored 3 or more returns item 0
            // and stores index 1.
            int count = SPUtils.getInt("quick_search_count", 0);
            if (count < trendsItems.size()) {
                s = trendsItems.get(count).title;
                count++;
            } else {
                s = trendsItems.get(0).title;
                count = 1;
            }
            // The index is stored after each pick, so the rotation carries on where it stopped,
            // even after the service restarts.
            SPUtils.put("quick_search_count", count);
        }
        return s;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public Notification buildNotification(String randomSearchWords) {
        String channelId = "quick_search_v1";
        // The same id serves as the PendingIntent request code and in startForeground, so each
        // rebuild replaces one notification and its intent.
        int notificationId = 1048573;
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.ek);
        Bitmap bitmap = SearchEngineUtils.getCurrentEngineBitmap();
        remoteViews.setImageViewBitmap(R.id.ia, bitmap);
        Intent launchIntent = new Intent(this, BrowserActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(randomSearchWords)) {
            bundle.putString("quick_search", randomSearchWords);
            // With no keyword, the text view keeps the layout's default text and the tap extra is
            // an empty string.
            remoteViews.setTextViewText(R.id.mu, randomSearchWords);
        } else {
            bundle.putString("quick_search", "");
        }
        launchIntent.putExtras(bundle);
        // FLAG_UPDATE_CURRENT swaps in the new extras on each rebuild, so a tap searches for the
        // keyword shown now; FLAG_IMMUTABLE keeps other apps from filling in the intent.
        PendingIntent linkIntent = PendingIntent.getActivity(this, notificationId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        builder.setContent(remoteViews);
        // Ongoing keeps the user from swiping the notification away while the service runs.
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        int resId = R.drawable.icon_notification_quick_search;
        builder.setSmallIcon(resId);
        builder.setGroup(channelId);
        // No sound, so the refresh each minute stays silent; on O and later the channel's null
        // sound does the same.
        builder.setSound((Uri) null);
        builder.setContentIntent(linkIntent);
        return builder.build();
    }

    private void showNotification(String randomSearchWords) {
        Notification notification = buildNotification(randomSearchWords);
        // Calling startForeground again with the same id updates the notification in place.
        startForeground(1048573, notification);
    }

    @Override
    public void onCreate() {
        // Registering lets onEvent receive posts; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        handler = new Handler();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel("quick_search");
            if (notificationChannel != null) {
                // The old "quick_search" channel is removed, so only "quick_search_v1" is listed.
                mNotificationManager.deleteNotificationChannel("quick_search");
            }
            NotificationChannel notificationChannel1 = mNotificationManager.getNotificationChannel("quick_search_v1");
            // Created once; later starts reuse the existing channel and group, both with id
            // "quick_search_v1".
            if (notificationChannel1 == null) {
                String channelId = "quick_search_v1";
                String channelGroupName = getResources().getString(R.string.settings_quick_search);
                mNotificationManager.createNotificationChannelGroup(new NotificationChannelGroup(channelId, channelGroupName));
                NotificationChannel tempNotificationChannel = new NotificationChannel(channelId, channelGroupName, NotificationManager.IMPORTANCE_DEFAULT);
                tempNotificationChannel.setSound(null, null);
                tempNotificationChannel.setGroup(channelId);
                mNotificationManager.createNotificationChannel(tempNotificationChannel);
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Quick search turned off: the notification goes with the service; removing callbacks
        // stops refreshes after destroy.
        stopForeground(true);
        handler.removeCallbacks(this);
        super.onDestroy();
    }

    public void onEvent(EventInfo eventInfo) {
        // Event 5012 refreshes at once and restarts the one-minute timer, so the next refresh
        // comes a full minute later.
        if (eventInfo.getId() == 5012) {
            Notification notification = buildNotification(nextKeyword());
            startForeground(1048573, notification);
            handler.removeCallbacks(this);
            handler.postDelayed(this, 60000);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getStringExtra("quick_search");
            // "update" restarts the rotation at the first item and drops the in-memory list, so
            // nextKeyword reloads the cache.
            if (!TextUtils.isEmpty(action) && TextUtils.equals("update", action)) {
                SPUtils.put("quick_search_count", 0);
                trendsItems = null;
            }
        }
        showNotification(nextKeyword());
        handler.removeCallbacks(this);
        handler.postDelayed(this, 60000);
        // START_STICKY has the system recreate the service after it is killed and call this with a
        // null intent, which skips the reset above.
        return START_STICKY;
    }

    @Override
    public void run() {
        showNotification(nextKeyword());
        // Removing first keeps at most one refresh pending on the Handler.
        handler.removeCallbacks(this);
        handler.postDelayed(this, 60000);
    }
}
