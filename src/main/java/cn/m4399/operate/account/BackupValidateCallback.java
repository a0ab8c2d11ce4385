/*
 * Second stage of URL validation, run after the main URL probe fails: a reachable backup URL is
 * sent to the callback held by MainValidateCallback; otherwise that callback gets code 23 with the
 * URL error string id.
 */
package cn.m4399.operate.account;

import cn.m4399.operate.Callback;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;

class BackupValidateCallback implements Callback<Void> {
    final MainValidateCallback mainValidateCallback;

    BackupValidateCallback(MainValidateCallback mainValidateCallback) {
        this.mainValidateCallback = mainValidateCallback;
    }

    @Override
    public void onResult(Response<Void> result) {
        if (result.isSuccess()) {
            mainValidateCallback.callback.onResult(new Response<String>(Response.SUCCESS, mainValidateCallback.backupUrl));
        } else {
            mainValidateCallback.callback.onResult(new Response<String>(23,
                    false, Res.stringId("m4399_ope_account_url_error")));
        }
    }
}
