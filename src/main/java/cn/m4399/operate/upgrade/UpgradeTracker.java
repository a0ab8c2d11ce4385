/*
 * Sends upgrade analytics events only while the exclusive stat config is enabled. trackDownload,
 * trackWap and trackYxhEntry first send the shared game event, which checks the same flag;
 * trackInstall does not.
 */
package cn.m4399.operate.upgrade;

import cn.m4399.operate.Analytics;
import cn.m4399.operate.AppContext2;

public class UpgradeTracker {
    private static boolean isEnabled() {
        return AppContext2.get().getConfig().exclusiveStat.enabled;
    }

    /**
     * APK 文件开始下载
     */
    public static void trackDownload() {
        trackGame();
        if (isEnabled()) {
            Analytics.onEvent("dujia-update-inside-download");
        }
    }

    /**
     * 提示用户安装
     */
    public static void trackInstall() {
        if (isEnabled()) {
            Analytics.onEvent("dujia-update-inside-install");
        }
    }

    public static void trackWap() {
        trackGame();
        if (isEnabled()) {
            Analytics.onEvent("dujia-update-wap");
        }
    }

    private static void trackGame() {
        if (isEnabled()) {
            Analytics.onEvent("dujia-update-game");
        }
    }

    public static void trackYxhEntry(int entry) {
        trackGame();
        if (!isEnabled()) {
            return;
        }

        // Entries 0, 1 and 2 map to the action, label and wap_url_null events; any other value
        // sends only the game event.
        if (entry == 0) {
            Analytics.onEvent("dujia-update-yxh-action");
        } else if (entry == 1) {
            Analytics.onEvent("dujia-update-yxh-label");
        } else if (entry == 2) {
            Analytics.onEvent("dujia-update-yxh-wap_url_null");
        }
    }
}
