// Stand-in for Pangle's (ByteDance open ad SDK) entry point (an ad platform, not rebuilt): one ad
// manager for the process. See TTAdNative for how the stand-in platform fills ads.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
