/*
 * Holds one slice's index, length, position and progress, and round-trips it as text. toString
 * writes "index|length|position|progress", the String constructor parses that form, and joinSlices
 * joins several slices with ";". Equality compares all four fields.
 */
package com.miterix.downloader;

import android.text.TextUtils;

import java.util.List;
import java.util.ListIterator;

@SuppressWarnings("all")
public class SliceInfo {

    private int sliceIndex;
    private long length;
    private long position;
    private long progress;

    public SliceInfo(int sliceIndex, long length, long position, long progress) {
        this.sliceIndex = sliceIndex;
        this.length = length;
        this.position = position;
        this.progress = progress;
    }

    /**
     * Starts from all -1 and keeps that for empty text or for anything other than four "|" fields;
     * "2|1000|500|120" gives index 2, length 1000, position 500 and progress 120.
     */
    public SliceInfo(String info) {
        this(-1, -1, -1, -1);
        if (TextUtils.isEmpty(info)) {
            return;
        }
        String[] keys = info.split("\\|");
        if (keys.length != 4) {
            return;
        }
        try {
            sliceIndex = Integer.parseInt(keys[0]);
            length = Long.parseLong(keys[1]);
            position = Long.parseLong(keys[2]);
            progress = Long.parseLong(keys[3]);
        } catch (Exception e) {
            // A non-numeric field resets all four, so a half-parsed slice is never kept.
            sliceIndex = -1;
            length = -1;
            position = -1;
            progress = -1;
        }
    }

    /**
     * A null or empty list gives ""; two slices give, for example, "0|10|0|5;1|10|10|0".
     */
    public static String joinSlices(List<SliceInfo> sliceInfos) {
        if (sliceInfos != null && !sliceInfos.isEmpty()) {
            StringBuilder joinInfo = new StringBuilder();
            for (ListIterator<SliceInfo> ite = sliceInfos.listIterator(); ite.hasNext(); ) {
                joinInfo.append(ite.next().toString());
                if (ite.hasNext()) {
                    joinInfo.append(";");
                }
            }
            return joinInfo.toString();
        } else {
            return "";
        }
    }

    public int getSliceIndex() {
        return sliceIndex;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getProgress() {
        return progress;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getLength() {
        return length;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof SliceInfo) {
            return this.sliceIndex == ((SliceInfo) obj).sliceIndex
                    && this.length == ((SliceInfo) obj).length
                    && this.position == ((SliceInfo) obj).position
                    && this.progress == ((SliceInfo) obj).progress;
        }
        return false;
    }

    @Override
    public String toString() {
        // The field order here must match the order read by the parsing constructor.
        return Integer.toString(sliceIndex)
                + "|"
                + Long.toString(length)
                + "|"
                + Long.toString(position)
                + "|"
                + Long.toString(progress);
    }
}
