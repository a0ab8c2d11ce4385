/*
 * Caches the operator SDK's pre-login status and refreshes it through three SDK login calls that
 * differ only in who hears the result. preLogin just stores it. fetchPreLogin reports success at
 * once while the cached status is valid, and otherwise asks the SDK and reports its code.
 * loginAndVerify passes the code and message to a LoginListener. getMobile and getAccessCode read
 * the cached status and return empty strings before any exists.
 */
package cn.m4399.operate.account.onekey.wo;

import cn.m4399.operate.Callback;
import cn.m4399.operate.LoginListener;
import cn.m4399.operate.Logger;
import cn.m4399.operate.Response;

import com.unicom.xiaowo.account.shield.ResultListener;

class WoPreLogin {
    private PreLoginStatus status;

    private boolean isStatusValid() {
        return status != null && status.isValid();
    }

    void preLogin() {
        // Replaced by an unparsed status at once, so isStatusValid is false until the SDK replies.
        // A fetchPreLogin in that window therefore starts its own request.
        status = new PreLoginStatus();
        WoLogin.sdk().login(10000, new ResultListener() {
            @Override
            public void onResult(String resultOfJson) {
                status = PreLoginStatus.parse(resultOfJson);

                Logger.infoFormat("====== 5.0 Wo SDK preLogin: %s", isStatusValid());
                Logger.verbose("****** 5.0 Wo SDK preLogin: %s", status.resultCode);
            }
        });
    }

    String getMobile() {
        return status != null ? status.mobile : "";
    }

    void fetchPreLogin(final Callback<PreLoginStatus> callback) {
        if (isStatusValid()) {
            Logger.info("====== 2.1.0 Wo SDK use current preLogin state");
            // The cached status is not attached to the response; callers read it through getMobile
            // and getAccessCode.
            callback.onResult(new Response<PreLoginStatus>(Response.SUCCESS));
            return;
        }

        WoLogin.sdk().login(10000, new ResultListener() {
            @Override
            public void onResult(String resultOfJson) {
                status = PreLoginStatus.parse(resultOfJson);

                Logger.infoFormat("====== 2.1.1 Wo SDK preLogin: %s", isStatusValid());
                Logger.verbose("****** 2.1.1 Wo SDK preLogin: %s", status.resultCode);

                // The SDK result code is narrowed to int. The response counts as successful only
                // when the code is 0 and the status is unexpired.
                callback.onResult(new Response<PreLoginStatus>((int) status.resultCode, status.isValid(),
                        status.resultMsg));
            }
        });
    }

    void loginAndVerify(final LoginListener listener) {
        WoLogin.sdk().login(10000, new ResultListener() {
            @Override
            public void onResult(String resultOfJson) {
                status = PreLoginStatus.parse(resultOfJson);

                Logger.infoFormat("====== 1.2 Pre-Login Wo SDK: %s", isStatusValid());
                Logger.verbose("****** 1.2 Pre-Login Wo SDK: %s", status.resultCode);

                // The listener receives the raw code and message even when the status is not
                // valid.
                listener.onResult(status.resultCode, status.resultMsg);
            }
        });
    }

    String getAccessCode() {
        return status != null ? status.accessCode : "";
    }
}
