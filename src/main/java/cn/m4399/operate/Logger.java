/*
 * Static logging helpers that format each message and are guarded by a switch that defaults to on.
 * info, warn and error ignore the switch and always print.
 */
package cn.m4399.operate;

import android.util.Log;

/**
 * The SDK's log: printf-style messages under one tag; debug and verbose only in debug mode.
 */
public class Logger {
    private static final String TAG = "m4399operate";
    static boolean debugEnabled = true;

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    private static String format(String fmt, Object... args) {
        if (fmt == null) return "null";
        // With no args the text is passed through unformatted, so a literal % in a plain message
        // is printed as is.
        if (args == null || args.length == 0) return fmt;
        try {
            return String.format(fmt, args);
        } catch (Exception e) {
            return fmt;
        }
    }

    private static String format(Object msg, Object... args) {
        // Turns any message object, null included, into a string before formatting.
        return format(String.valueOf(msg), args);
    }

    public static void verbose(Object fmt, Object... args) {
        if (debugEnabled) Log.v(TAG, format(fmt, args));
    }

    public static void debug(Object fmt, Object... args) {
        if (debugEnabled) Log.d(TAG, format(fmt, args));
    }

    public static void log(Object fmt, Object... args) {
        debug(fmt, args);
    }

    public static void info(Object fmt, Object... args) {
        Log.i(TAG, format(fmt, args));
    }

    public static void infoFormat(Object fmt, Object... args) {
        info(fmt, args);
    }

    public static void warn(Object fmt, Object... args) {
        Log.w(TAG, format(fmt, args));
    }

    public static void warn(Throwable t) {
        Log.w(TAG, t);
    }

    public static void error(Object fmt, Object... args) {
        Log.e(TAG, format(fmt, args));
    }

    public static void error(Throwable t) {
        // Logs the throwable's toString as the message, together with its stack trace.
        Log.e(TAG, String.valueOf(t), t);
    }
}
