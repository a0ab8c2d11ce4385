/*
 * Builds the error strings passed to onVideoAdFailed.
 */
package com.elvatix.adunion.error;

import android.text.TextUtils;

/**
 * Error texts handed to {@link com.elvatix.adunion.listener.VideoAdListener#onVideoAdFailed}.
 */
public class AdErrors {

    public static String message(String detail) {
        return TextUtils.isEmpty(detail) ? "unknown error" : detail;
    }

    public static String adMessage(String adType, String detail) {
        return adType + ": " + message(detail);
    }

    public static String adCodeMessage(String adType, int code, String detail) {
        // A null or empty detail becomes "unknown error". Example: adCodeMessage("video", 500,
        // null) gives "video: [500] unknown error".
        return adType + ": [" + code + "] " + message(detail);
    }

    public static String unsupportedPlatform(String platformType) {
        return "unsupported ad platform: " + platformType;
    }
}
