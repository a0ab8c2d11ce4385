/*
 * Handles the one-key login lookup. On success it starts QuickLogin with SMS and web button
 * listeners that route back through this object; on failure it reports code 26 as the oauth
 * result. The loading dialog is dismissed in both cases.
 */
package cn.m4399.operate.account;

import cn.m4399.operate.Callback;
import cn.m4399.operate.OneKeyLoginApi;
import cn.m4399.operate.Response;

class ButtonsCallback implements Callback<OneKeyLoginApi.OneKeyLoginParser> {
    final OauthCallback oauthCallback;

    ButtonsCallback(OauthCallback oauthCallback) {
        this.oauthCallback = oauthCallback;
    }

    @Override
    public void onResult(Response<OneKeyLoginApi.OneKeyLoginParser> parser) {
        if (parser.isSuccess()) {
            oauthCallback.quickLogin.startLogin(oauthCallback.activity,
                    new SmsButtonListener(this), new WebButtonListener(this));
        } else {
            oauthCallback.loginManager.handleOauthResult(new Response<OauthModel>(26, false, parser.message()));
        }
        oauthCallback.loginManager.dismissDialog(oauthCallback.activity, oauthCallback.dialog);
    }
}
