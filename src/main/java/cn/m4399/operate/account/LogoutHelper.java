/*
 * Ends sessions in two ways. logout handles a given user: it notifies the server if that user is
 * logged in, stops the online timer, and can relay through AccountActions. logoutCurrentUser fully
 * signs out the current user, adding an SDK init reset, an account service reset, a reported
 * logout and the intercept dialog. Server replies are ignored.
 */
package cn.m4399.operate.account;

import cn.m4399.operate.AccountInfo;
import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Callback;
import cn.m4399.operate.CouponReceiveResult;
import cn.m4399.operate.OperateEnv;
import cn.m4399.operate.Response;
import cn.m4399.operate.SdkInitializer;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.HttpResponse;

import java.util.HashMap;
import java.util.Map;

class LogoutHelper {

    /**
     * The timer is stopped even for a user who was not logged in. relayManually only decides
     * whether AccountActions.logout runs.
     */
    static void logout(UserInfo user, boolean relayManually) {
        if (user.isLoggedIn()) {
            reportLogout(user);
        }

        // Stop sync online timer.
        AppContext2.get().timer().stop();

        if (relayManually) {
            AccountActions.logout();
        }
    }

    /**
     * The timer stop and the server notice happen only for a logged-in user; the remaining steps
     * always run. relayManually reaches only the reporter.
     */
    static void logoutCurrentUser(boolean relayManually) {
        UserInfo user = AppContext2.get().user();
        if (user.isLoggedIn()) {
            // Stop sync online timer.
            AppContext2.get().timer().stop();

            // Report to remote server.
            Map<String, String> params = new HashMap<String, String>();
            params.put("device", AppContext2.get().deviceId());
            params.put("state", user.state);

            HttpClient client = HttpClient.create();
            client.url("https://api.example/openapiv2/oauth-out.html");
            client.params(params);
            client.request(CouponReceiveResult.class, new Callback<CouponReceiveResult>() {
                public void onResult(Response<CouponReceiveResult> rsp) {
                    // No need to notify result
                }
            });
        }

        AccountActions.logout();
        SdkInitializer.finishInit(false, new AccountInfo());
        AppContext2.get().accountService().reset();
        // Report user logout;
        OperateEnv.get().reporter().logout(relayManually);
        InterceptDialogs.showInterceptDialog(AppContext2.get().currentActivity());
    }

    /**
     * Unlike logoutCurrentUser, device is encodeDevice of the user's token, not the plain device
     * id.
     */
    private static void reportLogout(UserInfo user) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("device", AppContext2.get().encodeDevice(user.token));
        params.put("state", user.state);

        HttpClient client = HttpClient.create();
        client.url("https://api.example/openapiv2/oauth-out.html");
        client.params(params);
        client.request(new Callback<HttpResponse>() {
            @Override
            public void onResult(Response<HttpResponse> rsp) {
                // No need to notify result
            }
        });
    }
}
