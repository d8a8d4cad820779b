/*
 * Turns a DownloadBean into system notifications, one per download keyed by bean.getType().
 * showNotification acts only when the config has resume enabled. It fills a custom RemoteViews
 * layout with size, progress and a status line and posts it as an ongoing notification for
 * statuses 190 to 196. For status 200 or 400 it posts a completion notification once, marking the
 * bean with setStarted and saving that through updateNotifyComplete. It cancels the notification
 * for a finished bean. The constructor creates the channel that builders name on API 26 and up.
 */
package com.miterix.downloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

public class NotificationHelper {

    private Context context;
    private NotificationManager notificationManager;
    private DownloadDBHelper store;

    public void showNotification(final DownloadBean bean) {
        if (DownloadManager.getInstance().config.isResumeEnabled()) {
            final Notification.Builder notification = new Notification.Builder(
                    this.context);
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.download_notification_layout);

            // An unknown total shows only the downloaded size and an empty bar. Otherwise the bar
            // is 100 * downloaded / total, e.g. 30 MB of 120 MB gives 25.
            if (bean.getTotalSize() <= 0) {
                views.setTextViewText(R.id.download_size,
                        DownloadUtils2.formatSize(bean.getDownloadedSize()));
                views.setProgressBar(R.id.download_progress, 100, 0, false);
            } else {
                views.setTextViewText(R.id.download_size,
                        DownloadUtils2.formatSize(bean.getDownloadedSize())+"/"
                                +DownloadUtils2.formatSize(bean.getTotalSize()));
                views.setProgressBar(R.id.download_progress, 100,
                        bean.getTotalSize() <= 0 ? 0
                                : (int) (100 * bean.getDownloadedSize() / bean.getTotalSize()),
                        false);
            }
            Log.i("DownloadNotification", "update bean notification status=" + bean.getStatus());
            // other statuses get no progress notification but still reach the completion handling below
            boolean showProgress = true;
            switch (bean.getStatus()) {
                case 190:
                case 192:
                    // Speed text is set only when getSpeed is above 0, that is, within 5 seconds
                    // of the last speed sample for this id.
                    long speed = DownloadManager.getInstance().getSpeed(bean.getType());
                    if (speed > 0) {
                        SpannableStringBuilder ssb = DownloadSpeedTextView.formatSpeed(
                                context.getApplicationContext(), speed);
                        views.setTextViewText(R.id.download_speed, ssb);
                    }
                    views.setImageViewResource(R.id.download_status,
                            R.drawable.download_processing);
                    notification.setSmallIcon(android.R.drawable.stat_sys_download);
                    break;
                case 191:
                case 194:
                case 196:
                    views.setTextViewText(R.id.download_speed,
                            context.getString(R.string.download_status_downloading));
                    views.setImageViewResource(R.id.download_status,
                            R.drawable.download_processing);
                    notification.setSmallIcon(android.R.drawable.stat_sys_download);
                    break;
                case 193:
                    notification.setContentText(context.getString(R.string.download_status_pause));
                    views.setImageViewResource(R.id.download_status,
                            R.drawable.download_pause);
                    views.setTextViewText(R.id.download_speed,
                            context.getString(R.string.download_status_pause));
                    notification.setSmallIcon(android.R.drawable.stat_sys_download_done);
                    break;
                case 195:
                    views.setTextViewText(R.id.download_speed,
                            context.getString(R.string.download_status_waiting));
                    notification.setSmallIcon(android.R.drawable.stat_sys_download_done);
                    break;
                default:
                    showProgress = false;
                    break;
            }
            if (showProgress) {
                notification.setOngoing(true);
                notification.setWhen(bean.getUpdateTime());
                String fileName = bean.getFileName();
                if (TextUtils.isEmpty(fileName)) {
                    fileName = context.getResources().getString(R.string.download_missing_title);
                }

                notification.setContentTitle(fileName);

                if (Build.VERSION.SDK_INT >= 26) {
                    notification.setChannelId("my_download_channel");
                }
                views.setTextViewText(R.id.download_title, fileName);

                Intent intent = new Intent(context, DownloadReceiver.class);
                intent.putExtra("action", 1);
                intent.putExtra("download_item", bean);
                // The download id is also the request code, so each download has its own
                // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras with the newest
                // bean.
                PendingIntent contentIntent = PendingIntent.getBroadcast(context,
                        bean.getType(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notification.setContentIntent(contentIntent);

                Notification n;
                int version = android.os.Build.VERSION.SDK_INT;
                n = notification.build();
                // The custom layout is attached after build by assigning contentView directly.
                n.contentView = views;
                n.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(bean.getType(), n);
            }
            if ((bean.getStatus() == 200
                    || bean.getStatus() == 400)
                    && !bean.isStarted()) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(
                        context, null);
                builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                String fileName = bean.getFileName();
                if (fileName == null || fileName.length() == 0) {
                    fileName = context.getResources().getString(R.string.download_missing_title);
                }
                Intent intent = new Intent(context, DownloadReceiver.class);
                String message;
                // Status 400 shows the download_error text and sends action 1 to DownloadReceiver,
                // like the progress notification. Status 200 shows download_complete and sends
                // action 2.
                if (bean.getStatus() == 400) {
                    message = context.getResources().getString(R.string.download_error);
                    intent.putExtra("action", 1);
                } else {
                    message = context.getResources().getString(R.string.download_complete);
                    intent.putExtra("action", 2);
                }
                intent.putExtra("download_item", bean);
                builder.setWhen(bean.getUpdateTime());
                builder.setContentTitle((CharSequence) fileName);
                builder.setContentText((CharSequence) message);

                PendingIntent contentIntent = PendingIntent.getBroadcast(context,
                        bean.getType(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(contentIntent);

                if (Build.VERSION.SDK_INT >= 26) {
                    builder.setChannelId("my_download_channel");
                }

                Notification n = builder.build();

                n.flags |= Notification.FLAG_AUTO_CANCEL;

                // Uses the same id as the progress notification, so it replaces it.
                notificationManager.notify(bean.getType(), n);
                bean.setStarted(true);
                store.updateNotifyComplete(bean);
            }

            // A finished bean's notification is removed, including one posted just above.
            if (bean.isFinished()) {
                notificationManager.cancel(bean.getType());
            }
        }
    }

    public NotificationHelper(Context context, DownloadDBHelper store) {
        this.context = context;
        this.notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        this.store = store;

        if (Build.VERSION.SDK_INT >= 26) {
            // The channel id must match the one set on each builder. IMPORTANCE_LOW lets frequent
            // progress updates post without sound.
            NotificationChannel channel = new NotificationChannel("my_download_channel",
                    context.getResources().getString(R.string.download_status_downloading),
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void cancel(int downloadId) {
        notificationManager.cancel(downloadId);
    }
}
