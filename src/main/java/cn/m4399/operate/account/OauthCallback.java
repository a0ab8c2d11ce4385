/*
 * Holds the state of one quick login attempt started by showVerifyDialog. When the switch check
 * succeeds, it starts one-key login with ButtonsCallback; otherwise it falls back to a validated
 * web login with the model's web URLs. ButtonsCallback and the button listeners read its fields.
 * validateAndLogin lets each button check its own URL pair.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import cn.m4399.operate.Callback;
import cn.m4399.operate.OneKeyLoginApi;
import cn.m4399.operate.Response;

class OauthCallback implements Callback<Void> {
    final LoginManager loginManager;
    final QuickLogin quickLogin;
    final Activity activity;
    final OauthModel model;
    final Dialog dialog;
    final LoginApi loginApi;

    OauthCallback(LoginManager loginManager, QuickLogin quickLogin, Activity activity, OauthModel model, Dialog dialog, LoginApi loginApi) {
        this.loginManager = loginManager;
        this.quickLogin = quickLogin;
        this.activity = activity;
        this.model = model;
        this.dialog = dialog;
        this.loginApi = loginApi;
    }

    @Override
    public void onResult(Response<Void> switchable) {
        if (switchable.isSuccess()) {
            OneKeyLoginApi.loginOneKey(new ButtonsCallback(this));
        } else {
            loginManager.loginWithUrls(activity, dialog,
                    model.webMainUrl, model.webBackupUrl, loginApi);
        }
    }

    /**
     * The clicked view goes to ValidateCallback, which finishes its activity afterwards.
     */
    final void validateAndLogin(View btnOther, String main, String backup) {
        loginApi.validateUrl(main, backup, new ValidateCallback(this, btnOther));
    }
}
