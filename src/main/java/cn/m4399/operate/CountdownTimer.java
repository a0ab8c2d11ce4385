/*
 * Keeps a repeating tick on the main thread and measures it against a start time from the
 * elapsed-realtime clock. start records that time and posts the first tick one interval later.
 * Each tick reschedules itself until stop clears the flag and removes any pending post. Every
 * listener is compared with its own duration, so one timer serves countdowns of different lengths.
 */
package cn.m4399.operate;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Ticks on the main thread every interval (in seconds) and tells its listeners the time passed.
 */
public class CountdownTimer {
    private final long intervalMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TickListener> listeners = new ArrayList<>();
    private long startTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long passed = SystemClock.elapsedRealtime() - startTime;
            // Iterates over a copy, so a listener may add or remove listeners inside onTick
            // without a ConcurrentModificationException.
            for (TickListener listener : new ArrayList<>(listeners)) {
                // A 10000 ms listener at 3000 ms passed gets finished false and 7000 remaining; at
                // 12000 ms passed it gets finished true, and the remaining time is clamped to 0.
                listener.onTick(passed >= listener.duration, listener.duration, passed, Math.max(0, listener.duration - passed));
            }
            handler.postDelayed(this, intervalMillis);
        }
    };

    public CountdownTimer(int intervalSeconds) {
        intervalMillis = intervalSeconds * 1000L;
    }

    public void addListener(TickListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TickListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        running = true;
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(tick, intervalMillis);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Told on each tick; duration (ms) is the time it counts down from.
     */
    public abstract static class TickListener {
        protected final long duration;

        public TickListener(long duration) {
            this.duration = duration;
        }

        public abstract void onTick(boolean finished, long total, long passed, long remained);
    }
}
