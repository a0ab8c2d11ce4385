/*
 * Statistics events go only to the info log. The one-argument form passes null details, which
 * print as an empty string.
 */
package cn.m4399.operate;

/**
 * Numbered statistics events, with optional JSON details: written to the SDK's log.
 */
public class EventCollector {
    public static void track(int event) {
        track(event, null);
    }

    public static void track(int event, String details) {
        Logger.info("Stat event %d: %s", event, details == null ? "" : details);
    }
}
