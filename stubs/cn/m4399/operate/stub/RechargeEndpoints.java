/*
 * Stand-in for the pay server and the pay side of the coupon server:
 *   /sdk_pay_config.php: the recharge config (channels, support telephone, union);
 *   /sdk_pay.php: submits an order (a new server order id, and the channel's pay address);
 *   /sdk_pay_notify.php and /v3/netpay/ministat: the order's state (JSON, or a bare digit);
 *   /openapiv2/gbcoupon-newPay.html, /openapiv2/gbcoupon-receive.html: the coupon a paid order
 *   earns, and receiving it.
 * Orders stay unpaid: only a test's own markPaid pays one. Orders live in the server's state.
 */
package cn.m4399.operate.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RechargeEndpoints {
    static final String ORDERS = "recharge.orders";
    /** id, short name, title; 163 is under maintenance. */
    private static final String[][] CHANNELS = {
            {"0", "4399余额", "余额支付"}, {"39", "网页支付", "网页支付"}, {"54", "快捷支付", "快捷支付"},
            {"55", "微信", "微信支付"}, {"77", "支付宝", "支付宝支付"}, {"126", "游戏卡", "游戏卡支付"},
            {"136", "点卡", "点卡支付"}, {"222", "骏网卡", "骏网一卡通"}, {"160", "盛大卡", "盛大卡"},
            {"161", "移动卡", "移动充值卡"}, {"162", "联通卡", "联通充值卡"}, {"163", "电信卡", "电信充值卡"}};

    static void register(StubServer server) {
        server.state.put(ORDERS, new ConcurrentHashMap<String, Map<String, String>>());

        server.register("/sdk_pay_config.php", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                JSONArray channels = new JSONArray();
                for (String[] channel : CHANNELS) {
                    channels.put(new JSONObject().put("id", channel[0]).put("short_name", channel[1])
                            .put("title", channel[2]).put("intro", channel[2] + "，即时到账")
                            .put("maintained", "163".equals(channel[0]) ? 1 : 0)
                            .put("maintained_msg", channel[2] + "维护中，请使用其他方式")
                            .put("inquiry_duration", 3));
                }
                return StubServer.reply(200, "ok").put("result", new JSONObject()
                        .put("telephone", "400-000-0000,1").put("union", "u1001").put("channels", channels));
            }
        });

        server.register("/sdk_pay.php", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                String type = call.param("type");
                if (type.isEmpty() || call.param("mark").isEmpty() || call.param("money").isEmpty()) {
                    return StubServer.reply(403, "订单参数不全");
                }
                Map<String, String> order = new HashMap<>(call.params);
                String id = "P" + (orders(s).size() + 1000);
                order.put("paid", "0");
                orders(s).put(id, order);
                JSONObject reply = StubServer.reply(200, "ok").put("order", id);
                if ("55".equals(type)) {
                    return reply.put("is_client_jump", 0).put("url", "weixin://dl/business/?t=" + id);
                } else if ("77".equals(type)) {
                    return reply.put("url", "alipays://platformapi/startapp?porder=" + id);
                }
                return reply.put("url", "https://pay.sdk.example/cashier.php?porder=" + id);
            }
        });

        server.register("/sdk_pay_notify.php", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                Map<String, String> order = orders(s).get(call.param("porder"));
                if (order == null) {
                    return new JSONObject().put("stat", "error").put("msg", "订单不存在");
                }
                int paid = Integer.parseInt(order.get("paid"));
                return new JSONObject().put("stat", "success").put("upstat", paid)
                        .put("order_stat", String.valueOf(paid));
            }
        });

        server.register("/v3/netpay/ministat", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) {
                Map<String, String> order = orders(s).get(call.param("porder"));
                return order == null ? "3" : order.get("paid");
            }
        });

        server.register("/openapiv2/gbcoupon-newPay.html", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                Map<String, String> order = orders(s).get(call.param("key"));
                JSONObject coupon = new JSONObject();
                if (order != null && "1".equals(order.get("paid"))) {
                    int quota = Math.max(1, Integer.parseInt(order.get("money")) / 10);
                    coupon.put("id", call.param("key")).put("type", order.containsKey("coupon") ? 2 : 1)
                            .put("tips", "充值返券").put("quota", quota + "元")
                            .put("min_recharge", String.valueOf(quota * 10)).put("expire_time", "2027-12-31");
                }
                return StubServer.reply(200, "ok").put("result", coupon);
            }
        });

        server.register("/openapiv2/gbcoupon-receive.html", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                Map<String, String> order = orders(s).get(call.param("id"));
                if (order == null || !"1".equals(order.get("paid")) || order.containsKey("coupon")) {
                    return StubServer.reply(403, "领取失败");
                }
                order.put("coupon", "received");
                return StubServer.reply(200, "领取成功");
            }
        });
    }

    /** The test's own call: the order is paid from now on. */
    public static void markPaid(StubServer server, String orderId) {
        orders(server).get(orderId).put("paid", "1");
    }

    /** The parameters an order was submitted with, and its "paid" flag. */
    public static Map<String, String> order(StubServer server, String orderId) {
        return orders(server).get(orderId);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, String>> orders(StubServer server) {
        return (Map<String, Map<String, String>>) server.state.get(ORDERS);
    }
}
