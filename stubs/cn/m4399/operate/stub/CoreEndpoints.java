/*
 * Stand-in for the SDK's config server and for the stored-user login of the login server:
 *   /openapiv2/conf.html  func=init: the SDK configuration of the game (game_key required);
 *   /openapiv2/oauth.html with "state": the account of that session state, or code 401.
 * Accounts live in the server's state ("accounts": session state -> user JSON).
 */
package cn.m4399.operate.stub;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CoreEndpoints {
    static final String CONFIG = "core.config";
    static final String ACCOUNTS = "core.accounts";

    static void register(StubServer server) {
        server.state.put(CONFIG, defaultConfig());
        server.state.put(ACCOUNTS, new ConcurrentHashMap<String, JSONObject>());

        server.register("/openapiv2/conf.html", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                if (!"init".equals(call.param("func"))) {
                    return null;
                }
                if (TextUtils.isEmpty(call.param("game_key")) || TextUtils.isEmpty(call.param("device"))) {
                    return StubServer.reply(403, "game_key and device required");
                }
                JSONObject result = new JSONObject(config(s).toString());
                result.put("game", new JSONObject().put("app_id", call.param("game_key"))
                        .put("game_key", call.param("game_key")));
                return StubServer.reply(200, "ok").put("result", result);
            }
        });

        server.register("/openapiv2/oauth.html", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                String state = call.param("state");
                if (TextUtils.isEmpty(state) || call.params.containsKey("usernames")) {
                    return null;
                }
                JSONObject user = accounts(s).get(state);
                if (user == null) {
                    return StubServer.reply(401, "登录已失效，请重新登录");
                }
                user.put("access_token", UUID.randomUUID().toString());
                return StubServer.reply(200, "ok").put("result", new JSONObject(user.toString()));
            }
        });
    }

    /** The configuration the server hands out; tests change it in place. */
    public static JSONObject config(StubServer server) {
        return (JSONObject) server.state.get(CONFIG);
    }

    @SuppressWarnings("unchecked")
    static Map<String, JSONObject> accounts(StubServer server) {
        return (Map<String, JSONObject>) server.state.get(ACCOUNTS);
    }

    /** Opens an account with a live session; returns the user as the server describes it. */
    public static JSONObject addAccount(StubServer server, String username) throws Exception {
        Map<String, JSONObject> accounts = accounts(server);
        JSONObject user = new JSONObject()
                .put("uid", String.valueOf(100000 + accounts.size() + 1))
                .put("username", username)
                .put("nick", username)
                .put("name", username)
                .put("state", UUID.randomUUID().toString())
                .put("access_token", UUID.randomUUID().toString())
                .put("login_type", "4399")
                .put("greeting", "欢迎回来，" + username);
        accounts.put(user.getString("state"), user);
        return user;
    }

    /** Ends the session of {@code state}: the next login with it is refused. */
    public static void expire(StubServer server, String state) {
        accounts(server).remove(state);
    }

    static JSONObject defaultConfig() {
        try {
            return new JSONObject()
                    .put("upgrade", new JSONObject().put("enabled", true).put("notice_enabled", false)
                            .put("title", "公告").put("content", "").put("confirm_text", "知道了"))
                    .put("quick_check", new JSONObject().put("enabled", true))
                    .put("recharge", new JSONObject().put("enabled", true))
                    .put("pad_check", new JSONObject().put("enabled", false))
                    .put("exclusive_stat", new JSONObject().put("enabled", false))
                    .put("activation", new JSONObject().put("enabled", false).put("allow_direct", false))
                    .put("account", new JSONObject().put("agreement_version", "1")
                            .put("intercept_enabled", true).put("dismiss_intercept", false)
                            .put("switch_limited", false))
                    .put("login", new JSONObject().put("use_oauth_action", true).put("use_switch_action", true))
                    .put("service", new JSONObject().put("enabled", false))
                    .put("game_box", new JSONObject().put("download_url", "https://app.example/gamecenter.apk"))
                    .put("heartbeat", new JSONObject().put("ptid", "operate")
                            .put("salt", UUID.randomUUID().toString()).put("sign_required", true)
                            .put("interval", 60))
                    .put("anti", new JSONObject().put("dialog_enabled", true).put("max_failures", 3)
                            .put("title", "网络异常").put("message", "防沉迷验证失败，请重试")
                            .put("buttons", new JSONArray()
                                    .put(new JSONObject().put("action", "retry").put("text", "重试"))
                                    .put(new JSONObject().put("action", "kill_process").put("text", "退出游戏"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
