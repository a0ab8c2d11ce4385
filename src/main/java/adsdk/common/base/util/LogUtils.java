/*
 * Wraps android.util.Log so that debug output depends on one process-wide switch while errors
 * always pass.
 */
package adsdk.common.base.util;

import android.util.Log;

public class LogUtils {

    /**
     * Volatile, so a switch set on one thread is seen by loggers on other threads.
     */
    private static volatile boolean debug;

    /** Debug lines are logged only when the app asked for them at init. */
    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
