/*
 * Loads the user's account settings and opens the settings dialog with them. loadUserSetting shows
 * a loading dialog and posts the device id, session state and top_bar flag. It dismisses the
 * loading dialog on any reply. Successful data goes to the callback, while failures go to
 * AccountActions.handleErrorCode and never reach the callback. The reply holds four setting
 * sections, each parsed into a SettingItem with a flag recording whether the section was absent.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.app.Dialog;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Callback;
import cn.m4399.operate.JsonChecker;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;
import cn.m4399.operate.account.AccountActions;
import cn.m4399.operate.support.app.LoadingDialog;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserSettingHelper {

    public static void launch(final Activity activity) {
        // The callback here reads getData without checking success, which holds because
        // loadUserSetting forwards only successful responses.
        loadUserSetting(activity, new Callback<UserSettingResponse>() {
            @Override
            public void onResult(Response<UserSettingResponse> response) {
                new UserCenterSettingDialog(activity, response.getData()).show();
            }
        });
    }

    public static void loadUserSetting(final Activity activity,
            final Callback<UserSettingResponse> callback) {
        // The loading dialog is shown before the request is built, and the reply handler dismisses
        // it on both the success and failure paths.
        final Dialog loading = LoadingDialog.showLoading(activity, Res.string("m4399_ope_loading"));

        Map<String, String> params = new HashMap<>();

        params.put("device", AppContext2.get().device());
        params.put("state", AppContext2.get().session().state);
        params.put("top_bar", "1");

        HttpClient client = HttpClient.create();
        client.setUrl("https://api.example/openapiv2/oauth-userSetting.html");
        client.setParams(params);
        client.request(UserSettingResponse.class, new Callback<UserSettingResponse>() {
            @Override
            public void onResult(Response<UserSettingResponse> response) {
                loading.dismiss();
                if (response.isSuccess()) {
                    callback.onResult(response);
                } else {
                    // On failure the caller's callback is never invoked, so callers cannot run any
                    // cleanup of their own here.
                    AccountActions.handleErrorCode(activity, response.getCode(), response.getMessage());
                }
            }
        });
    }

    /**
     * Holds the display fields of one settings row. parse uses optString throughout, so absent
     * keys leave fields without throwing.
     */
    static class SettingItem {
        String label;
        String statusLabel;
        String action;
        String url;
        String toast;
        String urlTitle;

        void parse(JSONObject json) {
            label = json.optString("label");
            statusLabel = json.optString("status_label");
            action = json.optString("action");
            url = json.optString("url");
            toast = json.optString("toast");
            urlTitle = json.optString("url_title");
        }
    }

    /**
     * Each of the four sections always gets a non-null SettingItem. The matching Missing flag
     * tells whether the server actually sent that section.
     */
    static class UserSettingResponse implements JsonParser {
        boolean idcardMissing;
        boolean protocolMissing;
        boolean phoneMissing;
        boolean cancelMissing;

        SettingItem idcard;
        SettingItem protocol;
        SettingItem phone;
        SettingItem cancel;

        @Override
        public boolean isSuccess(int code, JSONObject json) {
            JsonChecker checker = new JsonChecker();
            checker.requireKey("result");
            checker.requireValue(200, "code");
            return checker.check(json);
        }

        @Override
        public void parse(JSONObject json) {
            JSONObject subJson;

            // optJSONObject yields null both when the key is absent and when its value is not an
            // object, and both cases set the Missing flag.
            subJson = json.optJSONObject("idcard");
            // The item is created before the null check, so a missing section still leaves an
            // empty SettingItem rather than null. For example, a reply with only "phone" sets
            // idcardMissing, protocolMissing and cancelMissing to true, and fills in only phone.
            idcard = new SettingItem();
            if (subJson == null) {
                idcardMissing = true;
            } else {
                idcard.parse(subJson);
            }

            subJson = json.optJSONObject("protocol");
            protocol = new SettingItem();
            if (subJson == null) {
                protocolMissing = true;
            } else {
                protocol.parse(subJson);
            }

            subJson = json.optJSONObject("phone");
            phone = new SettingItem();
            if (subJson == null) {
                phoneMissing = true;
            } else {
                phone.parse(subJson);
            }

            subJson = json.optJSONObject("cancel");
            cancel = new SettingItem();
            if (subJson == null) {
                cancelMissing = true;
            } else {
                cancel.parse(subJson);
            }
        }
    }
}
