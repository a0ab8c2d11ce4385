/*
 * Runs the anti-addiction heartbeat on the main thread and routes the AntiListener calls of its
 * controllers. heartbeat() marks the manager running, starts the play-time clock, sends the first
 * request and posts the repeating beat. Each beat asks the controller for a round and posts the
 * next one right away; end(), when a round is over, re-times it. duration() measures the seconds
 * between rounds and keeps the last figure, so a round that got no data can store it in AntiPrefs.
 * stop() halts the timing; reset() also forgets the session and closes every window.
 */
package cn.m4399.operate.guard.anti;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.m4399.operate.ActionNotice;
import cn.m4399.operate.Callback;
import cn.m4399.operate.ForceInfo;
import cn.m4399.operate.HeartbeatResult;
import cn.m4399.operate.LoadingConfig;
import cn.m4399.operate.PendingAction;
import cn.m4399.operate.PopupInfo;
import cn.m4399.operate.Response;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.account.LoginCodes;

import java.util.Map;

/**
 * The anti-addiction heartbeat of the logged-in user. Login completion starts it
 * ({@link #heartbeat}); each round schedules the next after the server's interval (a reply
 * re-times it), also when the round fails; a window may hold the rounds back; the server's
 * codes go to the anti-addiction windows.
 */
public class HeartbeatManager implements AntiListener {
    /**
     * All beats are posted here, so rounds and AntiListener calls that schedule them share the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each controller gets this manager as its AntiListener, so their results come back through
     * the methods below.
     */
    private final AntiAddictionController controller = new AntiAddictionController(this);
    private final DialogController dialogs = new DialogController(this);
    private final DelayedCheck delayedCheck = new DelayedCheck(this);
    /**
     * Set from the first reply's code in heartbeat(), or from outside; reset() clears it.
     */
    private boolean online;
    /**
     * While true, a beat skips its request and only reschedules itself.
     */
    private boolean blocked;
    /**
     * Gates end() and onChecked(): after stop(), neither schedules another beat.
     */
    private boolean running;
    /**
     * Elapsed-realtime ms of the last point counted; 0 until heartbeat() first sets it.
     */
    private long countedAt;
    /**
     * Seconds returned by the last duration() call, read by the offline callback.
     */
    private int sent;

    /** A round that could not reach the server: its seconds wait for the next session. */
    private final Callback<HeartbeatResult> offline = new Callback<HeartbeatResult>() {
        @Override
        public void onResult(Response<HeartbeatResult> response) {
            // Null data means the round got no reply, and the seconds it counted are added to the
            // uid's stored total.
            if (response.getData() == null) {
                AntiPrefs.addCount(controller.getUidString(), sent);
            }
        }
    };

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            // The beat still reposts itself, so rounds resume at most one interval after unblock.
            if (blocked) {
                schedule();
                return;
            }
            // The uid check runs before every request, so a user switch is handled before the
            // round is sent.
            controller.checkUidChanged();
            controller.startHeartbeat(offline);
            // The next beat is posted without waiting for the reply; end() reposts it once the
            // round is over.
            schedule();
        }
    };

    /**
     * Starts the heartbeat for the user who just logged in; the callback gets the first reply.
     */
    public void heartbeat(UserInfo user, final Callback<HeartbeatResult> callback) {
        // The clock starts at login, so the first duration() counts from here.
        running = true;
        countedAt = SystemClock.elapsedRealtime();
        controller.checkUidChanged();
        // The first request uses the token and is not forced; online follows whether its reply
        // code is valid.
        controller.request(user, true, false, new Callback<HeartbeatResult>() {
            @Override
            public void onResult(Response<HeartbeatResult> response) {
                online = LoginCodes.isValidCode(response);
                if (callback != null) {
                    callback.onResult(response);
                }
            }
        });
        schedule();
    }

    /**
     * One heartbeat for the user outside the schedule, e.g. after the user's data changed.
     */
    public void verifyAccount(UserInfo user, boolean useToken, boolean force,
                              Callback<HeartbeatResult> callback) {
        // Outside the schedule: no beat is posted or removed.
        controller.request(user, useToken, force, callback);
    }

    /**
     * Forgets the heartbeat token, so the next round starts a new session.
     */
    public void clearCache() {
        controller.reset();
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isOnline() {
        return online;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /**
     * The session token and online flag survive a stop; reset() clears them too.
     */
    public void stop() {
        running = false;
        handler.removeCallbacks(beat);
        delayedCheck.stop();
        dialogs.dismissDialogs();
    }

    /**
     * After logout: the heartbeat stops and its windows close.
     */
    public void reset() {
        stop();
        controller.reset();
        dialogs.dismissAll();
        online = false;
        blocked = false;
    }

    private void schedule() {
        handler.removeCallbacks(beat);
        // Removing first keeps at most one beat pending. The interval is in seconds: 60 gives a
        // post after 60000 ms.
        handler.postDelayed(beat, controller.interval * 1000L);
    }

    @Override
    public void onChecked(boolean offline) {
        // A check that finds the user still online runs the beat at once instead of waiting out
        // the interval.
        if (!offline && running) {
            handler.removeCallbacks(beat);
            handler.post(beat);
        }
    }

    @Override
    public void dismissAll() {
        dialogs.dismissAll();
    }

    @Override
    public void preRest() {
        delayedCheck.start();
    }

    @Override
    public void unblock() {
        blocked = false;
    }

    @Override
    public void end() {
        // A round that ends after stop() does not restart the schedule.
        if (running) {
            schedule();
        }
    }

    @Override
    public int duration() {
        // Whole seconds since the last call: countedAt 10000 ms and now 75500 ms give 65, and
        // countedAt becomes 75500, so the remaining 500 ms is not counted. Before heartbeat() sets
        // countedAt the result is 0.
        long now = SystemClock.elapsedRealtime();
        sent = countedAt == 0 ? 0 : (int) ((now - countedAt) / 1000);
        countedAt = now;
        return sent;
    }

    @Override
    public void show(PendingAction action, Map<String, Object> params) {
        dialogs.showBubble(action, params);
    }

    @Override
    public void show(ForceInfo info, Map<String, Object> params) {
        dialogs.showForceDialog(info, params);
    }

    @Override
    public void show(ActionNotice info, Map<String, Object> params) {
        dialogs.showGuestAuth(info, params, null);
    }

    @Override
    public void show(PopupInfo info, Map<String, Object> params) {
        dialogs.showManualAuth(info, params, null);
    }

    @Override
    public void show(LoadingConfig info, Map<String, Object> params) {
        dialogs.showConfirmDialog(info, params);
    }

    @Override
    public void showGuide(LoadingConfig guide, Map<String, Object> params, String nextKey, int seconds) {
        // The guide keeps nextKey for the window that follows it. A positive seconds value becomes
        // ms, so 5 gives 5000; zero or less keeps the config's own duration.
        guide.nextKey = nextKey;
        if (seconds > 0) {
            guide.duration = seconds * 1000L;
        }
        dialogs.showConfirmDialog(guide, params);
    }

    @Override
    public void resume(Map<String, Object> params) {
        // Hands the chain's params back to the controller to finish the held-back round.
        controller.finishWith(params);
    }
}
