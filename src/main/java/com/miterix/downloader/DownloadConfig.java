/*
 * Holds the engine's settings: save directory, resume switch, silent flag, thread count and task
 * limit. It passes them between processes as a Parcelable. Instances come from Builder.build,
 * which fills zero or null settings with defaults, or from the Parcel constructor, which reads
 * them in the order writeToParcel writes them. The fields are protected, so after construction
 * only this package and subclasses can change them.
 */
package com.miterix.downloader;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class DownloadConfig implements Parcelable {


    protected String savePath;
    //Resumeable
    protected boolean resumeEnabled;
    protected boolean silent;
    /**
     * Both build and the Parcel constructor overwrite this 3, so it only survives in instances
     * made some other way.
     */
    protected int threadCount = 3;
    protected int maxTasks;

    protected DownloadConfig() {

    }

    public String getSavePath() {
        return savePath;
    }

    /**
     * Simultaneous downloads, which is also the number of slices a large file is split into.
     */
    public int getThreadCount() {
        return threadCount;
    }

    public int getMaxTasks() {
        return maxTasks;
    }

    public boolean isResumeEnabled() {
        return resumeEnabled;
    }

    public boolean isSilent() {
        return silent;
    }

    /**
     * The order must match writeToParcel. Booleans come back from the 1 or 0 that it stores.
     */
    protected DownloadConfig(Parcel in) {
        savePath = in.readString();
        resumeEnabled = in.readInt() > 0;
        silent = in.readInt() > 0;
        threadCount = in.readInt();
        maxTasks = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(savePath);
        dest.writeInt(resumeEnabled?1:0);
        dest.writeInt(silent?1:0);
        dest.writeInt(threadCount);
        dest.writeInt(maxTasks);
    }

    public static final Creator<DownloadConfig> CREATOR = new Creator<DownloadConfig>() {
        @Override
        public DownloadConfig createFromParcel(Parcel in) {
            return new DownloadConfig(in);
        }

        @Override
        public DownloadConfig[] newArray(int size) {
            return new DownloadConfig[size];
        }
    };

    public static class Builder {
        private String savePath;
        private boolean resumeEnabled = true;
        private boolean silent = false;
        /**
         * Zero means unset, and build turns it into 3. A negative count passes through unchanged.
         */
        private int threadCount = 0;
        private int maxTasks = 0;


        public Builder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        /**
         * 设置下载目录
         */
        public Builder setSavePath(File dir) {
            // Stores the absolute path, so a relative File is resolved at this call. A null dir
            // throws NullPointerException.
            savePath = dir.getAbsolutePath();
            return this;
        }


        public Builder setResumeEnabled(boolean resume) {
            resumeEnabled = resume;
            return this;
        }

        /**
         * Copies the builder fields, then fills the unset ones. A null savePath becomes
         * DownloadFolder.downloadDir, a threadCount of 0 becomes 3, and a maxTasks of 0 becomes 4,
         * so new Builder().build() yields 3 threads and 4 tasks.
         */
        public DownloadConfig build() {
            DownloadConfig config = new DownloadConfig();
            config.savePath = savePath;
            config.resumeEnabled = resumeEnabled;
            config.silent = silent;
            config.threadCount = threadCount;
            config.maxTasks = maxTasks;

            if (config.savePath == null) {
                config.savePath = DownloadFolder.downloadDir.getAbsolutePath();
            }

            if (config.threadCount == 0) {
                config.threadCount = 3;
            }

            if (config.maxTasks == 0) {
                config.maxTasks = 4;
            }
            return config;
        }

        public Builder setSilent(boolean silent) {
            this.silent = silent;
            return this;
        }
    }
}
