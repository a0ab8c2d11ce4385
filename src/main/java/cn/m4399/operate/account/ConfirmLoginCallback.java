/*
 * Handles the agreement label fetch for the login flow. On success it shows AgreementDialog wired
 * to LoginResultCallback; otherwise it goes straight to switchAccount. LoginResultCallback uses
 * the stored activity, code and raw callback to continue the same login.
 */
package cn.m4399.operate.account;

import android.app.Activity;

import cn.m4399.operate.Callback;
import cn.m4399.operate.Response;

class ConfirmLoginCallback implements Callback<AgreementInfo> {
    final Activity activity;
    final int code;
    final Callback callback;

    ConfirmLoginCallback(Activity activity, int code, Callback cb) {
        this.activity = activity;
        this.code = code;
        callback = cb;
    }

    @Override
    public void onResult(Response<AgreementInfo> response) {
        if (response.isSuccess()) { // Show dialog for labels agreement
            new AgreementDialog(
                    activity, response.getData(), new LoginResultCallback(this)).show();
        } else { // Labels error, then attempt to login.
            LoginManager.getInstance().switchAccount(
                    ConfirmLoginCallback.this.activity, ConfirmLoginCallback.this.code, callback);
        }
    }
}
