/*
 * Brings the user-sync result back to the confirm listener: it dismisses the sync dialog first,
 * then passes the sync response unchanged to the listener's callback.
 */
package cn.m4399.operate.account;

import android.content.DialogInterface;

import cn.m4399.operate.Callback;
import cn.m4399.operate.Response;
import cn.m4399.operate.UserInfo;

class SyncCallback implements Callback<UserInfo> {
    final ConfirmClickListener controller;
    final DialogInterface dialog;

    SyncCallback(ConfirmClickListener controller, DialogInterface dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void onResult(Response<UserInfo> response) {
        dialog.dismiss();
        controller.callback.onResult(response);
    }
}
