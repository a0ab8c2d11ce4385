/*
 * Stand-in for the user-center servers, answering from the session's account:
 *   /openapiv2/oauth-userSetting.html: the settings rows of the user, the ID card as the guard server
 *     holds it (606 without a live session);
 *   /openapiv2/game-geturl.html: the page of a type (complaintAdd: the complaint form);
 *   /openapiv2/conf.html func=customer: the customer-service entry, when the game has one;
 *   /openapiv2/message-newest.html: the id of the user's newest message ("" when none).
 * Bind phone, ID card and cancel ask /openapiv2/oauth.html, change password oauth-geturl.html
 * (the account area's endpoints).
 */
package cn.m4399.operate.stub;

import org.json.JSONObject;

public class ExtensionEndpoints {
    static final String PAGES = "https://m.api.example/openapiv2/";
    static final String CUSTOMER = "extension.customer";
    static final String MESSAGES = "extension.messages";

    static void register(StubServer server) {
        server.register("/openapiv2/oauth-userSetting.html", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                JSONObject user = user(s, call.param("state"));
                if (user == null) {
                    return StubServer.reply(606, "登录已失效，请重新登录");
                }
                String phone = user.optString("phone");
                int idState = GuardEndpoints.player(s, user.getString("uid")).idState;
                boolean realName = idState == 1 || idState == 2;
                return StubServer.reply(200, "ok").put("result", new JSONObject()
                        .put("idcard", item("实名认证", realName ? "已认证" : "<font color='#ff5746'>未认证</font>",
                                realName ? "disable" : "url", "realname-page.html", call))
                        .put("phone", item("绑定手机", phone.isEmpty() ? "未绑定"
                                : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4),
                                "url", "bindphone-page.html", call))
                        .put("protocol", item("用户协议", "", "url", "protocol-page.html", call))
                        .put("cancel", item("注销账号", "", "url", "cancel-page.html", call)));
            }
        });

        server.register("/openapiv2/game-geturl.html", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                if (!"complaintAdd".equals(call.param("type"))) {
                    return StubServer.reply(404, "页面不存在");
                }
                return StubServer.reply(200, "ok").put("title", "投诉反馈")
                        .put("url", PAGES + "complaint-page.html?type=complaintAdd&state=" + call.param("state"));
            }
        });

        server.register("/openapiv2/conf.html", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                if (!"customer".equals(call.param("func"))) {
                    return null;
                }
                JSONObject reply = StubServer.reply(200, "ok");
                Object customer = s.state.get(CUSTOMER);
                return customer instanceof JSONObject ? reply.put("customer", customer) : reply;
            }
        });

        server.register("/openapiv2/message-newest.html", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                Object id = s.state.get(MESSAGES + "." + call.param("state"));
                return StubServer.reply(200, "ok").put("id", id == null ? "" : id);
            }
        });
    }

    /** The account of a session, from the login server's sessions. */
    private static JSONObject user(StubServer s, String state) throws Exception {
        AccountEndpoints.Account account = AccountEndpoints.accountOfState(state);
        return account == null ? null : new JSONObject().put("uid", account.uid)
                .put("phone", account.phone == null ? "" : account.phone);
    }

    private static JSONObject item(String label, String status, String action, String page,
                                   StubServer.Call call) throws Exception {
        return new JSONObject().put("label", label).put("status_label", status).put("action", action)
                .put("url", PAGES + page + "?state=" + call.param("state")).put("url_title", label)
                .put("toast", label + "暂不可用");
    }

    /** The game's customer service: its chat entry (a "sdk_54kf" page) and the page's settings. */
    public static void setCustomerService(StubServer server, String enterUrl, JSONObject config) throws Exception {
        server.state.put(CUSTOMER, new JSONObject().put("enter_url", enterUrl).put("config", config));
    }

    /** A new message for the user of {@code state}. */
    public static void postMessage(StubServer server, String state, String id) {
        server.state.put(MESSAGES + "." + state, id);
    }
}
