/*
 * Receives the agreement dialog's answer in the authorize flow and continues it with the activity,
 * code and callback held by its ConfirmAgreementCallback owner. Success proceeds to
 * LoginManager.login, code 5 kills the app, and any other result fails the caller with code 24 and
 * the dialog's message.
 */
package cn.m4399.operate.account;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.Callback;
import cn.m4399.operate.Response;
import cn.m4399.operate.UserInfo;

class AgreementResultCallback implements Callback<Void> {
    final ConfirmAgreementCallback owner;

    AgreementResultCallback(ConfirmAgreementCallback cb) {
        owner = cb;
    }

    @Override
    public void onResult(Response<Void> response) {
        if (response.isSuccess()) { // Go on to login
            LoginManager.getInstance().login(owner.activity, owner.code, owner.callback);
        } else if (response.getCode() == 5) {
            AppUtils.killApp(AppContext2.get().getActivity());
        } else {
            owner.callback.onResult(new Response<UserInfo>(24, false, response.getMessage()));
        }
    }
}
