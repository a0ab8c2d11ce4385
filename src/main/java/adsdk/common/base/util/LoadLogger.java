/*
 * Writes one log line per load outcome. Failures always go out at error level through LogUtils,
 * and successes only when its debug switch is on.
 */
package adsdk.common.base.util;

import com.elvatix.adunion.core.model.PlatformPosition;

/**
 * Logs how each platform entry's load ended.
 */
public class LoadLogger {

    public static void logFailure(String tag, int failCount, PlatformPosition current, PlatformPosition failed,
                                  String errorMsg) {
        // Both positions appear through their toString, and failCount is printed as given.
        LogUtils.error(tag, "load failed (" + failCount + ") on " + failed + " [current " + current + "]: " + errorMsg);
    }

    public static void logSuccess(String tag, PlatformPosition position) {
        LogUtils.debug(tag, "loaded on " + position);
    }
}
