/*
 * Posts the carrier token parameters, plus the game key and device id, to the quick-login endpoint
 * and sorts the reply into three outcomes for the caller. The parser records the code and message
 * while judging success, then builds the auth info from the whole reply and collects any listed
 * accounts. The callback then chooses between success, account choice and failure.
 * loginWithoutDialog passes no dialog listener, so a reply that lists accounts ends in failure.
 */
package cn.m4399.operate;

import cn.m4399.operate.account.LoginManager;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hands a carrier's one-key token (signed) to the server, which answers with the account's
 * refresh token, or with the accounts bound to the phone for the user to choose from.
 */
public class LoginReporter {
    private static final String URL = "https://api.example/openapiv2/oauth-quickLogin.html";

    public static void login(String gameKey, Map<String, String> params,
                             QuickLoginListener listener, DialogListener dialogListener) {
        request(gameKey, params, listener, dialogListener);
    }

    public static void loginWithoutDialog(String gameKey, Map<String, String> params,
                                          QuickLoginListener listener) {
        request(gameKey, params, listener, null);
    }

    private static void request(String gameKey, Map<String, String> params,
                                final QuickLoginListener listener, final DialogListener dialogListener) {
        HttpClient client = HttpClient.create();
        client.url(URL);
        client.params(params);
        client.param("game_key", gameKey);
        client.param("device", AppContext2.get().deviceId());
        client.request(QuickLoginResult.class, new Callback<QuickLoginResult>() {
            @Override
            public void onResult(Response<QuickLoginResult> rsp) {
                QuickLoginResult result = rsp.data();
                // On a transport or parse failure, the response's own code and message go to the
                // listener.
                if (!rsp.isSuccess() || result == null) {
                    LoginManager.notifyFailure(listener, rsp.code(), rsp.message());
                } else if (result.accounts.isEmpty()) {
                    // An empty account list is the success case: code 0 with the parsed auth.
                    listener.onResult(0, result.message, result.auth);
                } else if (dialogListener != null) {
                    dialogListener.onAccounts(result.message, result.accounts);
                } else {
                    // When accounts are listed but there is no dialog to show them, the result is
                    // reported as a failure with the server's code and message.
                    LoginManager.notifyFailure(listener, result.code, result.message);
                }
            }
        });
    }

    public static class QuickLoginResult implements JsonParser {
        int code;
        String message;
        AuthInfo auth;
        final List<Account> accounts = new ArrayList<>();

        @Override
        public boolean isSuccess(int status, JSONObject json) {
            code = json.optInt("code");
            message = json.optString("message");
            // Only 200 and 201 count as success; the code and message are kept either way for the
            // callback.
            return code == 200 || code == 201;
        }

        @Override
        public void parse(JSONObject json) {
            auth = new AuthInfo(json);
            JSONArray list = json.optJSONArray("accounts");
            for (int i = 0; list != null && i < list.length(); i++) {
                accounts.add(new Account(list.optJSONObject(i)));
            }
        }
    }
}
