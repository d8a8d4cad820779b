/*
 * Runs each download as one or more slice threads and turns their reports into database updates,
 * merged files and callbacks. start reloads the task from the database and splits a new download
 * into byte ranges, or reuses the ranges saved in the bean's cookie. It then starts a thread per
 * unfinished range and records the bean, slices and threads under the task's getType() key.
 * postProgress and postStatus queue reports on one HandlerThread, so notifyProgress and
 * notifyStatusChange run one at a time in the order posted. notifyStatusChange folds the slice
 * statuses into one, merges the slice files on success and unregisters the task once it stops
 * running; start, cancel, notifyProgress and notifyStatusChange touch the maps while holding the
 * lock on the singleton instance.
 */
package com.miterix.downloader;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.plus.utils.LogUtil;
import com.plus.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadThreadManager implements DownloadListener3
{
    /**
     * Gives the database helper (getSlice), the status callback (getStatus) and the running flag;
     * it is fixed by the first getInstance call.
     */
    private final Downloadable dataSource;
    /**
     * Slice threads of each active task, keyed by bean.getType(). beansById and slicesById use the
     * same key, start fills all three together and removeTask empties them together.
     */
    private Map<Integer, List<BaseDownloadThread>> threadsByTask = new HashMap<Integer, List<BaseDownloadThread>>();
    private Map<Integer, DownloadBean> beansById = new HashMap<Integer, DownloadBean>();
    private Map<Integer, List<SliceInfo>> slicesById = new HashMap<Integer, List<SliceInfo>>();
    private static DownloadThreadManager instance;

    /**
     * Single worker thread and its handler, so queued reports are handled one at a time in the
     * order they were sent.
     */
    private HandlerThread workThread;
    private Handler workHandler;
    /**
     * what 1 is a status report, 2 a progress report and 3 a cancel request, and obj must be of
     * the matching type or the cast throws ClassCastException. Returning false lets the Handler's
     * own handleMessage run afterwards, which does nothing for a plain Handler.
     */
    private Handler.Callback messageCallback = new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message message)
        {
            switch (message.what)
            {
                case 1:
                    notifyStatusChange((DownloadTaskInfo)message.obj);
                    break;
                case 2:
                    notifyProgress((DownloadTaskInfo)message.obj);
                    break;
                case 3:
                    cancel((DownloadBean)message.obj);
                    break;
                default:
            }
            return false;
        }
    };

    private DownloadThreadManager(Downloadable dataSource)
    {
        this.dataSource = dataSource;
        workThread = new HandlerThread("work");
        workThread.start();
        workHandler = new Handler(workThread.getLooper(), messageCallback);
    }

    /**
     * Only the first call's dataSource is kept; once the instance exists, later arguments are
     * ignored.
     */
    public static DownloadThreadManager getInstance(Downloadable dataSource)
    {
        if (instance == null)
        {
            instance = new DownloadThreadManager(dataSource);
        }
        return instance;
    }

    /**
     * Sum of getPosition() over the slices, which updateProgress and notifyStatusChange store as
     * the task's downloaded size; an empty list gives 0.
     */
    private long sumSliceBytes(List<SliceInfo> slices)
    {
        long totalSlices = 0L;
        for (SliceInfo slice : slices)
        {
            totalSlices += slice.getPosition();
        }
        return totalSlices;
    }

    /**
     * Returns null when the task is not registered, which makes the report handlers return early.
     */
    private DownloadBean getBean(int taskId)
    {
        if (beansById.containsKey(taskId))
        {
            return beansById.get(taskId);
        }
        return null;
    }

    /**
     * Splits on ';' into one SliceInfo per entry; the cookie is written from SliceInfo.joinSlices
     * in start and updateProgress. A null or empty cookie gives null, which start reads as a new
     * download.
     */
    private List<SliceInfo> parseSlices(String cookie)
    {
        if (TextUtils.isEmpty(cookie))
        {
            return null;
        }
        String[] splits = cookie.split(";");
        List<SliceInfo> sliceInfos = new ArrayList<SliceInfo>();
        for (String slice : splits)
        {
            sliceInfos.add(new SliceInfo(slice));
        }
        return sliceInfos;
    }

    public void start(DownloadBean bean)
    {
        synchronized (instance)
        {
            // A task that is already registered returns at once, so a repeated start does not
            // launch a second set of threads.
            if (beansById.containsKey(bean.getType()))
            {
                return;
            }
            DownloadDBHelper resolver = dataSource.getSlice();
            DownloadQuery query = new DownloadQuery();
            // The passed bean is only used for its id. The fresh row replaces it below, and a row
            // deleted meanwhile ends the call here.
            List<DownloadBean> beans = resolver.queryDownloads(query.setIds(new int[] { bean.getType() }), false);
            if(beans.size() == 0){
                Log.i("DownloadThreadManager", "id=" + bean.getType() + ", deleted");
                return;
            }
            bean = beans.get(0);
            // Tasks that are WAITING_FOR_NETWORK, WAITING_FOR_SCREEN_ON or SUCCESSFUL are not
            // started. The one-second sleep runs while the lock is held, so other manager calls
            // wait as well.
            boolean isWaitSD = bean.getStatus() == 195 || bean.getStatus() == 196;
            if (isWaitSD || bean.getStatus() == 200){
                try{
                    Thread.sleep(1000);
                    Log.i("DownloadThreadManager", "too fast, sleep 1000 seconds");
                }catch (InterruptedException e){
                    
                }
                return;
            }
            // A saved cookie marks a resumed task: its slices are reused and the splitting below
            // is skipped.
            List<SliceInfo> slices = parseSlices(bean.getCookie());
            Log.d("DownloadThreadManager", "start download id " + bean.getType() + " slice status " + bean.getCookie());
            if (slices == null || slices.isEmpty())
            {
                // A new download starts from an empty file: a file of the same name left from
                // before would otherwise keep its longer tail after the merge.
                File oldFile = getSliceFile(bean.getFilePath(), -1);
                if (oldFile != null)
                {
                    oldFile.delete();
                }
                // For a plain URL the connector runs before getTotalSize is read below, so the
                // split uses whatever size the bean holds afterwards.
                if (!DownloadUtils2.isM3u8Url(bean.getUrl()))
                {
                    DownloadConnector conn = new DownloadConnector(bean, dataSource);
                    conn.download();
                }
                else
                {
                    // m3u8处理
                    bean.setResumable(true);
                    // An m3u8 task has no known size, and -1 sends it to the single-slice branch
                    // below.
                    bean.setTotalSize(-1L);
                    DownloadDBHelper resolver_1 = dataSource.getSlice();
                    resolver_1.updateDownloadHeader(bean);
                }
                Log.d("DownloadThreadManager", "slice is empty, a new download");
                if (slices == null)
                {
                    slices = new ArrayList<SliceInfo>();
                }

                long totalSize = bean.getTotalSize();
                // Splitting needs more than 1 MiB (1048576 bytes) and API level M or newer.
                // lowDeivce starts true, so if the lookup throws, the task falls back to one
                // slice.
                if (totalSize > 1 * 1024 * 1024 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // 分段之前先检查一下看是否是低内存设备
                    boolean lowDeivce = true;
                    try
                    {
                        ActivityManager am = (ActivityManager) DownloadManager.getContext().getSystemService(Context.ACTIVITY_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        {
                            lowDeivce = am.isLowRamDevice();
                        }
                    } catch (Exception e)
                    {
                        LogUtil.logThrowable(e);
                    }
                    // Only a resumable download on a device not flagged as low-RAM is split across
                    // threadCount threads.
                    if (!lowDeivce && bean.isResumable())
                    {
                        int threadCount = DownloadManager.getInstance().config.getThreadCount();
                        long leftSize = totalSize;
                        // be aligned 4
                        long sliceSize = totalSize / threadCount / 4 * 4;
                        Log.d("DownloadThreadManager", "split into " + threadCount + " pieces");
                        for (int i = 0; i < threadCount; i++)
                        {
                            SliceInfo split;
                            // The offset is totalSize - leftSize, the bytes already given to
                            // earlier slices. The last slice takes all of leftSize, so the bytes
                            // lost to rounding still belong to a slice.
                            split = new SliceInfo(i, totalSize - leftSize, 0, i == (threadCount - 1) ? leftSize : sliceSize);
                            leftSize -= sliceSize;
                            slices.add(split);
                            Log.d("DownloadThreadManager", "slice " + i + " " + split);
                        }
                    }
                    else
                    {
                        SliceInfo slice = new SliceInfo(0, 0, 0, totalSize);
                        slices.add(slice);
                        Log.d("DownloadThreadManager", "only one slice " + slice);
                    }
                }
                else
                {
                    SliceInfo slice = new SliceInfo(0, 0, 0, totalSize);
                    slices.add(slice);
                    Log.d("DownloadThreadManager", "only one slice " + slice);
                }

            }
            // Only a new task lacks a cookie here. Saving the slice layout now lets a later start
            // resume from it.
            if (TextUtils.isEmpty(bean.getCookie()))
            {
                bean.setCookie(SliceInfo.joinSlices(slices));
                DownloadDBHelper resolver_2 = dataSource.getSlice();
                resolver_2.updateProgress(bean);
            }
            List<BaseDownloadThread> threads = new ArrayList<BaseDownloadThread>();
            DownloadTaskInfo taskInfo = null;
            for (SliceInfo slice : slices)
            {
                // Skips slices already finished on a resumed task. A size of -1 (unknown) or 0
                // (the probe failed, or an empty file) never counts as finished: the thread then
                // asks the server itself and reports what it gets.
                if (slice.getProgress() > 0 && slice.getPosition() == slice.getProgress())
                {
                    continue;
                }
                taskInfo = new DownloadTaskInfo(bean, slice);
                BaseDownloadThread thread;
                if (DownloadUtils2.isM3u8Url(bean.getUrl()))
                {
                    // m3u8
                    thread = new M3u8DownloadThread(taskInfo, this);
                }
                else
                {
                    thread = new DownloadThread(taskInfo, this);
                }
                threads.add(thread);
                // Threads start before the maps below are filled. Their reports, handled by
                // notifyProgress and notifyStatusChange, wait for this lock and so find the task
                // registered.
                thread.start();
            }
            // A resumed task whose slices are all finished is still registered, with an empty
            // thread list.
            beansById.put(bean.getType(), bean);
            slicesById.put(bean.getType(), slices);
            threadsByTask.put(bean.getType(), threads);
        }
    }

    /**
     * Also reached through a what-3 message on the worker thread. An id with no registered threads
     * is ignored.
     */
    public void cancel(DownloadBean bean)
    {
        synchronized (instance)
        {
            Log.d("DownloadThreadManager", "cancel download id " + bean.getType() + " slice status " + bean.getCookie());
            if (threadsByTask.containsKey(bean.getType()))
            {
                List<BaseDownloadThread> threads = threadsByTask.get(bean.getType());
                if (threads == null)
                {
                    return;
                }
                // 给任务的每个线程打上停止标记
                for (BaseDownloadThread thread : threads)
                {
                    thread.running = true;
                }
                // After this, getBean returns null for the id, so later reports from these threads
                // return early in updateProgress and notifyStatusChange.
                removeTask(bean.getType());
                // For a FAILED bean whose progress is 7, the msg_no_enough_space string is shown
                // as a toast at most once every 10 seconds. Any error while showing it is only
                // printed.
                if (bean.getStatus() == 400 && bean.getProgress() == 7)
                {
                    try
                    {
                        if ((System.currentTimeMillis() - lastSpaceWarningTime) >= 10000)
                        {
                            ToastUtils.showToast(
                                    android.support.design.a.b_2.i(
                                            android.support.design.a.b_2.c().getIdentifier("msg_no_enough_space", "string", DownloadManager.getContext().getPackageName())));
                            lastSpaceWarningTime = System.currentTimeMillis();
                        }

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Wall-clock milliseconds of the last toast shown by cancel. It starts at 0, so the first
     * toast always shows.
     */
    long lastSpaceWarningTime;

    /**
     * Status name for log messages, such as "RUNNING" for 192.
     */
    static String getStatusName(int status)
    {
        String res = "";
        switch (status)
        {
            case 190:
                res = "PENDING";
                break;
            case 191:
                res = "WAITING_FOR_QUEUE";
                break;
            case 192:
                res = "RUNNING";
                break;
            case 193:
                res = "PAUSED";
                break;
            case 194:
                res = "WAITING_FOR_RETRY";
                break;
            case 195:
                res = "WAITING_FOR_NETWORK";
                break;
            case 196:
                res = "WAITING_FOR_SCREEN_ON";
                break;
            case 200:
                res = "SUCCESSFUL";
                break;
            case 400:
                res = "FAILED";
                break;
            // Any other code, including -1, maps to UNKNOWN.
            default:
                res = "UNKNOWN";
                break;
        }
        return res;
    }


    /**
     * 状态的优先级，数值越大优先级越高，未知状态为-1
     *
     * @param status
     * @return
     */
    private int getStatusRank(int status)
    {
        // From low to high: SUCCESSFUL 0; PENDING, WAITING_FOR_QUEUE and PAUSED 1; the two waiting
        // states 2; FAILED 3; RUNNING and WAITING_FOR_RETRY 4. So a task with one slice running
        // and another finished stays RUNNING, and a failed slice outranks one waiting for network.
        switch (status)
        {
            case 200:
                return 0;
            case 190:
            case 191:
            case 193:
                return 1;
            case 195:
            case 196:
                return 2;
            case 400:
                return 3;
            case 192:
            case 194:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * 根据任务内所有线程的信息更新bean的类型、地址、重试次数和状态，
     * 状态优先级高于此前各线程中最高的优先级时覆盖bean的状态
     *
     * @param bean
     * @param threads
     */
    private void syncBeanWithThreads(DownloadBean bean, List<BaseDownloadThread> threads)
    {
        // Compared with the bean's values from before the loop, so each thread whose cookie or
        // etag differs from them writes its own, and the last such thread in the list wins.
        String newMime = bean.getMimeType();
        String newUrl = bean.getUrl();
        // Starts at -1, whose rank is -1, so the first thread always sets the status. Each later
        // thread is compared with the highest-ranked status so far, so ranks 4, 0, 1 end as the
        // rank-4 status whatever the slice order.
        int lastStatus = -1;
        for (BaseDownloadThread thread : threads)
        {
            DownloadTaskInfo taskInfo = thread.task;
            if (newMime == null || !newMime.equals(taskInfo.getCookie()))
            {
                bean.setMimeType(taskInfo.getCookie());
            }
            if (newUrl == null || !newUrl.equals(taskInfo.getEtag()))
            {
                bean.setUrl(taskInfo.getEtag());
            }
            int currentStatus = taskInfo.getStatus();
            // A slice thread that has not reported yet still holds the task's pending status; it
            // is starting, so it counts as running. Otherwise a fast slice that already finished
            // would make the task look pending, and the task would be dropped while its other
            // threads still run.
            if (currentStatus == 190 || currentStatus == 191)
            {
                currentStatus = 192;
            }
            Log.d("DownloadThreadManager", "thread " + taskInfo.getThreadFlag() + " status " + getStatusName(currentStatus));
            // Each waiting or failed slice copies its retry count, so the last such slice decides
            // bean.getProgress(), which notifyStatusChange passes to restartWithError.
            if (currentStatus == 195
                    || currentStatus == 196
                    || currentStatus == 400)
            {
                // 传递重试次数
                bean.setProgress(thread.task.getRetryCount());
            }
            if ((getStatusRank(currentStatus) > getStatusRank(lastStatus)))
            {
                bean.setStatus(currentStatus);
                lastStatus = currentStatus;
            }
        }
        Log.d("DownloadThreadManager", "final status " + getStatusName(bean.getStatus()));

    }

    /**
     * Handles what-2 messages and holds the manager lock around updateProgress.
     */
    public void notifyProgress(DownloadTaskInfo taskInfo)
    {
        Log.d("DownloadThreadManager", "thread " + taskInfo.getThreadFlag() + " notify progress change");
        synchronized (instance)
        {
            updateProgress(taskInfo);
        }
    }

    public boolean isAvailable()
    {
        return dataSource.isRunning();
    }

    /**
     * Does nothing for an unregistered task. It writes only when the summed slice bytes exceed the
     * stored downloaded size, so equal or smaller totals cause no database write or callback.
     */
    public void updateProgress(DownloadTaskInfo taskInfo)
    {
        DownloadBean bean = getBean(taskInfo.getId());
        if (bean == null)
        {
            return;
        }
        List<SliceInfo> slices = slicesById.get(taskInfo.getId());
        long currentBytes = bean.getDownloadedSize();
        long sumBytes = sumSliceBytes(slices);
        if (currentBytes >= sumBytes)
        {
            return;
        }
        // For example, with 500 bytes stored and slices summing to 800, the bean gets 800 and its
        // cookie is rebuilt from the same slices before the database write.
        bean.setDownloadedSize(sumBytes);
        bean.setCookie(SliceInfo.joinSlices(slices));
        bean.setSavePath(taskInfo.getFileName());
        bean.setFolder(taskInfo.getDestinationPath());
        Log.i("DownloadThreadManager", "currentBytes, status=" +bean.getFolder()  );

        DownloadDBHelper resolver = dataSource.getSlice();

        resolver.updateProgress(bean);

        Log.d("DownloadThreadManager", "update progress " + bean.getCookie());
        // A null callback skips notification. A RemoteException from the callback is printed, and
        // the saved progress stands.
        if (dataSource.getStatus() != null)
        {
            try
            {
                dataSource.getStatus().onDownloadProgressChanged(bean);
            } catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles what-1 messages and does all its work under the manager lock.
     */
    public void notifyStatusChange(DownloadTaskInfo taskInfo)
    {
        Log.d("DownloadThreadManager",
                "thread " + taskInfo.getThreadFlag() + " notify status change " + getStatusName(taskInfo.getStatus()));
        synchronized (instance)
        {
            DownloadBean bean = getBean(taskInfo.getId());
            if (bean == null)
            {
                Log.d("DownloadThreadManager", "bean does not exist already finished?");
                return;
            }
            if (!threadsByTask.containsKey(bean.getType()))
            {
                return;
            }
            // A report equal to the task's current status changes nothing, so the threads are not
            // re-read.
            if (bean.getStatus() == taskInfo.getStatus())
            {
                return;
            }
            List<BaseDownloadThread> threadsInfo = threadsByTask.get(bean.getType());
            syncBeanWithThreads(bean, threadsInfo);
            // RUNNING and WAITING_FOR_RETRY keep the old update time; every other folded status
            // stamps the current time.
            boolean isRunning = bean.getStatus() == 192;
            boolean isWaitSD = bean.getStatus() == 194;
            if (!(isRunning || isWaitSD))
            {
                bean.setUpdateTime(System.currentTimeMillis());
            }
            boolean isF = bean.getStatus() == 400;
            DownloadDBHelper resolver;
            // FAILED goes through restartWithError with the retry count copied from the threads.
            // SUCCESSFUL is written below, once the file is whole, so a list read meanwhile does
            // not show a finished download whose slices are still being merged.
            if (!isF)
            {
                if (bean.getStatus() != 200)
                {
                    resolver = dataSource.getSlice();
                    resolver.updateStatus(new int[] { bean.getType() }, bean.getStatus());
                }
            }
            else
            {
                resolver = dataSource.getSlice();
                resolver.restartWithError(new int[] { bean.getType() }, bean.getProgress());
            }
            if (bean.getStatus() == 200)
            {
                List<SliceInfo> slices = slicesById.get(bean.getType());
                // 如果只有一个而且大小为0的情况那么把其当做普通的文件
                if (slices.size() != 1 || (slices.get(0) == null || slices.get(0).getProgress() > 0))
                {
                    File tempFile;
                    File destinationFile;
                    // The main file is the task path with no suffix, and each slice file is that
                    // path plus '.' and its index. getSliceFile creates the main file if it is
                    // missing.
                    tempFile = getSliceFile(bean.getFilePath(), -1);
                    destinationFile = tempFile;

                    boolean mergeResult = true;
                    List<File> files = new ArrayList<File>(slices.size());
                    for (SliceInfo slice : slices)
                    {
                        File sliceFile = getSliceFile(bean.getFilePath(), slice.getSliceIndex());
                        files.add(sliceFile);
                        // Stops at the first slice that fails to copy. The task is then marked
                        // FAILED and the slice files are kept.
                        if (!(mergeResult = mergeSlice(destinationFile, sliceFile, slice)))
                        {
                            break;
                        }
                    }

                    if (mergeResult)
                    {
                        Log.d("DownloadThreadManager", "all the files are merged");
                        // Slice files are deleted only after every slice has been copied.
                        for (File file : files)
                        {
                            file.delete();
                        }
                    }
                    else
                    {
                        bean.setStatus(400);
                    }
                    resolver = dataSource.getSlice();
                    // The final status is written here, after the merge: SUCCESSFUL, or FAILED
                    // when a copy failed.
                    resolver.updateStatus(new int[] { bean.getType() }, bean.getStatus());
                }
                else
                {
                    Log.d("DownloadThreadManager", "only have one slice, do not need to merge");
                    resolver = dataSource.getSlice();
                    resolver.updateStatus(new int[] { bean.getType() }, bean.getStatus());
                    // An unknown size (-1) is filled in: the slice's getProgress() for a plain
                    // URL, or the summed getPosition() for m3u8.
                    if (bean.getTotalSize() == -1L)
                    {
                        bean.setTotalSize(!DownloadUtils2.isM3u8Url(bean.getUrl()) ? slices.get(0).getProgress() : sumSliceBytes(slices));
                        resolver = dataSource.getSlice();
                        resolver.updateDownloadHeader(bean);
                    }
                }
                // Both branches then store the final byte count, the slice layout and the folder
                // and file name that the reporting thread holds.
                bean.setDownloadedSize(sumSliceBytes(slices));
                bean.setCookie(SliceInfo.joinSlices(slices));
                bean.setFolder(taskInfo.getDestinationPath());
                bean.setSavePath(taskInfo.getFileName());

                resolver = dataSource.getSlice();
                resolver.updateProgress(bean);
            }
            LogUtil.logInfo("manager currentBytes=" + bean.getDownloadedSize() + ", total=" + bean.getTotalSize());
            // The callback gets the folded status, including a FAILED status set by the merge. A
            // RemoteException is printed and does not stop the cleanup below.
            if (dataSource.getStatus() != null)
            {
                try
                {
                    dataSource.getStatus().onDownloadStatusChanged(bean);
                } catch (RemoteException e)
                {
                    e.printStackTrace();
                }
            }


            // Only RUNNING and WAITING_FOR_RETRY keep the task registered. Every other status,
            // including SUCCESSFUL and FAILED, unregisters it, so later reports from its threads
            // are dropped.
            if (bean.getStatus() == 192 || bean.getStatus() == 194)
            {

            }
            else
            {
                removeTask(bean.getType());
            }
        }
    }

    /**
     * Removes the id from all three maps; an id that is not present is ignored.
     */
    private void removeTask(int taskId)
    {
        if (beansById.containsKey(taskId))
        {
            beansById.remove(taskId);
        }
        if (slicesById.containsKey(taskId))
        {
            slicesById.remove(taskId);
        }
        if (threadsByTask.containsKey(taskId))
        {
            threadsByTask.remove(taskId);
        }
    }

    private File getSliceFile(String filePath, int sliceIndex)
    {
        File file = null;
        String sliceName = "";
        try
        {
            if (sliceIndex >= 0)
            {
                sliceName = '.' + Integer.toString(sliceIndex);
            }
            Uri uri = Uri.parse(filePath);
            if ("file".equals(uri.getScheme()))
            {
                file = new File(uri.getPath() + sliceName);
            }
            else
            {
                file = new File(DownloadManager.getInstance().config.getSavePath(), uri.getPath() + sliceName);
            }
            if (!file.exists())
            {
                if (!file.createNewFile())
                {
                    Log.e("DownloadThreadManager", "cant create download file");
                    return null;
                }
            }
            return file;
        } catch (IOException e)
        {
            Log.e("DownloadThreadManager", "get download file error", e);
        }
        return null;
    }

    /**
     * Copies the whole slice file into mainFile starting at byte slice.getLength(). It returns
     * false for a null file or any IOException and true otherwise, and it closes both files in
     * every case.
     */
    private boolean mergeSlice(File mainFile, File sliceFile, SliceInfo slice)
    {
        if (mainFile == null || sliceFile == null)
        {
            return false;
        }
        RandomAccessFile mainWriter = null;
        RandomAccessFile sliceReader = null;
        try
        {
            Log.d("DownloadThreadManager", "merge file " + sliceFile.getPath());
            Log.d("DownloadThreadManager", "available count " + sliceFile.length() + " slice total count " + slice.getProgress());
            sliceReader = new RandomAccessFile(sliceFile, "r");
            mainWriter = new RandomAccessFile(mainFile, "rw");
            FileChannel sliceChannel = sliceReader.getChannel();
            FileChannel mainChannel = mainWriter.getChannel();
            // Seeking the RandomAccessFile also moves its channel's position, so the channel
            // writes below land at this offset.
            mainWriter.seek(slice.getLength());
            ByteBuffer buffer = ByteBuffer.allocate(1024);
            int readCount;
            int readTotal = 0;
            while ((readCount = sliceChannel.read(buffer)) != -1)
            {
                readTotal += readCount;
                // A manual flip: the limit becomes the bytes just read and the position goes back
                // to 0, so the write sends exactly those bytes. clear then readies the buffer for
                // the next read.
                buffer.limit(buffer.position());
                buffer.position(0);
                mainChannel.write(buffer);
                buffer.clear();
            }
            Log.d("DownloadThreadManager", "read count " + readTotal);
        } catch (IOException e)
        {
            Log.e("DownloadThreadManager", "write slice " + slice.getSliceIndex() + " error", e);
            return false;
        } finally
        {
            if (sliceReader != null)
            {
                try
                {
                    sliceReader.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (mainWriter != null)
            {
                try
                {
                    mainWriter.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Queues the report as what 2, so notifyProgress runs on the worker thread, in order with
     * status reports.
     */
    public void postProgress(DownloadTaskInfo taskInfo)
    {
        workHandler.sendMessage(workHandler.obtainMessage(2, taskInfo));
    }

    /**
     * Queues the report as what 1, so notifyStatusChange runs on the worker thread after any
     * earlier queued reports.
     */
    public void postStatus(DownloadTaskInfo taskInfo)
    {
        workHandler.sendMessage(workHandler.obtainMessage(1, taskInfo));
    }
}
