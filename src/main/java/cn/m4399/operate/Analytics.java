/*
 * Records user events by name only, as info lines in the SDK log.
 */
package cn.m4399.operate;

/**
 * Named user-action events (e.g. "dujia-cdkey-jh"): written to the SDK's log.
 */
public class Analytics {
    public static void onEvent(String event) {
        Logger.info("Event: %s", event);
    }
}
