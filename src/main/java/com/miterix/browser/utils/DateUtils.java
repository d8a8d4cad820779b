package com.miterix.browser.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date and duration text.
 */
public class DateUtils {

    /** Pattern of the day string used for list headers. */
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    private static final Pattern ISO8601_DURATION = Pattern.compile(
            "P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)(?:\\.\\d+)?S)?)?");

    /**
     * ISO 8601 duration as play time: "PT4M13S" gives "04:13", "PT1H2M3S" gives "01:02:03".
     * Text that is not such a duration is returned unchanged.
     */
    public static String formatTimeWithISO8601(String duration) {
        if (duration == null) {
            return null;
        }
        Matcher matcher = ISO8601_DURATION.matcher(duration.trim());
        if (!matcher.matches()) {
            return duration;
        }
        long hours = number(matcher.group(1)) * 24 + number(matcher.group(2));
        long minutes = number(matcher.group(3));
        long seconds = number(matcher.group(4));
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private static long number(String group) {
        return group == null ? 0 : Long.parseLong(group);
    }

    /** The time formatted with the pattern, e.g. "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentDate(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /** The day of the time ("yyyy-MM-dd"); equal strings mean the same calendar day. */
    public static String getCurrentDate(long timeMillis) {
        return getCurrentDate(DAY_PATTERN, timeMillis);
    }

    /** True when the time lies on another calendar day than today. */
    public static boolean isANewday(long lastTimeMillis) {
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(lastTimeMillis);
        Calendar now = Calendar.getInstance();
        return last.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                || last.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR);
    }
}
