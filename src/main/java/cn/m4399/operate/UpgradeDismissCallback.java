/*
 * Resumes the init chain when the upgrade dialog closes by showing the update notice with the
 * activity and config held by the owning UpgradeCheckCallback.
 */
package cn.m4399.operate;

import android.content.DialogInterface;

class UpgradeDismissCallback implements DialogInterface.OnDismissListener {
    /**
     * Behaves like a inner class of {@link UpgradeCheckCallback}.
     */
    private final UpgradeCheckCallback owner;

    UpgradeDismissCallback(UpgradeCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs however the dialog is dismissed, so init always continues.
        SdkInitializer.showUpdateNotice(owner.activity, owner.config);
    }
}
