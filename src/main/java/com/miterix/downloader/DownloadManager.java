/*
 * Acts as the app-side client of DownloadService: a singleton, set up by init, that binds to the
 * service when first needed and forwards add, pause, resume, remove, restart, query and rename
 * requests through the IDownloadHandler binder. Requests made before the binder is connected are
 * packed as action bundles in pendingActions and sent in order once onServiceConnected runs.
 * Requests on a connected binder go through a single-thread executor, so they run one at a time
 * off the caller's thread. Service callbacks arrive on the downloadListener stub and are reposted
 * to the main thread. There they fan out to global listeners, to per-request listeners keyed by
 * createTime and to per-task listeners keyed by id. A per-id SpeedCalculator turns progress
 * callbacks into a bytes-per-second figure.
 */
package com.miterix.downloader;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    /**
     * Sent to DownloadService in the bind intent and pushed again through setConfig by
     * setMaxThreads and setDownloadPath; DownloadTaskInfo reads its save path through getInstance.
     */
    DownloadConfig config;
    /**
     * Set by init, and getInstance throws until then. A second init replaces it with a fresh
     * manager whose listener tables are empty.
     */
    private static DownloadManager instance = null;

    /**
     * Global listeners: they get every list, progress and status callback, and add and network
     * confirmations when no per-request or per-task listener matches. Main-thread loops iterate a
     * snapshot, so add/removeListener on other threads do not disturb them.
     */
    private final CopyOnWriteArrayList<DownloadListener2> listeners = new CopyOnWriteArrayList<>();
    /**
     * Listeners handed in with a DownloadRequest, keyed by its createTime until the service
     * reports the new task id in onDownloadAdded, which moves the entry to taskListeners.
     */
    private final Hashtable<Long, DownloadListener2> pendingListeners = new Hashtable<>();
    /**
     * Listeners for one task id, matched against bean.getType() in the callbacks. An entry is
     * dropped once its status callback shows a finished bean or status 200 or 400.
     */
    private final Hashtable<Integer, DownloadListener2> taskListeners = new Hashtable<>();

    private static Context appContext;

    /**
     * 屏幕是否开启
     */
    boolean screenOn;

    DownloadManager(DownloadConfig config) {
        this.config = config;
    }

    /**
     * Must run before getInstance or any request method. Only the application context is kept, and
     * the screen on/off receiver is registered on it. The receiver writes through the static
     * instance, so it always updates the newest manager.
     */
    public static void init(Context context, DownloadConfig config) {
        appContext = context.getApplicationContext();
        instance = new DownloadManager(config);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    instance.screenOn = true;
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    instance.screenOn = false;
                }
            }
        }, filter);
    }

    /**
     * True from the moment bindService asks Android to bind until the binder dies, the service
     * disconnects or unbind runs. While it is true, bindService only queues and does not start a
     * second bind.
     */
    private boolean bound = false;

    /**
     * Clears the connection state when the service process dies. Because bound becomes false, the
     * next request queues its action and binds again.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.i("DownloadManager", "binder died");
            if (service == null) {
                return;
            }
            service.asBinder().unlinkToDeath(deathRecipient, 0);
            bound = false;
            service = null;
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {
            Log.i("DownloadManager", "onServiceConnected");
            // downloadListener is registered before the queued actions are flushed, so the service
            // already has the listener when it handles them.
            service = IDownloadHandler.DownloadHandlerStub.asInterface(binder);
            try {
                binder.linkToDeath(deathRecipient, 0);
                service.registerListener(downloadListener);
                // Holds the pendingActions lock, as sendPendingActions requires, so an action
                // queued at the same moment by bindService goes either into this flush or into a
                // later one.
                synchronized (pendingActions) {
                    sendPendingActions();
                }
            } catch (RemoteException e) {
                Log.e("DownloadManager", "set download listener failed", e);
                // If linking or registering fails, the queued actions are not flushed and stay in
                // pendingActions.
                service = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Log.i("DownloadManager", "onServiceDisconnected");
            service = null;
            bound = false;
        }

    };

    /**
     * Null until connected and after a disconnect, death, unbind or most remote failures. Each
     * request method reads it to choose between queuing the action and calling the binder
     * directly.
     */
    private IDownloadHandler service;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so binder calls run one at a time in the order they were submitted,
     * including batches from sendPendingActions.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Receives callbacks from DownloadService on a binder thread. Every callback that reaches
     * listeners reposts that work to mainHandler.
     */
    private IDownloadListener downloadListener = new IDownloadListener.DownloadListenerStub() {
        @Override
        public void onDownloadAddConfirm(DownloadRequest request, IDownloadAddConfirmResult result) throws RemoteException {
            // With no global listeners and no listener for this request, the add is confirmed at
            // once on the binder thread. Otherwise the request's own listener decides, and only
            // when there is none do all global listeners get it, each with its own
            // RemoteDownloadClient around the same result.
            if (listeners.size() <= 0
                    && !pendingListeners.containsKey(request.createTime)) {
                result.confirmAdd(request);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingListeners.containsKey(request.createTime)) {
                            DownloadListener2 listener = pendingListeners.get(request.createTime);
                            listener.onDownloadAddConfirm(request, new RemoteDownloadClient(result));
                        } else {
                            for (DownloadListener2 listener : listeners) {
                                listener.onDownloadAddConfirm(request, new RemoteDownloadClient(result));
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onDownloadAdded(long createTime, int id) {
            // Moves a request's listener to taskListeners under the new id, e.g. createTime 1700
            // with id 42 moves pendingListeners[1700] to taskListeners[42]. An id of 0 or less
            // just drops the pending entry; with an id but no entry, nothing changes.
            if (pendingListeners.size() > 0) {
                if (id > 0) {
                    DownloadListener2 listener = pendingListeners.get(createTime);
                    if (listener == null) {
                        return;
                    }
                    taskListeners.put(id, listener);
                }
                pendingListeners.remove(createTime);
            }
        }

        @Override
        public void onDownloadListLoaded(DownloadQuery query, List<DownloadBean> beans) {
            Log.i("DownloadManager", "onDownloadListLoaded");
            // Only global listeners learn of loaded lists; task and request listeners are not
            // called.
            if (listeners.size() > 0) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadListener2 listener : listeners) {
                            listener.onDownloadListLoaded(query, beans);
                        }
                    }
                });
            }
        }

        @Override
        public void onDownloadNetworkConfirm(final DownloadBean bean, final IDownloadConfirmResult result) {
            // Picks one route: the listener of the pending request with this createTime, else the
            // first task listener whose id equals bean.getType() (the loop returns after it), else
            // every global listener. Task keys are copied into a list first, so removals from
            // other threads do not disturb the loop.
            if (listeners.size() > 0
                    || taskListeners.size() > 0
                    || pendingListeners.size() > 0) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingListeners.containsKey(bean.createTime)) {
                            DownloadListener2 listener = pendingListeners.get(bean.createTime);
                            listener.onDownloadNetworkConfirm(bean, new RemoteDownloadController(result));
                        } else {
                            for (Integer taskId : new ArrayList<>(taskListeners.keySet())) {
                                if (bean.getType() == taskId) {
                                    DownloadListener2 listener = taskListeners.get(taskId);
                                    listener.onDownloadNetworkConfirm(bean, new RemoteDownloadController(result));
                                    return;
                                }
                            }
                            for (DownloadListener2 listener : listeners) {
                                listener.onDownloadNetworkConfirm(bean, new RemoteDownloadController(result));
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onDownloadProgressChanged(final DownloadBean bean) {
            // Sampled on the binder thread for every progress callback, even with no listeners,
            // because getSpeed reads these samples.
            updateSpeed(bean);

            if (listeners.size() > 0
                    || taskListeners.size() > 0
            ) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // All global listeners get the bean first, then at most one task listener,
                        // the one whose id equals bean.getType().
                        for (DownloadListener2 listener : listeners) {
                            listener.onDownloadProgressChanged(bean);
                        }
                        for (Integer taskId : new ArrayList<>(taskListeners.keySet())) {
                            if (bean.getType() == taskId) {
                                DownloadListener2 listener = taskListeners.get(taskId);
                                listener.onDownloadProgressChanged(bean);
                                return;
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onDownloadStatusChanged(final DownloadBean bean) {
            Log.i("DownloadManager", "onDownloadStatusChanged");
            Log.i("DownloadManager", "status changed, now=" + DownloadThreadManager.getStatusName(bean.getStatus())
                    + ", deleted=" + bean.isFinished());

            int status = bean.getStatus();
            boolean isComplete = status == 200;

            if (isComplete && bean.getFilePath() != null && !bean.isFinished()
                    && bean.getFilePath().endsWith(".apk")) {
                DownloadUtils2.installApk(appContext, bean);
            }

            if ((isComplete || bean.isFinished()) && bean.getFilePath() != null) {
                final String filePath = Uri.parse(bean.getFilePath()).getPath();

                MediaScannerConnection.scanFile(appContext,
                        new String[]{filePath}, null, null);
            }
            if (listeners.size() > 0
                    || taskListeners.size() > 0) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadListener2 listener : listeners) {
                            listener.onDownloadStatusChanged(bean);
                        }

                        for (Integer taskId : new ArrayList<>(taskListeners.keySet())) {
                            if (bean.getType() == taskId) {
                                DownloadListener2 listener = taskListeners.get(taskId);
                                listener.onDownloadStatusChanged(bean);
                                // The task listener and its speed sample are released here, so
                                // later beans with this id reach only global listeners and
                                // getSpeed returns 0 for the id.
                                if (bean.isFinished() || bean.getStatus() == 400
                                        || bean.getStatus() == 200) {
                                    taskListeners.remove(taskId);
                                    speedMap.remove(taskId);
                                }
                                return;
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void unbind() {
            Log.i("DownloadManager", "unbind");
            try {
                if (service != null) {
                    bound = false;
                    appContext.unbindService(serviceConnection);
                    service = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    public static Context getContext() {
        return appContext;
    }

    /**
     * Throws IllegalArgumentException, not IllegalStateException, when init has not run.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("downloader has not been initialized");
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * One SpeedCalculator per task id, created by updateSpeed and read by getSpeed.
     */
    private Hashtable<Integer, SpeedCalculator> speedMap = new Hashtable<>();

    /**
     * Estimates bytes per second from progress samples. A first sample, or one after a reset,
     * starts a window; the next sample more than 200 ms later sets the speed, and later samples
     * more than 2000 ms apart refresh it.
     */
    public static class SpeedCalculator {
        long interval = 0;
        long lastTime = 0;
        long lastBytes = 0;
        long speed = 0;

        public long getCurrentSpeed() {
            // A speed last measured more than 5 seconds ago reads as 0.
            if (System.currentTimeMillis() - lastTime > 5000) {
                return 0;
            }
            return speed;
        }

        public void updateSample(long currentBytes) {
            // Resets the window while no bytes have been recorded, when the byte count went
            // backwards or when the clock moved back. The short 200 ms interval after a reset
            // gives a first reading soon.
            if (lastBytes == 0
                    || lastBytes > currentBytes || lastTime > System.currentTimeMillis()) {
                lastBytes = currentBytes;
                lastTime = System.currentTimeMillis();
                interval = 200;
            }
            if (System.currentTimeMillis() - lastTime > interval) {
                // Example: 1,500,000 more bytes over 2,500 ms gives 1,500,000 * 1000 / 2500 =
                // 600,000 bytes per second. The elapsed time has passed an interval of at least
                // 200 ms, so it is never zero here.
                speed = (currentBytes - lastBytes) * 1000 / (System.currentTimeMillis() - lastTime);
                lastTime = System.currentTimeMillis();
                lastBytes = currentBytes;
                interval = 2000;
            }
        }
    }

    /**
     * Returns 0 for an id with no calculator, such as before its first progress callback or after
     * its task listener was released.
     */
    public long getSpeed(int id) {
        if (speedMap.containsKey(id)) {
            return speedMap.get(id).getCurrentSpeed();
        }

        return 0;
    }

    /**
     * Replaces any listener for this task id. A null listener is ignored, so this call cannot
     * clear an entry.
     */
    public void setDownloadListener(int id, DownloadListener2 listener) {
        synchronized (DownloadManager.class) {
            if (listener != null) {
                taskListeners.remove(id);
                taskListeners.put(id, listener);
            }
        }
    }

    /**
     * Renames a download to newName. renameFile tells the service to point local_uri at the new
     * file name too; the file itself must already have been renamed by the caller.
     */
    public void rename(final int downloadId, final String newName, final boolean renameFile) {
        // While disconnected, the rename is queued as action 7 with the id in a one-element array,
        // which sendAction reads back as ids[0].
        if (service == null) {
            Bundle extras = new Bundle();
            extras.putInt("action", 7);
            extras.putIntArray("download_ids", new int[]{downloadId});
            extras.putString("download_title", newName);
            extras.putBoolean("rename_file", renameFile);
            bindService(extras);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        service.renameDownload(downloadId, newName, renameFile);
                    } catch (RemoteException e) {
                        Log.e("DownloadManager", "rename download error", e);
                        service = null;
                    }
                }
            });
        }
    }

    /**
     * Keyed by bean.getType(), the same id the task listeners use. The first sample for an id
     * creates its calculator.
     */
    public void updateSpeed(DownloadBean bean) {
        if (speedMap.containsKey(bean.getType())) {
            speedMap.get(bean.getType()).updateSample(bean.getDownloadedSize());
        } else {
            SpeedCalculator speedCalculator = new SpeedCalculator();
            speedCalculator.updateSample(bean.getDownloadedSize());
            speedMap.put(bean.getType(), speedCalculator);
        }
    }

    /**
     * Actions asked for while the service is not connected yet, each as its action bundle. They
     * go through the binder once it connects, in the order they were asked for, so an action that
     * comes while a bind is still under way is not lost.
     */
    private final List<Bundle> pendingActions = new ArrayList<>();

    /**
     * Queues initData (null queues nothing). Then it either flushes now, if the service connected
     * after the caller checked, or starts a bind; onServiceConnected sends the queue later.
     */
    private void bindService(Bundle initData) {
        synchronized (pendingActions) {
            if (initData != null) {
                pendingActions.add(initData);
            }
            // The service connected after the caller looked: send the action right away.
            if (service != null) {
                sendPendingActions();
                return;
            }
        }
        // A request made while a bind is pending only joins the queue.
        if (!bound) {
            Log.i("DownloadManager", "bindDownloadService");
            Intent intent = new Intent(appContext, DownloadService.class);
            // The bind carries only the config; the actions follow through the binder.
            intent.putExtra("download_config", config);
            appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            bound = true;
        }
    }

    /**
     * Sends the queued actions on the executor. Callers hold pendingActions.
     */
    private void sendPendingActions() {
        // An empty queue sends nothing, so a connection with no waiting actions costs no executor
        // task.
        if (pendingActions.isEmpty()) {
            return;
        }
        // Copies and clears the queue under the caller's lock, then sends the copy with the binder
        // captured now. Actions queued afterwards form a later batch, which the single executor
        // thread runs after this one.
        final List<Bundle> actions = new ArrayList<>(pendingActions);
        final IDownloadHandler handler = service;
        pendingActions.clear();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (Bundle extras : actions) {
                    try {
                        sendAction(handler, extras);
                    } catch (RemoteException e) {
                        Log.e("DownloadManager", "send action error", e);
                        // A failed action does not stop the rest of the batch; each failure clears
                        // service.
                        service = null;
                    }
                }
            }
        });
    }

    /**
     * The action numbers are those DownloadService.onStartCommand reads from its extras.
     */
    private static void sendAction(IDownloadHandler handler, Bundle extras) throws RemoteException {
        // ids is null for actions 1 and 6, which do not read it. Action 4 is what restart queues
        // and action 5 what remove queues; unknown numbers do nothing.
        int[] ids = extras.getIntArray("download_ids");
        switch (extras.getInt("action")) {
            case 1:
                handler.addDownload((DownloadRequest) extras.getParcelable("download_request"));
                break;
            case 2:
                handler.pauseDownloads(ids);
                break;
            case 3:
                handler.resumeDownloads(ids);
                break;
            case 4:
                handler.removeDownloads(ids);
                break;
            case 5:
                handler.cancelDownloads(ids);
                break;
            case 6:
                handler.queryDownloads((DownloadQuery) extras.getParcelable("download_query"));
                break;
            case 7:
                handler.renameDownload(ids[0], extras.getString("download_title"), extras.getBoolean("rename_file"));
                break;
            default:
                break;
        }
    }

    /**
     * Results come back only through onDownloadListLoaded, to global listeners.
     */
    public void query(final DownloadQuery query) {
        if (service == null) {
            Bundle extras = new Bundle();
            extras.putInt("action", 6);
            extras.putParcelable("download_query", query);
            bindService(extras);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        service.queryDownloads(query);
                    } catch (RemoteException e) {
                        Log.e("DownloadManager", "delete download error", e);
                        service = null;
                    }
                }
            });
        }
    }

    public void add(final DownloadRequest request) {
        synchronized (DownloadManager.class) {
            // A request with a listener is registered by createTime before it is sent, so its
            // callbacks can find that listener. A second such request with the same createTime is
            // dropped; requests without a listener are never checked for duplicates.
            if (request.listener != null) {
                if (pendingListeners.containsKey(request.createTime)) {
                    Log.i("DownloadManager", "same request, ignore add");
                    return;
                } else if (request.listener != null) {
                    pendingListeners.put(request.createTime, request.listener);
                }
            }
        }

        // service is read once, so the null check and the executor call use the same binder.
        final IDownloadHandler handler = service;
        if (handler == null) {
            Bundle extras = new Bundle();
            extras.putInt("action", 1);
            extras.putParcelable("download_request", request);
            bindService(extras);
        } else {

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        handler.addDownload(request);
                    } catch (RemoteException e) {
                        Log.e("DownloadManager", "add request error", e);
                        service = null;
                    }
                }
            });
        }
    }

    /**
     * A listener already present, by equals, is not added twice.
     */
    public void addListener(DownloadListener2 listener) {
        synchronized (DownloadManager.class) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Removes every listener whose getTag() equals tag from all three tables; a null tag removes
     * nothing. Matching keys are collected first and removed after each scan.
     */
    public void removeListenersByTag(String tag) {
        if (tag == null) {
            return;
        }
        List<Integer> ids = new ArrayList<>();
        for (Integer id : new ArrayList<>(taskListeners.keySet())) {
            DownloadListener2 listener = taskListeners.get(id);
            if (listener != null && tag.equals(listener.getTag())) {
                ids.add(id);
            }
        }

        for (Integer id : ids) {
            taskListeners.remove(id);
        }

        List<Long> createTime = new ArrayList<>();
        for (Long timeKey : pendingListeners.keySet()) {
            DownloadListener2 listener = pendingListeners.get(timeKey);
            if (listener != null && tag.equals(listener.getTag())) {
                createTime.add(timeKey);
            }
        }

        for (long time : createTime) {
            pendingListeners.remove(time);
        }

        List<DownloadListener2> toRemove = new ArrayList<>();
        for (DownloadListener2 listener : listeners) {
            if (listener != null && tag.equals(listener.getTag())) {
                toRemove.add(listener);
            }
        }

        listeners.removeAll(toRemove);
    }

    /**
     * Calls cancelDownloads, and queues it as action 5 while disconnected.
     */
    public void remove(final int... ids) {
        if (service == null) {
            Bundle extras = new Bundle();
            extras.putInt("action", 5);
            extras.putIntArray("download_ids", ids);
            bindService(extras);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        service.cancelDownloads(ids);
                    } catch (RemoteException e) {
                        Log.e("DownloadManager", "delete download error", e);
                        service = null;
                    }
                }
            });
        }
    }

    /**
     * Changes the shared config in place and pushes it with setConfig when connected. While
     * disconnected, the new value reaches the service only in the config of a later bind intent.
     * Failures are printed and do not clear service.
     */
    public void setMaxThreads(int count) {
        if (config != null) {
            config.threadCount = count;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (service != null) {
                        try {
                            service.setConfig(config);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    public void removeListener(DownloadListener2 listener) {
        synchronized (DownloadManager.class) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Works like setMaxThreads: it changes the shared config in place and sends it only when a
     * service is connected.
     */
    public void setDownloadPath(String path) {
        if (config != null) {
            config.savePath = path;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (service != null) {
                        try {
                            service.setConfig(config);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    public void pause(final int... ids) {
        if (service == null) {
            Bundle extras = new Bundle();
            extras.putInt("action", 2);
            extras.putIntArray("download_ids", ids);
            bindService(extras);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        service.pauseDownloads(ids);
                    } catch (RemoteException e) {
                        Log.e("DownloadManager", "pause download error", e);
                        service = null;
                    }
                }
            });
        }
    }

    /**
     * Calls removeDownloads, and queues it as action 4 while disconnected.
     */
    public void restart(final int... ids) {
        if (service == null) {
            Bundle extras = new Bundle();
            extras.putInt("action", 4);
            extras.putIntArray("download_ids", ids);
            bindService(extras);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        service.removeDownloads(ids);
                    } catch (RemoteException e) {
                        Log.e("DownloadManager", "restart download error", e);
                        service = null;
                    }
                }
            });
        }
    }

    /**
     * Calls resumeDownloads, and queues it as action 3 while disconnected.
     */
    public void resume(final int... ids) {
        if (service == null) {
            Bundle extras = new Bundle();
            extras.putInt("action", 3);
            extras.putIntArray("download_ids", ids);
            bindService(extras);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        service.resumeDownloads(ids);
                    } catch (RemoteException e) {
                        Log.e("DownloadManager", "resume download error", e);
                        service = null;
                    }
                }
            });
        }
    }
}
