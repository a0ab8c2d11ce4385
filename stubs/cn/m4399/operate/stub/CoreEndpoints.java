/*
 * Stand-in for the SDK's config server:
 *   /openapiv2/conf.html  func=init: the SDK configuration of the game (game_key required), with the
 *   game's client id and game id made from its key.
 * Accounts and their sessions live in the login server's stand-in (AccountEndpoints).
 */
package cn.m4399.operate.stub;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

public class CoreEndpoints {
    static final String CONFIG = "core.config";

    static void register(StubServer server) {
        server.state.put(CONFIG, defaultConfig());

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
                        .put("game_key", call.param("game_key")).put("client_id", "client-" + call.param("game_key"))
                        .put("game_id", "game-" + call.param("game_key")));
                return StubServer.reply(200, "ok").put("result", result);
            }
        });
    }

    /** The configuration the server hands out; tests change it in place. */
    public static JSONObject config(StubServer server) {
        return (JSONObject) server.state.get(CONFIG);
    }

    /** Opens an account with a live session on the login server; returns the user as it describes it. */
    public static JSONObject addAccount(StubServer server, String username) throws Exception {
        AccountEndpoints.addAccount(username, "", null);
        return AccountEndpoints.user(200, AccountEndpoints.accounts.get(username),
                AccountEndpoints.openSession(username)).getJSONObject("result");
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
