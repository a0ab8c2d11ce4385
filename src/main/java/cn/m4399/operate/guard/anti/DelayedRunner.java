/*
 * Holds at most one pending main-thread task: scheduling a new one drops the one waiting before
 * it.
 */
package cn.m4399.operate.guard.anti;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one task on the main thread after a delay, unless cancelled first.
 */
class DelayedRunner {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;

    void schedule(Runnable runnable, long delayMillis) {
        // Cancelling first keeps only the newest task pending.
        cancel();
        task = runnable;
        handler.postDelayed(runnable, delayMillis);
    }

    void cancel() {
        if (task != null) {
            // Only the task stored here is removed; other posts on the same looper are untouched.
            handler.removeCallbacks(task);
            task = null;
        }
    }
}
