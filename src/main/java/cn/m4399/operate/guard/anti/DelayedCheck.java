/*
 * Schedules a single check five seconds after start that tells the listener whether the heartbeat
 * is offline; stop cancels the scheduled check.
 */
package cn.m4399.operate.guard.anti;

import cn.m4399.operate.AppContext2;

class DelayedCheck {
    private final DelayedRunner handler;
    private final AntiListener listener;
    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            listener.onChecked(!AppContext2.getInstance().getHeartbeat().isOnline());
        }
    };

    DelayedCheck(AntiListener l) {
        handler = new DelayedRunner();
        listener = l;
    }

    void start() {
        handler.schedule(checkTask, 5 * 1000);
    }

    void stop() {
        handler.cancel();
    }
}
