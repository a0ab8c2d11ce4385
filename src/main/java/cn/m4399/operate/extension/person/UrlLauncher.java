/*
 * Fetches a user-center page URL of a given type and hands it to the caller. launch shows a
 * loading dialog while fetchUrl posts the request. On a successful reply, LoginApi.validateUrl
 * checks the primary and backup URLs, and the callback receives whatever that check produces. A
 * failed request is converted into a String response and passed on unchanged, and the loading
 * dialog is dismissed before the caller's callback runs in both cases.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Callback;
import cn.m4399.operate.JsonChecker;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.account.LoginApi;
import cn.m4399.operate.support.app.LoadingDialog;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class UrlLauncher {

    static void launch(Activity activity, String type, final Callback<String> callback) {
        // When the activity is no longer active, the method returns without showing anything and
        // without ever invoking the callback.
        if (!ActivityUtils.isActive(activity)) {
            return;
        }
        final LoadingDialog loading = new LoadingDialog(activity, Res.string("m4399_ope_loading"));
        loading.show();
        fetchUrl(type, new Callback<String>() {
            @Override
            public void onResult(Response<String> response) {
                // The check avoids dismissing a loading dialog that has already been closed by the
                // time the response arrives.
                if (loading.isShowing()) {
                    loading.dismiss();
                }
                callback.onResult(response);
            }
        });
    }

    private static void fetchUrl(String type, final Callback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device", AppContext2.get().device());
        params.put("state", AppContext2.get().session().state);
        params.put("type", type);
        // top_bar is always sent as "1". type selects the page, for example "CHANGE_PASSWORD" from
        // ChangePwdDialog.
        params.put("top_bar", "1");

        HttpClient client = HttpClient.create();
        client.setUrl("https://api.example/openapiv2/oauth-geturl.html");
        client.setParams(params);
        client.request(UrlResponse.class, new Callback<UrlResponse>() {
            @Override
            public void onResult(Response<UrlResponse> response) {
                if (response.isSuccess()) {
                    // The caller's callback is handed to validateUrl, so for a successful request
                    // the final String response comes from validation, not from this request.
                    new LoginApi().validateUrl(response.getData().url, response.getData().urlBackup, callback);
                } else {
                    // The failed response is wrapped so that its error code and message reach a
                    // callback typed for String.
                    callback.onResult(new Response<String>(response));
                }
            }
        });
    }

    /**
     * The success test and the parsing are split: isSuccess decides whether parse runs at all.
     */
    private static class UrlResponse implements JsonParser {
        String url;
        String urlBackup;

        @Override
        public boolean isSuccess(int code, JSONObject json) {
            JsonChecker checker = new JsonChecker();
            checker.requireValue(200, "code");
            checker.requireKey("result");
            return checker.check(json);
        }

        @Override
        public void parse(JSONObject json) {
            // optString is used, so a missing url or url_backup key does not throw. Both values go
            // to validateUrl as they are.
            url = json.optString("url");
            urlBackup = json.optString("url_backup");
        }
    }
}
