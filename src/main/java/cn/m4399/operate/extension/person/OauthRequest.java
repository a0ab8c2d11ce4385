/*
 * Sends the device id and the current session state to the OAuth endpoint and delivers the parsed
 * OauthModel, or the failure, to the given callback.
 */
package cn.m4399.operate.extension.person;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Callback;
import cn.m4399.operate.account.OauthModel;
import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;
import java.util.Map;

public class OauthRequest {

    public static void request(Callback<OauthModel> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device", AppContext2.get().device());
        params.put("state", AppContext2.get().session().state);

        HttpClient client = HttpClient.create();
        client.setUrl("https://api.example/openapiv2/oauth.html");
        client.setParams(params);
        client.request(OauthModel.class, callback);
    }
}
