/*
 * First stage of URL validation. When the main probe succeeds, it answers callback with mainUrl.
 * Otherwise it probes backupUrl, and BackupValidateCallback answers by reading callback and
 * backupUrl from this object.
 */
package cn.m4399.operate.account;

import cn.m4399.operate.Callback;
import cn.m4399.operate.Response;

class MainValidateCallback implements Callback<Void> {
    final LoginApi loginApi;
    final Callback callback;
    final String mainUrl;
    final String backupUrl;

    MainValidateCallback(LoginApi loginApi, Callback callback, String mainUrl, String backupUrl) {
        this.loginApi = loginApi;
        this.callback = callback;
        this.mainUrl = mainUrl;
        this.backupUrl = backupUrl;
    }

    @Override
    public void onResult(Response<Void> result) {
        if (result.isSuccess()) {
            callback.onResult(new Response<String>(Response.SUCCESS, mainUrl));
        } else {
            loginApi.checkUrlReachable("login.web.validate_backup", backupUrl, new BackupValidateCallback(this));
        }
    }
}
