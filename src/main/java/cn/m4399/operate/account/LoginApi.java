/*
 * Sends the HTTP requests of the login flow: an oauth check of an existing session, the login page
 * request, and a reachability probe for login URLs. validateUrl chains two probes through
 * MainValidateCallback and BackupValidateCallback. The caller gets the main URL, else the backup
 * URL, else a failure. Failed page requests that are not network errors, and failed probes, go to
 * ErrorReporter before the callback runs.
 */
package cn.m4399.operate.account;

import android.os.Build;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Callback;
import cn.m4399.operate.CouponReceiveResult;
import cn.m4399.operate.ErrorReporter;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.Response;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests login related data from the remote server.
 */
public class LoginApi {

    /**
     * Posts the device id, the given user's state and the saved key_login_type, or a fixed default
     * when none is saved. The parsed OauthModel goes to callback unchanged.
     */
    void requestOauth(UserInfo user, Callback<OauthModel> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("device", AppContext2.get().deviceId());
        params.put("state", user.state);
        params.put("source", Prefs.getString(
                "key_login_type",
                "4399"
        ));

        HttpClient client = HttpClient.create();
        client.url("https://api.example/openapiv2/oauth.html");
        client.params(params);
        client.request(OauthModel.class, callback);
    }

    /**
     * Validate connectivity with the main URL, falling back to the backup URL.
     */
    public void validateUrl(final String main, final String backup,
                     final Callback<String> callback) {
        // For example, an unreachable main URL and a reachable backup URL yield a success Response
        // whose data is backup.
        checkUrlReachable("login.web.validate_main", main, new MainValidateCallback(this, callback, main, backup));
    }

    /**
     * login passes true and switchAccount passes false, so only login sends the current session
     * state. usernames carries the saved account history.
     */
    void requestLoginPage(boolean withState, final Callback<OauthModel> callback) {
        final Map<String, String> params = new HashMap<String, String>();
        AppContext2 appContext = AppContext2.get();

        params.put("device", appContext.deviceId());
        params.put("usernames", AccountHistory.getAccounts());

        if (withState) {
            params.put("state", appContext.user().state);
        }
        params.put("top_bar", "1");

        HttpClient client = HttpClient.create();
        client.url("https://api.example/openapiv2/oauth.html");
        client.params(params);
        client.request(OauthModel.class, new Callback<OauthModel>() {
            public void onResult(Response<OauthModel> oauthModel) {
                // Network errors are not reported. The original response reaches callback whether
                // or not it was reported.
                if (!oauthModel.isSuccess() && !oauthModel.isNetworkError()) {
                    ErrorReporter reporter = new ErrorReporter();
                    reporter.event("login.web.request_url");
                    reporter.code(oauthModel.code());
                    reporter.message(oauthModel.message());
                    reporter.params(params);
                    reporter.report();
                }

                callback.onResult(oauthModel);
            }
        });
    }

    /**
     * On API 19 and below the probe is skipped and SUCCESS is returned at once. Otherwise the URL
     * is fetched with a secure client, and the parsed body is used only to decide success. A
     * failure is reported under event before FAILURE is passed on.
     */
    void checkUrlReachable(final String event, final String url, final Callback<Void> callback) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            callback.onResult(Response.SUCCESS);
            return;
        }

        HttpClient client = HttpClient.createSecure();
        client.url(url);
        client.request(CouponReceiveResult.class, new Callback<CouponReceiveResult>() {
            @Override
            public void onResult(Response<CouponReceiveResult> rsp) {
                if (rsp.isSuccess()) {
                    callback.onResult(Response.SUCCESS);
                } else {
                    ErrorReporter reporter = new ErrorReporter();
                    reporter.event(event);
                    reporter.url(url);
                    reporter.code(rsp.code());
                    reporter.message(rsp.message());
                    reporter.report();
                    callback.onResult(Response.FAILURE);
                }
            }
        });
    }
}
