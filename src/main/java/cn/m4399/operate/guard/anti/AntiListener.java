/*
 * Callbacks from the anti-addiction controllers to the object that owns the heartbeat. The
 * heartbeat-state methods start and stop rounds, and the show methods each take one kind of reply
 * entity. Within one chain of windows, the params map is passed along unchanged until resume hands
 * it back.
 */
package cn.m4399.operate.guard.anti;

import cn.m4399.operate.ActionNotice;
import cn.m4399.operate.ForceInfo;
import cn.m4399.operate.LoadingConfig;
import cn.m4399.operate.PendingAction;
import cn.m4399.operate.PopupInfo;

import java.util.Map;

/**
 * Receives what the heartbeat's replies ask for: the windows to show, and the state of the
 * heartbeat itself. {@code params} holds the reply's entities by key, for the windows' buttons.
 */
interface AntiListener {
    /** The delayed check after a pre-rest reply: whether the user is offline by then. */
    void onChecked(boolean offline);

    /** Close every anti-addiction window. */
    void dismissAll();

    /** The user's play time is about to run out. */
    void preRest();

    /** The heartbeat may go on. */
    void unblock();

    /** A heartbeat round is over. */
    void end();

    /** Seconds played since the last heartbeat. */
    int duration();

    /**
     * HeartbeatManager shows a PendingAction as a bubble.
     */
    void show(PendingAction action, Map<String, Object> params);

    /**
     * HeartbeatManager shows a ForceInfo as the forced dialog, which the user cannot cancel.
     */
    void show(ForceInfo info, Map<String, Object> params);

    /**
     * HeartbeatManager shows an ActionNotice as the guest authentication window.
     */
    void show(ActionNotice info, Map<String, Object> params);

    /**
     * HeartbeatManager shows a PopupInfo as the manual authentication window.
     */
    void show(PopupInfo info, Map<String, Object> params);

    /**
     * HeartbeatManager shows a LoadingConfig as a confirm dialog.
     */
    void show(LoadingConfig info, Map<String, Object> params);

    /** A countdown before the entity under {@code nextKey}, of {@code seconds} when positive. */
    void showGuide(LoadingConfig guide, Map<String, Object> params, String nextKey, int seconds);

    /** A window chain is over: release what the heartbeat held back. */
    void resume(Map<String, Object> params);
}
