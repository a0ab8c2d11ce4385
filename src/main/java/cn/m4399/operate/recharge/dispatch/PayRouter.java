/*
 * Sends a recharge order to the pay server as one asynchronous HTTP request. startRecharge points
 * a new client at the fixed submit endpoint, fills its parameters from buildParams and passes the
 * parsed CouponReceiveResult to the caller's callback. buildParams flattens the order into string
 * pairs: payment type, user state, order number, both amounts, commodity name, server id,
 * pass-through value, an optional coupon id, then every channel extra.
 */
package cn.m4399.operate.recharge.dispatch;

import android.support.v4.app.FragmentActivity;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.CouponReceiveResult;
import cn.m4399.operate.OperateOrder;
import cn.m4399.operate.recharge.RechargeController;
import cn.m4399.operate.Callback;
import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Submits the order to the pay server, which answers with its order id ("order"), the pay address
 * ("url") and the channel's own pay data.
 */
public class PayRouter {
    /**
     * Fixed submit endpoint, so every order from this class goes to the same server.
     */
    private static final String SUBMIT_URL = "https://pay.sdk.example/sdk_pay.php";

    public void startRecharge(FragmentActivity activity, final OperateOrder order,
                              final Callback<CouponReceiveResult> callback) {
        RechargeController.getInstance();

        HttpClient client = HttpClient.create();
        client.url(SUBMIT_URL);
        client.params(buildParams(order));
        // The reply is parsed as CouponReceiveResult and delivered through callback, and this
        // method returns before the request finishes.
        client.enqueue(CouponReceiveResult.class, callback);
    }

    public static Map<String, String> buildParams(OperateOrder order) {
        Map<String, String> params = new HashMap<>();
        params.put("type", order.getPayment().getType());
        params.put("state", AppContext2.getInstance().getUser().state);
        params.put("mark", order.getOrderNo());
        params.put("money", String.valueOf(order.getAmount()));
        params.put("payable", String.valueOf(order.getPayable()));
        params.put("commodity", order.getCommodity().getName());
        params.put("server_id", String.valueOf(order.info.serverId));
        params.put("pass_through", String.valueOf(order.info.passThrough));
        if (order.getCoupon().isUsable()) {
            // The coupon id is sent only when the coupon reports itself usable, and otherwise the
            // key is left out entirely.
            params.put("coupon_id", order.getCoupon().id);
        }
        // Channel data such as the card number and password.
        for (Map.Entry<String, Object> extra : order.getExtras().entrySet()) {
            // Extras are written last, so an extra whose key matches a fixed key such as "money"
            // replaces that value, and a null extra value is sent as the text "null".
            params.put(extra.getKey(), String.valueOf(extra.getValue()));
        }
        return params;
    }
}
