/*
 * Fetches the page URL and title of a given type from the server while a loading dialog is shown.
 * The query always carries type, device, user state and top_bar=1. The caller's callback runs only
 * for a successful reply; a failure shows the response message as a toast instead. GameUrlResponse
 * decides success from the body's code and reads the title and url fields.
 */
package cn.m4399.operate.extension.ics;

import android.app.Activity;

import cn.m4399.operate.Response;
import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Res;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.support.app.LoadingDialog;
import cn.m4399.operate.support.network.JsonParser;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.Callback;

import java.util.HashMap;

import org.json.JSONObject;

public class GameUrlFetcher {

    public static void requestGameUrl(final Activity activity, final String type,
                                      final Callback<GameUrlResponse> callback) {

        // The dialog is dismissed first in every result path, so it never outlives the request.
        final LoadingDialog dlg = new LoadingDialog(activity, Res.string("m4399_ope_loading"));
        dlg.show();

        HashMap<String, String> query = new HashMap<>();
        query.put("type", type);
        query.put("device", AppContext2.get().getDevice());
        query.put("state", AppContext2.get().getUser().state);
        query.put("top_bar", "1");

        HttpClient client = HttpClient.create();
        client.url("https://m.api.example/openapiv2/game-geturl.html");
        client.params(query);
        client.request(GameUrlResponse.class, new Callback<GameUrlResponse>() {
            @Override
            public void onResult(Response<GameUrlResponse> response) {
                dlg.dismiss();
                if (response.isSuccess()) {
                    callback.onResult(response);
                } else {
                    ToastUtils.show(response.getMessage());
                }
            }
        });
    }

    public static class GameUrlResponse implements JsonParser {
        public String url;
        public String title;

        @Override
        public boolean isSuccess(int code, JSONObject jsonObject) {
            // Success depends only on the body: {"code":200} succeeds, while {"code":500} or a
            // missing code (read as 0) fails; the code argument is ignored.
            return jsonObject.optInt("code") == 200;
        }

        @Override
        public void parse(JSONObject jsonObject) {
            // Missing fields become empty strings, never null.
            title = jsonObject.optString("title", "");
            url = jsonObject.optString("url", "");
        }
    }
}
