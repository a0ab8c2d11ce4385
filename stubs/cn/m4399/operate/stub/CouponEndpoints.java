/*
 * Stand-in for the platform's VIP-notice, coupon and CD-key servers:
 *   /openapiv2/boxVip-notice.html   state: the user's unread VIP notice, else code 10001;
 *   /openapiv2/boxVip-read.html     state: marks that notice read;
 *   /openapiv2/gbcoupon-vipNew.html state, game_key: the user's VIP coupons of that game not yet
 *                                   handed out (all at once), else code 10001;
 *   /openapiv2/gbcoupon-getNew.html state, game_key: the next coupon of the user for that game,
 *                                   with a "connects" that expires in a day, else code 10001;
 *   /openapiv2/label-index.html     key=sdk_pay_vip_notice: the cycle (seconds) of the timed notice;
 *   /openapi/cdkey-check.html       the licence check: always refuses.
 * Notices are held per user (uid of the session state), coupons per user and game key.
 */
package cn.m4399.operate.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CouponEndpoints {
    static final String NOTICES = "coupon.notices";
    static final String VIP_COUPONS = "coupon.vip";
    static final String COUPONS = "coupon.normal";
    static final String PAY_NOTICE_CYCLE = "coupon.payNoticeCycle";

    static void register(StubServer server) {
        server.state.put(NOTICES, new ConcurrentHashMap<String, JSONObject>());
        server.state.put(VIP_COUPONS, new ConcurrentHashMap<String, JSONArray>());
        server.state.put(COUPONS, new ConcurrentHashMap<String, JSONArray>());
        server.state.put(PAY_NOTICE_CYCLE, "60,300");

        server.register("/openapiv2/boxVip-notice.html", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                String uid = uid(s, call);
                JSONObject notice = uid == null ? null : notices(s).get(uid);
                if (notice == null || notice.optBoolean("read")) {
                    return StubServer.reply(10001, "暂无通知");
                }
                JSONObject result = new JSONObject(notice.toString());
                result.remove("read");
                return StubServer.reply(200, "ok").put("result", result);
            }
        });
        server.register("/openapiv2/boxVip-read.html", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                String uid = uid(s, call);
                JSONObject notice = uid == null ? null : notices(s).get(uid);
                if (notice == null) {
                    return StubServer.reply(10001, "暂无通知");
                }
                notice.put("read", true);
                return StubServer.reply(200, "ok");
            }
        });
        server.register("/openapiv2/gbcoupon-vipNew.html", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                JSONArray coupons = take(s, VIP_COUPONS, call, Integer.MAX_VALUE);
                if (coupons.length() == 0) {
                    return StubServer.reply(10001, "暂无可领的券");
                }
                JSONObject config = new JSONObject().put("title", "VIP专属券")
                        .put("btn_cancel", button("关闭", "close", ""))
                        .put("btn_ok", button("去游戏盒领取", "jump-to-post-coupon", ""))
                        .put("btn_x", new JSONObject());
                return StubServer.reply(200, "ok")
                        .put("result", new JSONObject().put("coupons", coupons).put("config", config));
            }
        });
        server.register("/openapiv2/gbcoupon-getNew.html", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                JSONArray coupons = take(s, COUPONS, call, 1);
                if (coupons.length() == 0) {
                    return StubServer.reply(10001, "暂无可领的券");
                }
                JSONObject coupon = coupons.getJSONObject(0);
                if (!coupon.has("config")) {
                    JSONObject config = new JSONObject().put("title", "送你一张券").put("btn_x", new JSONObject());
                    if (coupon.optInt("type") == 3) {
                        config.put("btn_cancel", button("关闭", "close", ""))
                                .put("btn_ok", button("去游戏盒", "jump-to-post-coupon", ""));
                    } else {
                        config.put("btn_ok", button("领取", "close_get", ""));
                    }
                    coupon.put("config", config);
                }
                long expire = System.currentTimeMillis() / 1000 + 86400;
                return StubServer.reply(200, "ok").put("result", coupon)
                        .put("connects", new JSONObject().put("cmd", new JSONObject().put("expire", expire)));
            }
        });
        server.register("/openapiv2/label-index.html", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                switch (call.param("key")) {
                    case "sdk_pay_vip_notice":
                        return StubServer.reply(200, "ok")
                                .put("result", new JSONObject().put("cycle", s.state.get(PAY_NOTICE_CYCLE)));
                    default:
                        return null;
                }
            }
        });
        server.register("/openapi/cdkey-check.html", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                if (call.param("cd_key").isEmpty() || call.param("sign").isEmpty()) {
                    return StubServer.reply(400, "参数错误");
                }
                return StubServer.reply(403, "激活码不存在");
            }
        });
    }

    /** Gives the user of {@code uid} an unread VIP notice (content: lines split by "\n"). */
    public static void addVipNotice(StubServer server, String uid, String title, String content, String button)
            throws Exception {
        notices(server).put(uid, new JSONObject().put("title", title).put("content", content)
                .put("button", new JSONObject().put("name", button)));
    }

    /** Holds a VIP coupon ({"id", "name", "quota", "desc"}) for the user and game. */
    public static void addVipCoupon(StubServer server, String uid, String gameKey, JSONObject coupon) {
        list(server, VIP_COUPONS, uid + "/" + gameKey).put(coupon);
    }

    /** Holds a coupon ({"id", "type", "name", "quota", "desc", "icon_type", ...}) for the user and game. */
    public static void addCoupon(StubServer server, String uid, String gameKey, JSONObject coupon) {
        list(server, COUPONS, uid + "/" + gameKey).put(coupon);
    }

    /** The label "sdk_pay_vip_notice": delays in seconds, comma separated. */
    public static void setPayNoticeCycle(StubServer server, String cycle) {
        server.state.put(PAY_NOTICE_CYCLE, cycle);
    }

    private static JSONObject button(String name, String func, String url) throws Exception {
        return new JSONObject().put("name", name).put("func", func).put("url", url);
    }

    /** The uid of the call's session state, null for an unknown session. */
    private static String uid(StubServer server, StubServer.Call call) {
        AccountEndpoints.Account user = AccountEndpoints.accountOfState(call.param("state"));
        return user == null ? null : user.uid;
    }

    /** Removes and returns up to {@code max} coupons held for the caller's user and game. */
    private static JSONArray take(StubServer server, String store, StubServer.Call call, int max) {
        JSONArray taken = new JSONArray();
        String uid = uid(server, call);
        if (uid == null) {
            return taken;
        }
        JSONArray held = list(server, store, uid + "/" + call.param("game_key"));
        synchronized (held) {
            while (held.length() > 0 && taken.length() < max) {
                taken.put(held.remove(0));
            }
        }
        return taken;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JSONObject> notices(StubServer server) {
        return (Map<String, JSONObject>) server.state.get(NOTICES);
    }

    @SuppressWarnings("unchecked")
    private static JSONArray list(StubServer server, String store, String key) {
        Map<String, JSONArray> lists = (Map<String, JSONArray>) server.state.get(store);
        synchronized (lists) {
            JSONArray list = lists.get(key);
            if (list == null) {
                list = new JSONArray();
                lists.put(key, list);
            }
            return list;
        }
    }
}
