/*
 * Static helpers that classify a heartbeat Response by its code, plus a pass-through to
 * LoginManager.finishLogin.
 */
package cn.m4399.operate.account;

import cn.m4399.operate.HeartbeatResult;
import cn.m4399.operate.Response;

public class LoginCodes {

    public static boolean shouldRelogin(Response<HeartbeatResult> rs) {
        int code = rs.getCode();
        // Any failed response triggers relogin, as do codes 401, 402 and 403 even on success.
        return !rs.isSuccess() || code == 401 || code == 402 || code == 403;
    }

    public static void finishLogin() {
        LoginManager.getInstance().finishLogin();
    }

    public static boolean isValidCode(Response<HeartbeatResult> rs) {
        int code = rs.getCode();
        return code == 100 || code == 200 || code == 201 || code == 202;
    }

    /**
     * Accepts a subset of isValidCode's codes: only 100 and 200.
     */
    public static boolean isSuccess(Response<HeartbeatResult> rs) {
        int code = rs.getCode();
        return code == 100 || code == 200;
    }
}
