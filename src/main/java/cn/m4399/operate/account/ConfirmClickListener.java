/*
 * Handles the confirm button of the user-sync dialog: clicking it requests a sync of the model's
 * game user, and SyncCallback closes the dialog and hands the result to the stored callback.
 */
package cn.m4399.operate.account;

import android.content.DialogInterface;

import cn.m4399.operate.Callback;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final OauthModel info;
    final Callback callback;

    ConfirmClickListener(OauthModel info, Callback callback) {
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SyncUser.syncGameUser(info.user, new SyncCallback(this, dialog));
    }
}
