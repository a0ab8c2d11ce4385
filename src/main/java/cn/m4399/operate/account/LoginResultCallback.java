/*
 * Receives the agreement dialog's answer in the login flow and continues it from the owning
 * ConfirmLoginCallback's fields. It mirrors AgreementResultCallback, except that success calls
 * switchAccount instead of login. Code 5 kills the app, and other failures reach the caller as
 * code 24.
 */
package cn.m4399.operate.account;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.Callback;
import cn.m4399.operate.Response;
import cn.m4399.operate.UserInfo;

class LoginResultCallback implements Callback<Void> {
    final ConfirmLoginCallback owner;

    LoginResultCallback(ConfirmLoginCallback cb) {
        owner = cb;
    }

    @Override
    public void onResult(Response<Void> response) {
        if (response.isSuccess()) {
            // Go on to login
            LoginManager.getInstance().switchAccount(owner.activity, owner.code, owner.callback);
        } else if (response.getCode() == 5) { // Exit App
            AppUtils.killApp(AppContext2.get().getActivity());
        } else {
            owner.callback.onResult(new Response<UserInfo>(24, false, response.getMessage()));
        }
    }
}
