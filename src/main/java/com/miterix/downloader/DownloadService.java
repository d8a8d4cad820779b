/*
 * Runs downloads as an Android service. Requests arrive as Intent extras through onStartCommand or
 * as calls on the binder stub, are stored through DownloadDBHelper, and are confirmed with the
 * bound IDownloadListener before they are inserted. Listener callbacks go through listenerProxy,
 * which also updates notifications and cancels scheduler threads for some statuses. UpdateThread
 * polls the database every 500 ms, moves rows from 195/196 to 191 and from 191 to 190 up to
 * config.threadCount, and hands the active rows to DownloadThreadManager. Add, resume, restart and
 * query actions that arrive before a listener registers are queued and replayed by
 * registerListener, and HolderThread stops the service after a long idle stretch.
 */
package com.miterix.downloader;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import outline.text.log.util.LogMessageBuilder;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Implements Downloadable by exposing the database, the screen state and the listener proxy
 * through getSlice, isRunning and getStatus; throughout the class a bean's getType() serves as the
 * download row id passed to setIds, markDeleted and updateStatus.
 */
public class DownloadService extends Service implements Downloadable {
    /**
     * Created in onCreate and null before it; every action method dereferences it, so actions rely
     * on Android calling onCreate before onStartCommand or onBind.
     */
    private DownloadDBHelper database = null;
    /**
     * Shared DownloadThreadManager instance; UpdateThread calls start(bean) on it and the action
     * methods call cancel(bean).
     */
    private DownloadThreadManager scheduler;
    /**
     * NotificationHelper built over the same database; listenerProxy calls showNotification for
     * each progress and status change, and cancel(id) is called when a download is deleted or
     * replaced.
     */
    private NotificationHelper fileCleaner;
    /**
     * Volatile because onStartCommand sets it on the main thread, UpdateThread clears it when it
     * exits, and HolderThread reads it from its own thread; it guards against starting a second
     * UpdateThread.
     */
    private volatile boolean updateThreadRunning = false;
    /**
     * Set by UpdateThread when some 195 or 196 row cannot proceed yet; HolderThread treats it like
     * a running update thread and does not count the service as idle.
     */
    private boolean networkWaiting = false;
    /**
     * This list and the three below are filled only while downloadListener is null and are drained
     * and cleared by registerListener.
     */
    private List<DownloadRequest> pendingRequests = new ArrayList<>();
    private List<Integer> pendingResumeIds = new ArrayList<>();
    private List<Integer> pendingRestartIds = new ArrayList<>();
    private List<DownloadQuery> pendingQueries = new ArrayList<>();
    private boolean screenOn = false;
    /**
     * Assigned only by registerListener; while it is null, add, resume, restart and query actions
     * are queued instead of run.
     */
    IDownloadListener downloadListener = null;

    /**
     * Forwards each callback to downloadListener when it is set and logs a RemoteException instead
     * of rethrowing it; the progress and status callbacks also update the notification first,
     * whether or not a listener is set.
     */
    private IDownloadListener listenerProxy = new IDownloadListener() {
        public void unbind() {
            if (DownloadService.this.downloadListener != null) {
                Log.i("DownloadService", "listener unbind");
                try {
                    DownloadService.this.downloadListener.unbind();
                } catch (RemoteException e) {
                    Log.e("DownloadService", "unbind error", e);
                }
            } else {
                Log.e("DownloadService", "listener unbind, download listener is null");
            }

        }

        // uid is the request's createTime as passed by insertRequest, and id is the row id from
        // the database insert.
        public void onDownloadAdded(long uid, int id) {
            if (DownloadService.this.downloadListener != null) {
                Log.i("DownloadService", "olistener nDownloadAdded, uid=" + uid + ", id=" + id);

                try {
                    DownloadService.this.downloadListener.onDownloadAdded(uid, id);
                } catch (RemoteException e) {
                    Log.e("DownloadService", "onDownloadAdded error", e);
                }
            } else {
                Log.e("DownloadService", "listener onDownloadAdded, download listener is null");
            }

        }

        public void onDownloadNetworkConfirm(DownloadBean bean, IDownloadConfirmResult result) {
            if (DownloadService.this.downloadListener != null) {
                Log.i("DownloadService", LogMessageBuilder.start("listener onDownloadNetworkConfirm, id=").append(bean.getType()).toString());

                try {
                    DownloadService.this.downloadListener.onDownloadNetworkConfirm(bean, result);
                } catch (RemoteException e) {
                    Log.e("DownloadService", "onDownloadNetworkConfirm error", e);
                }
            } else {
                Log.e("DownloadService", "listener onDownloadNetworkConfirm, download listener is null");
            }

        }

        public void onDownloadAddConfirm(DownloadRequest request, IDownloadAddConfirmResult result) {
            if (DownloadService.this.downloadListener != null) {
                Log.i("DownloadService", LogMessageBuilder.start("listener onDownloadConfirm, request=").append(request.getUrl()).toString());

                try {
                    DownloadService.this.downloadListener.onDownloadAddConfirm(request, result);
                } catch (RemoteException e) {
                    Log.e("DownloadService", "onDownloadAddConfirm error", e);
                }
            } else {
                Log.e("DownloadService", "listener onDownloadConfirm, download listener is null");
            }

        }

        // Returns null because no binder object backs this in-process wrapper.
        public IBinder asBinder() {
            return null;
        }

        public void onDownloadListLoaded(DownloadQuery query, List<DownloadBean> downloads) {
            if (DownloadService.this.downloadListener != null) {
                Log.i("DownloadService", "listener onDownloadListLoaded");

                try {
                    DownloadService.this.downloadListener.onDownloadListLoaded(query, downloads);
                } catch (RemoteException e) {
                    Log.e("DownloadService", "onDownloadListLoaded error", e);
                }
            } else {
                Log.e("DownloadService", "listener onDownloadListLoaded, download listener is null");
            }

        }

        // Updates the speed in DownloadManager and the notification before forwarding, and skips
        // the listener silently when none is set.
        public void onDownloadProgressChanged(DownloadBean bean) {
            DownloadManager.getInstance().updateSpeed(bean);
            DownloadService.this.fileCleaner.showNotification(bean);

            try {
                if (DownloadService.this.downloadListener != null) {
                    DownloadService.this.downloadListener.onDownloadProgressChanged(bean);
                }
            } catch (RemoteException e) {
                Log.e("DownloadService", "onDownloadProgressChanged error", e);
            }

        }

        // For status 193, 200, 400, 195 or 196 the bean's scheduler thread is cancelled before the
        // listener is told, so a thread is not left running for a row in one of those states.
        public void onDownloadStatusChanged(DownloadBean bean) {
            DownloadService.this.fileCleaner.showNotification(bean);
            int status = bean.getStatus();
            if (status == 193 || status == 200 || status == 400 || status == 195 || status == 196) {
                DownloadService.this.scheduler.cancel(bean);
                Log.i("DownloadService", "cancel download thread, id=" + bean.getType());
            }

            if (DownloadService.this.downloadListener != null) {
                Log.i("DownloadService", LogMessageBuilder.start("listener onDownloadStatusChanged, id=").append(bean.getType()).append(",status=").append(bean.getStatus()).toString());

                try {
                    DownloadService.this.downloadListener.onDownloadStatusChanged(bean);
                } catch (RemoteException e) {
                    Log.e("DownloadService", "onDownloadAddConfirm error", e);
                }
            } else {
                Log.e("DownloadService", "listener onDownloadStatusChanged, download listener is null");
            }

        }
    };

    /**
     * Binder entry points; each one delegates to the service method of the same action, with
     * removeDownloads mapped to restartDownloads and cancelDownloads to deleteDownloads.
     */
    private final IDownloadHandler.DownloadHandlerStub binder = new IDownloadHandler.DownloadHandlerStub() {

        public void queryDownloads(DownloadQuery query) {
            DownloadService.this.queryDownloads(query);
        }

        // The listener is stored before the replay, so each replayed call takes its listener
        // branch instead of appending to the list being iterated; the lists are cleared only after
        // their loops finish.
        public void registerListener(IDownloadListener listener) {
            Log.i("DownloadService", "addGlobalDownloadListener");
            DownloadService.this.downloadListener = listener;
            int pendingResumeId;
            int id;
            // Replay the actions that arrived before a listener was registered
            if (DownloadService.this.pendingRequests.size() > 0) {
                for (DownloadRequest pendingRequest : DownloadService.this.pendingRequests) {
                    DownloadService.this.addRequest(pendingRequest);
                }

                DownloadService.this.pendingRequests.clear();
            }

            if (DownloadService.this.pendingResumeIds.size() > 0) {
                Iterator resumeIterator = DownloadService.this.pendingResumeIds.iterator();

                while (resumeIterator.hasNext()) {
                    pendingResumeId = (Integer) resumeIterator.next();
                    id = pendingResumeId;
                    // Each queued id is replayed as its own one-element array.
                    int[] id1 = new int[]{id};
                    DownloadService.this.resumeDownloads(id1);
                }

                DownloadService.this.pendingResumeIds.clear();
            }

            if (DownloadService.this.pendingRestartIds.size() > 0) {
                Iterator restartIterator = DownloadService.this.pendingRestartIds.iterator();

                while (restartIterator.hasNext()) {
                    pendingResumeId = (Integer) restartIterator.next();
                    id = pendingResumeId;
                    int[] id2 = new int[]{id};
                    DownloadService.this.restartDownloads(id2);
                }

                DownloadService.this.pendingRestartIds.clear();
            }

            if (DownloadService.this.pendingQueries.size() > 0) {
                for (DownloadQuery pendingQuery : DownloadService.this.pendingQueries) {
                    DownloadService.this.queryDownloads(pendingQuery);
                }

                DownloadService.this.pendingQueries.clear();
            }

        }

        public void addDownload(DownloadRequest request) {
            DownloadService.this.addRequest(request);
        }

        public void resumeDownloads(int[] ids) {
            DownloadService.this.resumeDownloads(ids);
        }

        public void removeDownloads(int[] ids) {
            DownloadService.this.restartDownloads(ids);
        }

        public void pauseDownloads(int[] ids) {
            DownloadService.this.pauseDownloads(ids);
        }

        public void cancelDownloads(int[] ids) {
            DownloadService.this.deleteDownloads(ids);
        }

        public void setConfig(DownloadConfig config) {
            // Replaces the shared config that UpdateThread reads for threadCount and
            // restartDownload reads for the save path.
            DownloadManager.getInstance().config = config;
            Log.i("DownloadService", "update config");
        }

        public void renameDownload(int id, String newTitle, boolean renameFile) {
            DownloadService.this.renameDownload(id, newTitle, renameFile);
        }
    };
    /**
     * Runs on the main looper; each message calls onStartCommand with an empty Intent, which
     * carries no extras, so its only effect is to start UpdateThread if none is running.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownloadService.this.onStartCommand(new Intent(), 0, 0);
        }
    };
    /**
     * Also receives CONNECTIVITY_CHANGE, which matches neither branch and leaves screenOn as it
     * was but still pings the handler, so rows waiting on the network or the screen get a fresh
     * update pass.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.SCREEN_ON".equals(intent.getAction())) {
                DownloadService.this.screenOn = true;
            } else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                DownloadService.this.screenOn = false;
            }

            DownloadService.this.handler.sendEmptyMessage(0);
        }
    };

    /**
     * Looks up each id separately and skips ids that have no row; each found row is marked deleted
     * in the database, its thread is cancelled, and the listener gets the bean flagged finished.
     */
    private void deleteDownloads(int[] ids) {
        Log.i("DownloadService", "action delete");
        if (ids == null) {
            return;
        }

        int[] idArray = ids;
        int count = ids.length;

        for (int index = 0; index < count; ++index) {
            int id = idArray[index];
            List<DownloadBean> downloads = this.database.queryDownloads(
                    (new DownloadQuery()).setIds(new int[]{id}), true);
            if (downloads.size() > 0) {
                DownloadBean bean = (DownloadBean) downloads.get(0);
                if (bean.getStatus() == 193 || bean.getStatus() == 400
                        || bean.getStatus() == 200) {
                    // Only rows in status 193, 400 or 200 have their fileCleaner entry cancelled
                    // here; other statuses reach showNotification through the status callback
                    // below.
                    this.fileCleaner.cancel(bean.getType());
                }

                this.database.markDeleted(new int[]{id});
                bean.setFinished(true);

                try {
                    this.scheduler.cancel(bean);
                    IDownloadListener listener = this.listenerProxy;
                    listener.onDownloadStatusChanged(bean);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns -2 when the database insert returns -2 and 1 in every other case, including ids of 0
     * or other negatives; the listener hears onDownloadAdded before the id is checked, and
     * ensureUpdateThread runs for every outcome.
     */
    private int insertRequest(DownloadRequest request) {
        if (request.isResumable()) {
            // Drop any existing download that targets the same local file
            this.database.purgeDeleted();
            String sql = "SELECT * FROM downloads WHERE local_uri=?";
            SQLiteDatabase db = this.database.getReadableDatabase();
            Cursor c = db.rawQuery(sql, new String[]{Uri.fromFile(new File(request.getFilePath())).toString()});
            // Only the first matching row is removed, and its id is read from column 0; the bean
            // built below carries just that id, which is what scheduler.cancel is given.
            if (c != null && c.moveToFirst()) {
                int failId = c.getInt(0);
                this.database.markDeleted(new int[]{failId});
                DownloadBean failBean = new DownloadBean();
                failBean.setType(failId);
                this.scheduler.cancel(failBean);
                this.fileCleaner.cancel(failId);
            }
            if (c != null) {
                c.close();
            }
        }

        int id = this.database.insertRequest(request);
        Log.i("DownloadService", "download confirmAndOverwrite, id=" + id);

        try {
            this.listenerProxy
                    .onDownloadAdded(request.createTime, id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        this.ensureUpdateThread();
        if (id > 0) {
            try {
                DownloadBean failBean = (DownloadBean) this.database
                        .queryDownloads((new DownloadQuery()).setIds(new int[]{id}), false).get(0);
                this.listenerProxy.onDownloadStatusChanged(failBean);
            } catch (RemoteException e) {
                Log.e("DownloadService", "add request failed", e);
            }
        } else if (id == -2) {
            return -2;
        }

        return 1;
    }

    /**
     * Pausing is left to the database; after a successful update each requested row that now has
     * status 193 gets its thread cancelled and a status callback, and any other row is only
     * logged. Nothing is queued when no listener is set.
     */
    private void pauseDownloads(int[] ids) {
        Log.i("DownloadService", "action pause");
        if (ids == null) {
            return;
        }

        boolean got = this.database.pauseDownloads(ids);
        if (got) {
            List<DownloadBean> toPause = this.database.queryDownloads(
                    (new DownloadQuery()).setIds(ids), false);
            Iterator iterator = toPause.iterator();

            while (iterator.hasNext()) {
                DownloadBean bean = (DownloadBean) iterator.next();

                try {
                    if (bean.getStatus() == 193) {
                        this.scheduler.cancel(bean);
                        IDownloadListener listener = this.listenerProxy;
                        listener.onDownloadStatusChanged(bean);
                    } else {
                        Log.i("DownloadService", "not paused, id=" + bean.getType()
                                + ", status=" + bean.getStatus()
                                + ", url=" + bean.getUrl());
                    }
                } catch (RemoteException e) {
                    Log.e("DownloadService", "pause download error", e);
                }
            }
        }

    }

    /**
     * Does nothing for an empty title or id 0. Without renameFile the stored path is passed back
     * unchanged, so only the title changes in the row.
     */
    private void renameDownload(int id, String newTitle, boolean renameFile) {
        Log.i("DownloadService", "action rename");
        if (!TextUtils.isEmpty(newTitle) && id != 0) {
            List<DownloadBean> downloads = this.database.queryDownloads(
                    (new DownloadQuery()).setIds(new int[]{id}), true);
            if (downloads.size() > 0) {
                DownloadBean bean = (DownloadBean) downloads.get(0);
                String fromFile = bean.getFilePath();
                String toFile = fromFile;
                if (renameFile) {
                    // Rejects names containing a separator and the names "." and "..", so the new
                    // path cannot leave the download's directory.
                    if (newTitle.indexOf('/') >= 0 || newTitle.indexOf(File.separatorChar) >= 0
                            || ".".equals(newTitle) || "..".equals(newTitle)) {
                        Log.i("DownloadService", "rename failed, invalid file name");
                        return;
                    }

                    // Example: "/sdcard/dl/a.apk" renamed to "b.apk" gives "/sdcard/dl/b.apk". Only
                    // the last path segment changes.
                    toFile = fromFile.substring(0, fromFile.lastIndexOf("/") + 1) + newTitle;
                }

                boolean rename = this.database
                        .updateTitleAndLocalUri(id, newTitle, toFile);
                if (rename) {
                    bean.setFileName(newTitle);
                }
            }
        }

    }

    /**
     * Restarts only rows in status 193 or 200 and above; other rows are logged with their status
     * name. ensureUpdateThread runs in both cases.
     */
    private void restartDownload(DownloadBean bean) {
        Log.i("DownloadService", "restartDownloadToDB");
        if (bean.getStatus() != 193 && bean.getStatus() < 200) {
            Log.i("DownloadService", LogMessageBuilder.start("restartDownloadToDB failed, status=").append(DownloadThreadManager.getStatusName(bean.getStatus())).toString());
        } else {
            this.database.resetForRedownload(new int[]{bean.getType()});

            try {
                Uri uri = Uri.parse(bean.getFilePath());
                File file;
                if ("file".equals(uri.getScheme())) {
                    file = new File(uri.getPath());
                } else {
                    file = new File(DownloadManager.getInstance().config.getSavePath(), uri.getPath());
                }

                // Deletion results are ignored, so missing files are not an error; the loop below
                // also removes the siblings with suffixes ".0" to ".3".
                file.delete();

                // Remove the partial chunk files as well
                for (int index = 0; index < 4; ++index) {
                    (new File(file.getAbsolutePath() + "." + Integer.toString(index))).delete();
                }

                bean.setTotalSize(0L);
                bean.setDownloadedSize(0L);
                bean.setStatus(191);
                // 2 on Wi-Fi, 1 on mobile data, 0 otherwise. A value of 1 lets UpdateThread start
                // a 195 row on mobile data and lets resumeDownloads skip the network prompt.
                int maxSpeed = 0;
                if (DownloadUtils2.isWifiConnected()) {
                    maxSpeed = 2;
                } else if (DownloadUtils2.isMobileConnected()) {
                    maxSpeed = 1;
                }

                bean.setMaxSpeed(maxSpeed);
                IDownloadListener listener = this.listenerProxy;
                listener.onDownloadStatusChanged(bean);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        this.ensureUpdateThread();
    }

    /**
     * Answered at once only when a listener is set; otherwise the query waits in pendingQueries
     * until registerListener.
     */
    private void queryDownloads(DownloadQuery query) {
        Log.i("DownloadService", "action query");
        if (this.downloadListener != null) {
            List<DownloadBean> downloads = this.database.queryDownloads(query, false);

            try {
                IDownloadListener listener = this.listenerProxy;
                listener.onDownloadListLoaded(query, downloads);
            } catch (RemoteException e) {
                Log.e("DownloadService", "on download list loaded error", e);
            }
        } else {
            this.pendingQueries.add(query);
            Log.i("DownloadService", "waiting to query later");
        }

    }

    /**
     * An empty tag is filled from the URL: an unknown type starts MimeTypeThread, which calls back
     * in here later, and a known type with a usable file name is stored before a second pass.
     * Generic tags are replaced by a type guessed from the URL, then from the file path, but only
     * when that guess is known. The request then needs a destination and goes through listener
     * confirmation, or is queued.
     */
    private void addRequest(final DownloadRequest request) {
        if (TextUtils.isEmpty(request.getTag())) {
            String contentType = DownloadUtils2.guessMimeType(request.getUrl());
            if ("application/unknown".equals(contentType)) {
                // Ask the server for the content type on a background thread
                (new DownloadService.MimeTypeThread(request)).start();
                return;
            }

            String fileName = DownloadUtils2.guessFileName(request.getUrl(), (String) null, contentType);
            // A null name or one ending in ".bin" falls through with the tag still empty and
            // continues to the destination check below.
            if (fileName != null && !fileName.endsWith(".bin")) {
                request.setTag(contentType);
                // A caller-supplied path is kept; only a missing one is built from the guessed
                // name.
                if (TextUtils.isEmpty(request.getFilePath())) {
                    request.setFilePath(DownloadUtils2.buildFilePath(fileName));
                }

                // With the tag now set, the second pass skips this branch.
                this.addRequest(request);
                return;
            }
        } else if ("text/plain".equalsIgnoreCase(request.getTag())
                || "application/octet-stream".equalsIgnoreCase(request.getTag())
                || "application/x-download".equalsIgnoreCase(request.getTag())) {
            String contentType = DownloadUtils2.guessMimeType(request.getUrl());
            if ("application/unknown".equals(contentType)) {
                contentType = DownloadUtils2.guessMimeType(request.getFilePath());
            }

            if (!"application/unknown".equalsIgnoreCase(contentType)) {
                request.setTag(contentType);
            }
        }

        // A request without a destination is dropped after this log, and the listener is not told.
        if (request.getFilePath() == null) {
            Log.i("DownloadService", "destination cant be null");
        } else {
            File destFile = new File(request.getFilePath());
            if (TextUtils.isEmpty(request.getFileName())) {
                // For example, "/sdcard/dl/a.apk" gives the file name "a.apk".
                request.setFileName(destFile.getName());
            }

            Log.i("DownloadService", "action add request");
            if (this.downloadListener != null) {
                try {
                    IDownloadListener listener = this.listenerProxy;
                    listener.onDownloadAddConfirm(request, new IDownloadAddConfirmResult.Stub() {
                        public void cancel() {
                            Log.i("DownloadService", "download cancel");
                        }

                        // Returns -1 when a non-resumable request's file Uri is already
                        // downloaded, and 0 on mobile data without Wi-Fi after asking for a
                        // network confirmation. Otherwise it returns insertRequest's 1 or -2.
                        // Resumable requests skip the duplicate check because insertRequest
                        // removes the older row for the same file.
                        public int confirmAdd(DownloadRequest request) throws RemoteException {
                            if (!request.isResumable() && DownloadService.this.database.isUrlDownloaded(Uri.fromFile(new File(request.getFilePath())).toString())) {
                                return -1;
                            } else if (!DownloadUtils2.isWifiConnected() && DownloadUtils2.isMobileConnected()) {
                                IDownloadListener listener = DownloadService.this.listenerProxy;
                                IDownloadConfirmResult result = new IDownloadConfirmResult.Stub() {
                                    public void cancel() {
                                        Log.i("DownloadService", "network not ok, user cancel");
                                    }

                                    public void confirm() {
                                        // Uses the request passed to confirmAdd, which shadows the
                                        // outer one.
                                        DownloadService.this.insertRequest(request);
                                    }
                                };
                                listener.onDownloadNetworkConfirm(request.toBean(), result);
                                return 0;
                            } else {
                                return DownloadService.this.insertRequest(request);
                            }
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                // A queued request goes through addRequest again on replay, so its type checks run
                // a second time.
                this.pendingRequests.add(request);
                Log.i("DownloadService", "waiting to add request later");
            }

        }
    }

    /**
     * A non-resumable download is restarted instead. A resumable one resumes only from status 193,
     * 195 or 400, becoming 191 with a status callback, and ensureUpdateThread runs whether or not
     * it resumed.
     */
    private void resumeDownload(final DownloadBean bean) {
        if (!bean.isResumable()) {
            this.restartDownload(bean);
        } else {
            Log.i("DownloadService", "resumeDownloadToDB");
            if (bean.getStatus() != 193 && bean.getStatus() != 195 && bean.getStatus() != 400) {
                Log.i("DownloadService", LogMessageBuilder.start("resumeDownloadToDB failed, status=").append(DownloadThreadManager.getStatusName(bean.getStatus())).toString());
            } else {
                this.database.resumeDownloads(new int[]{bean.getType()});

                try {
                    bean.setStatus(191);
                    IDownloadListener listener = this.listenerProxy;
                    listener.onDownloadStatusChanged(bean);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            this.ensureUpdateThread();
        }
    }

    /**
     * With a listener set, every found row asks for network confirmation while mobile data is
     * connected, and confirm records connection type 1 before restarting; otherwise rows restart
     * directly. Without a listener the ids are queued.
     */
    final void restartDownloads(int[] ids) {
        Log.i("DownloadService", "action restart");
        if (ids == null) {
            return;
        }

        if (this.downloadListener != null) {
            List<DownloadBean> downloads = this.database.queryDownloads((new DownloadQuery()).setIds(ids), false);

            for (final DownloadBean download : downloads) {
                if (DownloadUtils2.isMobileConnected()) {
                    try {
                        IDownloadListener listener = this.listenerProxy;
                        IDownloadConfirmResult result = new IDownloadConfirmResult.Stub() {
                            public void cancel() {
                            }

                            public void confirm() {
                                DownloadService.this.database.updateConnectionType(download.getType(), 1);
                                DownloadService.this.restartDownload(download);
                            }
                        };
                        listener.onDownloadNetworkConfirm(download, result);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    this.restartDownload(download);
                }
            }
        } else {
            int[] idArray = ids;
            int count = ids.length;

            for (int index = 0; index < count; ++index) {
                int id = idArray[index];
                this.pendingRestartIds.add(Integer.valueOf(id));
            }

            Log.i("DownloadService", "waiting to restart later");
        }

    }

    /**
     * Holds the same class lock as each UpdateThread pass, so the flag is read either before a
     * pass starts or after it decides to exit. If the thread has exited, startService leads to
     * onStartCommand, which starts a new one.
     */
    private void ensureUpdateThread() {
        synchronized (DownloadService.class) {
            if (!this.updateThreadRunning) {
                Log.i("DownloadService", "restart update thread");
                this.startService(new Intent(this, DownloadService.class));
            }
        }

    }

    /**
     * With a listener set, each found row resumes directly unless its maxSpeed is not 1 while
     * mobile data is connected. Without a listener the ids are queued for registerListener.
     */
    final void resumeDownloads(int[] ids) {
        Log.i("DownloadService", "action resume");
        if (ids == null) {
            return;
        }

        if (this.downloadListener != null) {
            List<DownloadBean> downloads = this.database.queryDownloads((new DownloadQuery()).setIds(ids), false);

            for (final DownloadBean download : downloads) {
                // For example, a row restarted on Wi-Fi has maxSpeed 2, so resuming it on mobile
                // data prompts first, and confirm records connection type 1 before resuming.
                if (download.getMaxSpeed() != 1 && DownloadUtils2.isMobileConnected()) {
                    try {
                        IDownloadListener listener = this.listenerProxy;
                        IDownloadConfirmResult result = new IDownloadConfirmResult.Stub() {
                            public void cancel() {
                            }

                            public void confirm() {
                                DownloadService.this.database.updateConnectionType(download.getType(), 1);
                                DownloadService.this.resumeDownload(download);
                            }
                        };
                        listener.onDownloadNetworkConfirm(download, result);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    this.resumeDownload(download);
                }
            }
        } else {
            int[] idArray = ids;
            int count = ids.length;

            for (int index = 0; index < count; ++index) {
                int id = idArray[index];
                this.pendingResumeIds.add(Integer.valueOf(id));
            }

            Log.i("DownloadService", "waiting to resume later");
        }

    }

    /**
     * Returns the service's DownloadDBHelper, which is null until onCreate.
     */
    public DownloadDBHelper getSlice() {
        return this.database;
    }

    /**
     * Reports the screen state: read from PowerManager in onCreate, then kept up to date by
     * screenReceiver.
     */
    public boolean isRunning() {
        return this.screenOn;
    }

    /**
     * Returns the proxy, so callers get the same null checks and notification updates.
     */
    public IDownloadListener getStatus() {
        return this.listenerProxy;
    }

    /**
     * Runs the bind intent through onStartCommand, so a config or action carried by it is applied
     * and UpdateThread is started before the stub is returned.
     */
    public IBinder onBind(Intent intent) {
        Log.i("DownloadService", "onBind");
        this.onStartCommand(intent, 0, 0);
        return this.binder;
    }

    /**
     * The database is created before NotificationHelper, which takes it. HolderThread starts here,
     * and the receiver listens for screen and connectivity changes.
     */
    public void onCreate() {
        super.onCreate();
        Log.i("DownloadService", "onCreate");
        this.database = new DownloadDBHelper(this);
        this.fileCleaner = new NotificationHelper(this, this.database);
        this.scheduler = DownloadThreadManager.getInstance(this);
        // The screen state at start; the receiver below follows its changes.
        this.screenOn = ((PowerManager) this.getSystemService(Context.POWER_SERVICE)).isInteractive();
        (new DownloadService.HolderThread()).start();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(this.screenReceiver, filter);
    }

    /**
     * System.exit ends the whole process, so any threads still running stop with it.
     */
    public void onDestroy() {
        super.onDestroy();
        Log.i("DownloadService", "onDestroy");
        this.unregisterReceiver(this.screenReceiver);
        System.exit(0);
    }

    /**
     * Applies a config extra before any action so the action sees the new config, then dispatches
     * action codes 1 to 7 and makes sure UpdateThread runs. Any exception, such as a null intent
     * or missing extras, is caught and logged.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("DownloadService", "onStartCommand");

        try {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey("download_config")) {
                DownloadManager.init(this, (DownloadConfig) extras.getParcelable("download_config"));
            }

            if (extras != null && extras.containsKey("action")) {
                switch (extras.getInt("action")) {
                    case 1:
                        this.addRequest((DownloadRequest) extras.getParcelable("download_request"));
                        break;
                    case 2:
                        this.pauseDownloads(extras.getIntArray("download_ids"));
                        break;
                    case 3:
                        this.resumeDownloads(extras.getIntArray("download_ids"));
                        break;
                    case 4:
                        this.restartDownloads(extras.getIntArray("download_ids"));
                        break;
                    case 5:
                        this.deleteDownloads(extras.getIntArray("download_ids"));
                        break;
                    case 6:
                        this.queryDownloads((DownloadQuery) extras.getParcelable("download_query"));
                        break;
                    case 7:
                        // Uses only the first id; a missing array throws and ends in the catch
                        // below, which also skips the UpdateThread start.
                        this.renameDownload(extras.getIntArray("download_ids")[0],
                                extras.getString("download_title"), extras.getBoolean("rename_file"));
                }
            }

            // The flag is set before the thread starts, so a later call on the main thread, or
            // HolderThread reading it, sees the thread as running.
            if (!this.updateThreadRunning) {
                this.updateThreadRunning = true;
                (new DownloadService.UpdateThread()).start();
            }
        } catch (Exception e) {
            Log.e("DownloadService", "onStartCommand", e);
        }

        // START_NOT_STICKY keeps the system from recreating the service after it is killed unless
        // new start intents arrive.
        return Service.START_NOT_STICKY;
    }

    /**
     * Scheduler loop that runs while any download is active and exits when none are left.
     */
    public class UpdateThread extends Thread {
        public UpdateThread() {
            this.setName("DownloadService_UpdateThread");
        }

        /**
         * Database cleanup runs once per thread start; each later pass runs under the class lock
         * shared with ensureUpdateThread.
         */
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            DownloadService.this.database.purgeDeleted();
            DownloadService.this.database.trimDatabase();
            DownloadService.this.database.resetInterruptedStatus();

            while (true) {
                synchronized (DownloadService.class) {
                    // Cleared at the start of each pass and set again below only if a waiting row
                    // still cannot proceed.
                    DownloadService.this.networkWaiting = false;
                    // 195 waits for the network, 196 waits for the screen to turn on
                    List<DownloadBean> downloads = DownloadService.this.database.queryDownloads((new DownloadQuery())
                            .setStatuses(195, 196).sortBy("lastmod", 1), false);

                    for (DownloadBean waitingBean : downloads) {
                        String str;
                        if (waitingBean.getStatus() == 195) {
                            // A 195 row proceeds on Wi-Fi, or on mobile data when its maxSpeed is
                            // 1; e.g. maxSpeed 0 with only mobile data stays at 195.
                            if (DownloadUtils2.isWifiConnected() || waitingBean.getMaxSpeed() == 1 && DownloadUtils2.isMobileConnected()) {
                                DownloadService.this.database.updateStatus(new int[]{waitingBean.getType()}, 191);
                                str = "network avaiable pending download task, id=" + waitingBean.getType();
                            } else {
                                DownloadService.this.networkWaiting = true;
                                str = "waiting network error task, id=" + waitingBean.getType();
                            }
                        } else if (waitingBean.getStatus() == 196) {
                            // A 196 bean waits until the screen is on.
                            if (DownloadService.this.screenOn) {
                                DownloadService.this.database.updateStatus(new int[]{waitingBean.getType()}, 191);
                                str = "screen on pending download task, id=" + waitingBean.getType();
                            } else {
                                DownloadService.this.networkWaiting = true;
                                str = "waiting screen on, id=" + waitingBean.getType();
                            }
                        } else {
                            // Any other status is skipped without logging.
                            continue;
                        }
                        Log.i("DownloadService", str);
                    }

                    List runningDownloads = DownloadService.this.database.queryDownloads(
                            (new DownloadQuery()).setStatuses(190, 192, 194).sortBy("lastmod", 1), false);

                    // Push the newest active downloads back to waiting (191) when over the thread limit
                    DownloadBean bean;
                    // For example, with threadCount 2 and three active rows, the last row in the
                    // list is cancelled, set back to 191 and dropped, leaving two.
                    while (runningDownloads.size() > DownloadManager.getInstance().config.threadCount) {
                        bean = (DownloadBean) runningDownloads.get(runningDownloads.size() - 1);
                        DownloadService.this.scheduler.cancel(bean);
                        DownloadService.this.database.updateStatus(new int[]{bean.getType()}, 191);
                        runningDownloads.remove(bean);

                        try {
                            Log.i("DownloadService", "force to make download waiting, id=" + bean.getType() + ", status=" + bean.getStatus());
                            bean.setStatus(191);
                            DownloadService.this.listenerProxy
                                    .onDownloadStatusChanged(bean);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    // Fill free slots with waiting downloads, marking them pending (190)
                    if (runningDownloads.size() < DownloadManager.getInstance().config.threadCount) {
                        List pendingDownloads = DownloadService.this.database.queryDownloads(
                                (new DownloadQuery()).setStatuses(191).sortBy("lastmod", 1), false);

                        // Promotes up to threadCount minus the active count; e.g. threadCount 3,
                        // one active and five waiting rows promotes the first two to 190, and both
                        // join runningDownloads so they are started below.
                        for (int index = DownloadManager.getInstance().config.threadCount - runningDownloads.size(); index > 0 && pendingDownloads.size() != 0; --index) {
                            DownloadBean bean1 = (DownloadBean) pendingDownloads.get(0);
                            bean1.setStatus(190);
                            runningDownloads.add(bean1);
                            DownloadService.this.database.updateStatus(new int[]{bean1.getType()}, 190);
                            pendingDownloads.remove(0);

                            try {
                                Log.i("DownloadService", "idle task exist, pending download, id=" + bean1.getType());
                                DownloadService.this.listenerProxy
                                        .onDownloadStatusChanged(bean1);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Rows still at 195 or 196 do not keep this thread alive; a later screen or
                    // connectivity broadcast restarts it through the handler.
                    if (runningDownloads.size() == 0) {
                        Log.i("DownloadService", "no download task existed, exit thread");
                        DownloadService.this.updateThreadRunning = false;
                        return;
                    }

                    // start is called for every bean in the list on each pass, not only the newly
                    // promoted ones, and only while a listener is registered.
                    if (DownloadService.this.downloadListener != null) {
                        Iterator iterator = runningDownloads.iterator();

                        while (iterator.hasNext()) {
                            bean = (DownloadBean) iterator.next();
                            DownloadService.this.scheduler.start(bean);
                        }
                    }
                }

                // Pause between passes, outside the lock, so the loop does not spin on the
                // database while downloads run.
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    // An interrupt only skips the rest of the sleep; the loop goes on.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up the content type and file name for a request whose type could not be guessed from
     * its URL, then hands the request back to addRequest.
     */
    public class MimeTypeThread extends Thread {
        final DownloadRequest request;

        public MimeTypeThread(DownloadRequest request) {
            this.request = request;
            this.setName("DownloadService_MimeTypeThread");
        }

        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // Locking on the class object makes probes from all instances run one at a time.
            synchronized (DownloadService.MimeTypeThread.class) {
                String headerContentDisposition = null;
                String contentType = null;
                // Other URLs are probed over HTTP; "data" URLs are parsed locally in the else
                // branch.
                if (!this.request.getUrl().startsWith("data")) {
                    HttpURLConnection conn = null;

                    try {
                        URL url = new URL(this.request.getUrl());
                        conn = (HttpURLConnection) url.openConnection();
                        if ("https".equals(url.getProtocol())) {
                            DownloadUtils2.configureSsl((HttpsURLConnection) conn);
                        }

                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(5000);
                        // The cookie is sent only on API level 21 and above.
                        if (Build.VERSION.SDK_INT >= 21 && !TextUtils.isEmpty(this.request.getCookie2())) {
                            conn.addRequestProperty("Cookie", this.request.getCookie2());
                        }
                        conn.setRequestProperty("User-Agent", DownloadUtils2.getUserAgent());
                        conn.connect();
                        // Only a 200 response is read; any other code or an exception leaves
                        // contentType and the disposition null.
                        if (conn.getResponseCode() == 200) {
                            contentType = conn.getHeaderField("Content-Type");
                            if (contentType != null) {
                                // Strip parameters such as "; charset=..."
                                int prop = contentType.indexOf(59);
                                // For example, "text/html; charset=utf-8" becomes "text/html".
                                if (prop != -1) {
                                    contentType = contentType.substring(0, prop);
                                }
                            }

                            String prop1 = conn.getHeaderField("Content-Disposition");
                            if (prop1 != null) {
                                headerContentDisposition = prop1;
                            }
                        }
                    } catch (Exception e) {
                        Log.e("DownloadService", "add request error", e);
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }

                    }
                } else {
                    // The type sits between ':' and the first ';' or, failing that, ','. For
                    // example, "data:image/png;base64,..." gives "image/png" and
                    // "data:text/plain,hi" gives "text/plain".
                    String url = this.request.getUrl();
                    int end = url.indexOf(";");
                    if (end == -1) {
                        end = url.indexOf(",");
                    }
                    String type = end > url.indexOf(":") ? url.substring(url.indexOf(":") + 1, end) : null;
                    // A data URL with neither ';' nor ',' after the colon yields no type, and the
                    // request is dropped without reaching addRequest.
                    if (type == null) {
                        Log.i("DownloadService", "unknown data type");
                        return;
                    }

                    contentType = type.trim();
                }

                // Generic types are replaced by a guess from the URL.
                if ("text/plain".equalsIgnoreCase(contentType)
                        || "application/octet-stream".equalsIgnoreCase(contentType)
                        || "application/x-download".equalsIgnoreCase(contentType)) {
                    contentType = DownloadUtils2.guessMimeType(this.request.getUrl());
                }

                String fileName = DownloadUtils2.guessFileName(this.request.getUrl(), headerContentDisposition, contentType);
                // Overwrites any path the caller set with one built from the guessed file name.
                this.request.setFilePath(DownloadUtils2.buildFilePath(fileName));
                // A failed probe leaves contentType null. The type then comes from the file name,
                // and at worst is "application/unknown", so the tag is never empty again and
                // addRequest does not start another probe.
                if (contentType == null || "application/unknown".equals(contentType)) {
                    contentType = DownloadUtils2.guessMimeType(this.request.getFilePath());
                }

                this.request.setTag(contentType);
                // The tag is set, so addRequest takes its tag branch; the call runs on this thread
                // while it holds the class lock.
                DownloadService.this.addRequest(this.request);
            }
        }
    }

    /**
     * Every 6 seconds, counts consecutive checks where neither flag is set; any busy check resets
     * the count. Counting from the first idle check at 0, the 51st consecutive idle check sees 50
     * after 50 sleeps of 6 seconds, about 300 seconds.
     */
    public class HolderThread extends Thread {
        public HolderThread() {
            this.setName("DownloadService_HolderThread");
        }

        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            int ticks = 0;

            // Stop the service after a long idle period without downloads
            while (true) {
                Log.i("DownloadService", "holder ticks =" + ticks);
                if (!DownloadService.this.updateThreadRunning && !DownloadService.this.networkWaiting) {
                    if (ticks >= 50) {
                        Log.i("DownloadService", "no downloads, unbind self");

                        try {
                            // The listener is asked to unbind, then after one second the service
                            // stops itself; if either step throws, the count keeps growing and the
                            // stop is tried again on the next check.
                            DownloadService.this.listenerProxy.unbind();
                            Thread.sleep(1000L);
                            DownloadService.this.stopSelf();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    ++ticks;
                } else {
                    ticks = 0;
                }

                try {
                    Thread.sleep(6000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
