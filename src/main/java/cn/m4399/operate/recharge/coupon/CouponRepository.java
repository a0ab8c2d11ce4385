/*
 * Sends the two coupon requests of a payment, each as an asynchronous call carrying the current
 * user's state. fetchNewPay asks which coupon the order's coupon key earns, and receive claims
 * that coupon by its id. Results come back only through the given callbacks.
 */
package cn.m4399.operate.recharge.coupon;

import cn.m4399.operate.AppContext2;
import cn.m4399.operate.Callback;
import cn.m4399.operate.CouponReceiveResult;
import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The coupon server's side of a payment: the coupon a paid order earns, and receiving it.
 */
public class CouponRepository {
    public void fetchNewPay(String couponKey, Callback<CouponDetail> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("state", AppContext2.getInstance().getUser().state);
        params.put("key", couponKey);
        HttpClient client = HttpClient.create();
        client.url("https://m.api.example/openapiv2/gbcoupon-newPay.html");
        client.params(params);
        client.enqueue(CouponDetail.class, callback);
    }

    public void receive(CouponDetail coupon, Callback<CouponReceiveResult> callback) {
        Map<String, String> params = new HashMap<>();
        // Only the coupon's id is sent, so the CouponDetail must already have been parsed from
        // fetchNewPay's reply.
        params.put("state", AppContext2.getInstance().getUser().state);
        params.put("id", coupon.id);
        HttpClient client = HttpClient.create();
        client.url("https://m.api.example/openapiv2/gbcoupon-receive.html");
        client.params(params);
        client.enqueue(CouponReceiveResult.class, callback);
    }
}
