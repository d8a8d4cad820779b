/*
 * Holds a video address and two play-time sources: an ISO 8601 text in width and a count of
 * seconds in duration, which getWidth reduces to a single string.
 */
package com.miterix.browser.bean.youtube;

import android.text.TextUtils;

import com.miterix.browser.utils.DateUtils;

public class UrlContent {

    private long duration;
    private String video;
    private String width;

    public long getDuration() {
        return duration;
    }

    public String getVideo() {
        return video;
    }

    /**
     * Returns the formatted play time: from the ISO 8601 value if present,
     * otherwise built from the duration in seconds as mm:ss.
     */
    public String getWidth() {
        // A non-empty width takes priority, so duration is ignored whenever both are set.
        if (!TextUtils.isEmpty(width)) {
            return DateUtils.formatTimeWithISO8601(width);
        }

        if (duration != 0) {
            // For duration 125, m = 2 and s = 5, giving "02:05". Minutes never roll over into
            // hours, so 3725 gives "62:05".
            long m = duration / 60;
            long s = duration % 60;
            StringBuilder result = new StringBuilder();
            result.append(m >= 10 ? "" + m : "0" + m);
            result.append(":");
            result.append(s >= 10 ? "" + s : "0" + s);
            return result.toString();

        }
        // Reached when width is null or empty and duration is 0, so callers must handle a null
        // result.
        return null;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setWidth(String width) {
        this.width = width;
    }

}
