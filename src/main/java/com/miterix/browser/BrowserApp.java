package com.miterix.browser;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.context.ContextHolder;

import com.miterix.browser.config.AppSettings;
import com.miterix.browser.utils.AppFrontBackHelper;
import com.miterix.downloader.DownloadConfig;
import com.miterix.downloader.DownloadManager;
import com.plus.utils.LogUtil;

/**
 * The application. Holds the app context, the main-thread handler and the background executor
 * under the several names the code calls them by.
 */
public class BrowserApp extends Application {

    private static BrowserApp instance;
    private static Handler mainHandler;
    /** Start of the process, for trace timings. */
    private static long startTime = SystemClock.elapsedRealtime();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        ContextHolder.getInstance().setContext(this);
        // The stored task number is the index of the choice, so N + 1 downloads run at once
        // (DownloadConfigActivity passes checkedId + 1 to setMaxThreads the same way).
        DownloadManager.init(this, new DownloadConfig.Builder()
                .setSavePath(AppSettings.getDownloadDir())
                .setThreadCount(AppSettings.getDownloadTaskNum() + 1)
                .build());
        // No listener: the helper itself records the "start_app" time.
        new AppFrontBackHelper().register(this, null);
        trace("BrowserApp created");
    }

    public static BrowserApp getInstance() {
        return instance;
    }

    /** The application context. */
    public static Context getAppContext() {
        return instance;
    }

    /** Same as {@link #getAppContext()}. */
    public static Context b() {
        return getAppContext();
    }

    /** Handler of the main looper. */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** Same as {@link #getMainHandler()}. */
    public static Handler getHandler() {
        return getMainHandler();
    }

    /** Same as {@link #getMainHandler()}. */
    public static Handler c() {
        return getMainHandler();
    }

    /** Runs the task on the main thread. */
    public static void post(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    /** Runs the task on the shared background executor. */
    public static void runInBackground(Runnable runnable) {
        ContextHolder.getInstance().getExecutor().execute(runnable);
    }

    /** Same as {@link #runInBackground(Runnable)}. */
    public static void execute(Runnable runnable) {
        runInBackground(runnable);
    }

    /** Same as {@link #runInBackground(Runnable)}. */
    public static void a(Runnable runnable) {
        runInBackground(runnable);
    }

    /** Start-up timing log: the message with the time since the process started. */
    public static void trace(String message) {
        LogUtil.logInfo(message + " +" + (SystemClock.elapsedRealtime() - startTime) + "ms");
    }
}
