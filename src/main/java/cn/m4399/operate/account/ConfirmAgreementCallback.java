/*
 * Handles the agreement label fetch for the authorize flow. With labels it shows AgreementDialog,
 * whose answer goes to AgreementResultCallback; without them it logs in directly.
 * AgreementResultCallback reads these fields to continue the same request.
 */
package cn.m4399.operate.account;

import android.app.Activity;

import cn.m4399.operate.Callback;
import cn.m4399.operate.Response;

class ConfirmAgreementCallback implements Callback<AgreementInfo> {
    final Activity activity;
    final int code;
    final Callback callback;

    ConfirmAgreementCallback(Activity activity, int code, Callback cb) {
        this.activity = activity;
        this.code = code;
        callback = cb;
    }

    @Override
    public void onResult(Response<AgreementInfo> response) {
        if (response.isSuccess()) { // Show dialog for labels agreement
            new AgreementDialog(
                    activity, response.getData(), new AgreementResultCallback(this)).show();
        } else { // Labels error, then attempt to login.
            LoginManager.getInstance().login(this.activity, this.code, this.callback);
        }
    }
}
