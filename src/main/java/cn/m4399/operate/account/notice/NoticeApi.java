/*
 * Wraps two HTTP calls to the notice service, both sending the device id and the session state
 * from AppContext2. fetchNotice hands the parsed reply to the caller's callback through
 * HttpClient.request. reportClosed posts a notice id on its own thread and returns nothing.
 * NoticeInfo is the reply model that HttpClient fills.
 */
package cn.m4399.operate.account.notice;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Callback;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class NoticeApi {
    /**
     * Starts a fresh thread on every call; the result of execute() is discarded and nothing
     * reaches the caller.
     */
    static void reportClosed(final int id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("device", AppContext2.getInstance().device());
                params.put("state", AppContext2.getInstance().session().state);
                params.put("nid", String.valueOf(id));

                HttpClient client = HttpClient.create();
                client.url("https://m.operate-api.example/openapiv2/complaint-closeNotice.html");
                client.params(params);
                client.execute();
            }
        }).start();
    }

    static void fetchNotice(Callback<NoticeInfo> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("device", AppContext2.getInstance().device());
        params.put("state", AppContext2.getInstance().session().state);

        HttpClient client = HttpClient.create();
        client.url("https://m.operate-api.example/openapiv2/complaint-notice.html");
        client.params(params);
        client.request(NoticeInfo.class, callback);
    }

    static class NoticeInfo implements JsonParser {
        int id;
        String title;
        String content;

        @Override
        public boolean isSuccess(int code, JSONObject json) {
            // Success is decided only by the body: its code field must be 200 and result must be
            // present and non-null; the HTTP code argument is not consulted.
            return json.optInt("code") == 200 && !json.isNull("result");
        }

        @Override
        public void parse(JSONObject json) {
            id = json.optInt("id");
            title = json.optString("title");
            content = json.optString("content");
        }
    }
}
