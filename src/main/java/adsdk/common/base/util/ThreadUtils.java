/*
 * Runs work on the Android main thread, inline when already there and through one shared
 * main-looper Handler otherwise.
 */
package adsdk.common.base.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    /**
     * Bound to the main looper explicitly, so it can be created from whichever thread first loads
     * this class.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the task now when called on the main thread, else posts it there. */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
