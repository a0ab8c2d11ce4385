/*
 * Ends a quick login button click. A reachable URL opens the web login page, and a failure becomes
 * the login result. Either way, the activity hosting the clicked view is finished when its context
 * is an Activity.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.view.View;

import cn.m4399.operate.Callback;
import cn.m4399.operate.Response;
import cn.m4399.operate.UserInfo;

class ValidateCallback implements Callback<String> {
    final OauthCallback oauthCallback;
    final View anchor;

    ValidateCallback(OauthCallback oauthCallback, View anchor) {
        this.oauthCallback = oauthCallback;
        this.anchor = anchor;
    }

    @Override
    public void onResult(Response<String> url) {
        if (url.isSuccess()) {
            oauthCallback.loginManager.showWebLogin(oauthCallback.activity, url.data());
        } else {
            oauthCallback.loginManager.notifyLoginResult(new Response<UserInfo>(url));
        }
        if (anchor != null && anchor.getContext() != null && anchor.getContext() instanceof Activity) {
            ((Activity) anchor.getContext()).finish();
        }
    }
}
