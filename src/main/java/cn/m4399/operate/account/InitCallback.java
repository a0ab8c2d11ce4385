/*
 * Receives the quick-login init result, logs its code and message, and then runs the support check
 * whatever that code is; SupportCallback delivers the outcome to the stored callback.
 */
package cn.m4399.operate.account;

import cn.m4399.operate.Callback;
import cn.m4399.operate.LoginFlow;
import cn.m4399.operate.LoginListener;
import cn.m4399.operate.Logger;

class InitCallback implements LoginListener {
    final Callback callback;

    InitCallback(QuickLogin controller, Callback<Void> callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(long code, String msg) {
        Logger.info("QuickLogin init: " + code + ", " + msg);
        LoginFlow.checkSupport(new SupportCallback(this));
    }
}
