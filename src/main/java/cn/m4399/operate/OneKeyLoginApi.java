/*
 * Asks the label server for this device's login-page button texts. On success it stores them on
 * the shared AppContext2, then passes the response to the caller's callback whether or not the
 * request succeeded. OneKeyLoginParser judges the reply and copies the two texts.
 */
package cn.m4399.operate;

import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.JsonParser;

import org.json.JSONObject;

/**
 * Fetches the texts of the "other login" and "account login" buttons on the carrier login page;
 * one-key login goes on only when they load.
 */
public class OneKeyLoginApi {

    public static void loginOneKey(final Callback<OneKeyLoginParser> callback) {
        HttpClient client = HttpClient.create();
        client.url("https://api.example/openapiv2/label-index.html");
        client.param("device", AppContext2.get().deviceId());
        client.param("key", "sdk_third_login_btn");
        client.request(OneKeyLoginParser.class, new Callback<OneKeyLoginParser>() {
            @Override
            public void onResult(Response<OneKeyLoginParser> rsp) {
                if (rsp.isSuccess()) {
                    // Only a successful reply replaces the shared labels; on failure the labels
                    // stored earlier stay in place.
                    AppContext2.get().labels = rsp.data().labels;
                }
                // The caller is told in both cases, so it must check isSuccess itself before going
                // on.
                callback.onResult(rsp);
            }
        });
    }

    public static class OneKeyLoginParser implements JsonParser {
        final AppContext2.LoginLabels labels = new AppContext2.LoginLabels();

        @Override
        public boolean isSuccess(int status, JSONObject json) {
            // Needs code 200 and a non-null result object; a missing code reads as 0 and fails.
            return json.optInt("code") == 200 && json.optJSONObject("result") != null;
        }

        @Override
        public void parse(JSONObject json) {
            labels.otherLoginText = json.optString("other_login");
            labels.accountLoginText = json.optString("account_login");
        }
    }
}
