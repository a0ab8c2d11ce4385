/*
 * Passes the support-check result to the callback held by InitCallback; the long code is narrowed
 * to an int and counts as success only when it is 0.
 */
package cn.m4399.operate.account;

import cn.m4399.operate.LoginListener;
import cn.m4399.operate.Logger;
import cn.m4399.operate.Response;

class SupportCallback implements LoginListener {
    final InitCallback controller;

    SupportCallback(InitCallback controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(long code, String msg) {
        Logger.info("QuickLogin canSupport?:" + code);
        controller.callback.onResult(new Response<Void>((int) code, code == 0, msg));
    }
}
