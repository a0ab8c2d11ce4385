/*
 * Writes one info line to the log for each ad event of a platform entry; each public method only
 * fixes the event name.
 */
package com.elvatix.adunion.core.stat;

import android.util.Log;

import com.elvatix.adunion.core.model.PlatformPosition;

/**
 * Ad events (request, fail, show, click, close without reward) of each platform entry, reported to the
 * log.
 */
public class StatReporter {

    private static final String TAG = "adunion-stat";

    public static void reportRequest(PlatformPosition position, String adType) {
        report("request", position, adType);
    }

    public static void reportFail(PlatformPosition position, String adType) {
        report("fail", position, adType);
    }

    public static void reportShow(PlatformPosition position, String adType) {
        report("show", position, adType);
    }

    public static void reportClick(PlatformPosition position, String adType) {
        report("click", position, adType);
    }

    public static void reportClose(PlatformPosition position, String adType) {
        report("close", position, adType);
    }

    private static void report(String event, PlatformPosition position, String adType) {
        // Example: reportShow for type "5", codeId "c1", placementId "p1" and adType "video" logs
        // "show 5:c1:p1 video" under the adunion-stat tag.
        Log.i(TAG, event + " " + position + " " + adType);
    }
}
