/*
 * Builds one HTTP request from the device, the current user's state and the game key, and hands
 * the parsed reply to the caller's callback. Nothing is compared or stored here.
 */
package cn.m4399.operate;

import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;

/**
 * The user center's unread check: asks the message server for the newest message of the current
 * user; its "id" is compared with the ids that {@link MessageRecord} holds as read.
 */
public class MessageRequest {
    public void request(Callback<CouponReceiveResult> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device", AppContext2.get().getDevice());
        params.put("state", AppContext2.get().getUser().state);
        params.put("game_key", OperateEnv.get().getOptions().getGameKey());

        HttpClient client = HttpClient.create();
        client.url("https://m.api.example/openapiv2/message-newest.html");
        client.params(params);
        // The reply is parsed as CouponReceiveResult and given to the callback unchanged.
        client.request(CouponReceiveResult.class, callback);
    }
}
