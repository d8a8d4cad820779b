// Stand-in for the outside utility library com.plus.utils (not served by any registry): logging to logcat.
package com.plus.utils;

import android.util.Log;

/**
 * Logcat helpers under one tag.
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logInfoFormat(String fmt, Object... args) {
        Log.i(TAG, format(fmt, args));
    }

    public static void logDebugFormat(String fmt, Object... args) {
        Log.d(TAG, format(fmt, args));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logThrowable(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    /**
     * Prefixes the message with the calling class and method, e.g. "BaseDao.delete: msg".
     */
    public static void logWithCaller(String msg) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String caller = "";
        if (stack.length > 1) {
            String cls = stack[1].getClassName();
            caller = cls.substring(cls.lastIndexOf('.') + 1) + "." + stack[1].getMethodName() + ": ";
        }
        Log.d(TAG, caller + msg);
    }

    /**
     * A format without any '%' is used as a tag: the arguments are appended after it.
     */
    private static String format(String fmt, Object... args) {
        if (fmt == null) {
            fmt = "null";
        }
        if (fmt.indexOf('%') >= 0) {
            try {
                return String.format(fmt, args);
            } catch (RuntimeException e) {
                // fall through to the plain join
            }
        }
        StringBuilder sb = new StringBuilder(fmt);
        if (args != null) {
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
        }
        return sb.toString();
    }
}
