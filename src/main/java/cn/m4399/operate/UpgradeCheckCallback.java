/*
 * Handles the result of the quick upgrade check and always continues the init chain. If the check
 * succeeds and the data reports success, it shows the upgrade dialog, and dismissing that dialog
 * leads to the notice. Every other result goes straight to SdkInitializer.showUpdateNotice.
 */
package cn.m4399.operate;

import android.app.Activity;

import cn.m4399.operate.upgrade.UpgradeHelper;
import cn.m4399.operate.upgrade.UpgradeModel;

class UpgradeCheckCallback implements Callback<UpgradeModel> {
    /**
     * Package-private, so UpgradeDismissCallback can pass them on when the upgrade dialog closes.
     */
    final Activity activity;
    final SdkConfig config;

    UpgradeCheckCallback(Activity activity, SdkConfig config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void onResult(Response<UpgradeModel> resp) {
        final int code = resp.getCode();

        // Check succeeded: show the upgrade dialog when required, else the notice.
        if (code == 200) {
            // With code 200 the data is used without a null check.
            if (resp.getData().isSuccess()) {
                UpgradeHelper.showDialog(resp.getData(), new UpgradeDismissCallback(this));
            } else {
                SdkInitializer.showUpdateNotice(activity, config);
            }
            return;
        }

        // These codes still continue with the notice.
        if (code == 10501 || code == 610) {
            SdkInitializer.showUpdateNotice(activity, config);
            return;
        }

        // other error: the check was given up, so init goes on with the notice.
        Logger.error("Quick check upgrade failed: %s", resp.getMessage());
        // Logged for diagnosis; the flow still goes on as in the other cases.
        SdkInitializer.showUpdateNotice(activity, config);
    }
}
