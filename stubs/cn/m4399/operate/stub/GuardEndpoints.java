/*
 * Stand-in for the platform's anti-addiction and real-name server:
 *   /online/heartbeat: a play-time account per user (seconds played, daily limit, real-name state);
 *     the reply carries code 100 (adult), 200, 201 (visitor or under review: the real-name window),
 *     203 (little time left: a bubble), 202 (time is up: a countdown, then the forced window),
 *     401 (no session) or 402 (old token), signed as AntiAddictionController checks it: MD5 of the
 *     body plus the config's heartbeat salt, appended as the body's last field "sign".
 *   /openapiv2/oauth-realname.html: checks the name and the ID number (18 characters, region and
 *     birth date form, GB 11643 check digit) and records the user as a minor or an adult.
 *   /openapiv2/label-index.html: the labels sdk_smrz_window_ok and sdk_smrz_window_v2.
 */
package cn.m4399.operate.stub;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GuardEndpoints {
    static final String PLAYERS = "guard.players";
    static final String TOKENS = "guard.tokens";
    /** Seconds left from which a minor is warned. */
    static final int PRE_REST = 300;

    /** The play-time account of one user. */
    public static class Player {
        /** 0 no real name (visitor), 1 minor, 2 adult, 3 under manual review. */
        public int idState;
        public int played;
        public int limit = 3600;
        public String token = "";
        boolean warned;
    }

    /** Tests set this to sign replies with a wrong salt. */
    public static boolean badSign;

    static void register(StubServer server) {
        server.state.put(PLAYERS, new ConcurrentHashMap<String, Player>());
        server.state.put(TOKENS, new ConcurrentHashMap<String, String>());
        badSign = false;

        server.register("/online/heartbeat", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                return signed(s, heartbeat(s, call));
            }
        });
        server.register("/openapiv2/oauth-realname.html", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                return realName(s, call);
            }
        });
        server.register("/openapiv2/label-index.html", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                return label(call.param("key"));
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static Player player(StubServer s, String uid) {
        Map<String, Player> players = (Map<String, Player>) s.state.get(PLAYERS);
        Player p = players.get(uid);
        if (p == null) {
            p = new Player();
            players.put(uid, p);
        }
        return p;
    }

    @SuppressWarnings("unchecked")
    private static String uidOf(StubServer s, String state) {
        AccountEndpoints.Account user = AccountEndpoints.accountOfState(state);
        return user != null ? user.uid : ((Map<String, String>) s.state.get(TOKENS)).get(state);
    }

    @SuppressWarnings("unchecked")
    private static JSONObject heartbeat(StubServer s, StubServer.Call call) throws Exception {
        String uid = call.param("uid");
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(call.param("access_token"))) {
            return StubServer.reply(401, "登录已失效，请重新登录");
        }
        ((Map<String, String>) s.state.get(TOKENS)).put(call.param("access_token"), uid);
        Player p = player(s, uid);
        String token = call.param("token");
        if (!token.isEmpty() && !token.equals(p.token)) {
            return StubServer.reply(402, "会话已过期");
        }
        boolean newSession = token.isEmpty();
        if (newSession) {
            p.token = UUID.randomUUID().toString();
        }
        p.played += TextUtils.isEmpty(call.param("duration")) ? 0 : Integer.parseInt(call.param("duration"));

        JSONObject result = new JSONObject().put("interval", 60).put("token", p.token);
        int remaining = p.limit - p.played;
        int code = 200;
        if (p.idState == 2) {
            code = 100;
        } else if (p.idState == 1 && remaining <= 0) {
            code = 202;
            if (!p.warned) {
                p.warned = true;
                result.put("force_guide", new JSONObject().put("message", "今日游戏时间已用完"))
                        .put("force_key", "rest").put("force_delay", 3)
                        .put("entities", new JSONObject().put("rest", force(false)));
            } else {
                result.put("force", force(true));
            }
        } else if (p.idState == 1 && remaining <= PRE_REST) {
            code = 203;
            result.put("bubble", bubble("今日剩余游戏时间" + (remaining / 60 + 1) + "分钟"));
        } else if (p.idState == 0 && newSession) {
            code = 201;
            JSONObject notice = new JSONObject().put("type", "notice")
                    .put("title", "根据国家规定，游戏用户需进行实名认证")
                    .put("tip", "您的信息仅用于实名认证")
                    .put("close", button("稍后认证", "exit_popup", ""))
                    .put("next", button("切换账号", "switch_account", "").put("visible", true))
                    .put("foreign", new JSONObject().put("title", "港澳台及外籍用户")
                            .put("url", "https://m.sdk.example/auth/foreign?uid=%s&token=%s&game=%s"))
                    .put("commit", button("提交", "", ""));
            result.put("notice", notice).put("bubble", bubble("游客模式下游戏时间受限"))
                    .put("entities", new JSONObject().put("notice", notice)
                            .put("visitor", new JSONObject().put("type", "visitor")
                            .put("title", "游客模式").put("destroy_text", "游客账号数据可能丢失")
                            .put("tip", "实名后可保存游戏进度")
                            .put("positive", button("去实名", "new_popups", "notice"))
                            .put("negative", button("退出游戏", "kill_process", ""))));
        } else if (p.idState == 3 && newSession) {
            code = 201;
            result.put("popup", new JSONObject().put("content", "您的实名信息正在人工审核中")
                    .put("close", button("关闭", "exit_popup", "").put("url", "close"))
                    .put("account", button("切换账号", "switch_account", "").put("visible", true))
                    .put("review", new JSONObject().put("text", "查看审核进度")
                            .put("url", "https://m.sdk.example/auth/review?uid=%s&token=%s&app=%s"))
                    .put("feedback", new JSONObject().put("text", "意见反馈")
                            .put("url", "https://my.sdk.example/feedback/?from=anti")));
        }
        return StubServer.reply(code, "ok").put("result", result);
    }

    private static JSONObject force(boolean immediate) throws Exception {
        return new JSONObject().put("type", "force").put("immediate", immediate)
                .put("title", "防沉迷提示").put("content", "您今日的游戏时间已用完，请注意休息")
                .put("entry", new JSONObject().put("title", "了解防沉迷规定").put("target_id", 7)
                        .put("url", "https://m.sdk.example/anti/rules"))
                .put("positive", button("退出游戏", "kill_process", ""))
                .put("negative", button("切换账号", "switch_account", ""));
    }

    private static JSONObject bubble(String text) throws Exception {
        return new JSONObject().put("text", text).put("close_text", "关闭(%d)").put("duration", 5)
                .put("link", new JSONObject().put("text", "详情").put("url", "rules"))
                .put("entry", new JSONObject().put("title", "防沉迷规定").put("url", "https://m.sdk.example/anti/rules"))
                .put("button", button("了解", "new_popups", "visitor"));
    }

    private static JSONObject button(String text, String action, String next) throws Exception {
        return new JSONObject().put("text", text).put("action", action).put("next", next);
    }

    /** The body with its sign as the last field. */
    static String signed(StubServer s, JSONObject reply) throws Exception {
        String body = reply.toString();
        String salt = CoreEndpoints.config(s).getJSONObject("heartbeat").getString("salt");
        String sign = md5(body + (badSign ? "x" + salt : salt));
        return body.substring(0, body.length() - 1) + ",\"sign\":\"" + sign + "\"}";
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static JSONObject realName(StubServer s, StubServer.Call call) throws Exception {
        String uid = uidOf(s, call.param("state"));
        if (uid == null) {
            return StubServer.reply(401, "登录已失效，请重新登录");
        }
        String name = open("YOUR_REAL_NAME_KEY", call.param("real_name"));
        String id = open("YOUR_ID_SERIAL_KEY", call.param("id_serial"));
        if (TextUtils.isEmpty(name) || !name.matches("[\\u4e00-\\u9fa5·]{2,}")) {
            return StubServer.reply(400, "请填写真实姓名");
        }
        Date birth = birthOf(id);
        if (birth == null) {
            return StubServer.reply(400, "身份证号码有误，请重新填写");
        }
        Calendar adult = Calendar.getInstance();
        adult.setTime(birth);
        adult.add(Calendar.YEAR, 18);
        Player p = player(s, uid);
        p.idState = new Date().after(adult.getTime()) ? 2 : 1;
        return StubServer.reply(200, "认证成功").put("result", new JSONObject().put("id_info", new JSONObject()
                .put("idcard_state", 1).put("id_checked_real", true).put("idcard_editable", false)
                .put("validateState", p.idState)));
    }

    /** A parameter the SDK encrypted with the key both sides share (ParamSigner), in clear. */
    static String open(String key, String value) {
        try {
            byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
            return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** The birth date of a well-formed 18-character ID whose check digit holds, else null. */
    static Date birthOf(String id) {
        if (id == null || !id.matches("[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setLenient(false);
            return format.parse(id.substring(6, 14));
        } catch (Exception e) {
            return null;
        }
    }

    /** The guard's labels; null for another key. */
    static JSONObject label(String key) throws Exception {
        switch (key) {
            case "sdk_smrz_window_ok":
                return StubServer.reply(200, "ok").put("result", new JSONObject().put("title", "请监护人确认")
                        .put("content", "您填写的身份信息未满18周岁，请确认由监护人填写")
                        .put("btn_ok", new JSONObject().put("text", "确认提交"))
                        .put("btn_cancel", new JSONObject().put("text", "返回修改")));
            case "sdk_smrz_window_v2":
                return StubServer.reply(200, "ok").put("result", new JSONObject()
                        .put("content", "根据国家规定，游戏用户需进行实名认证"));
            default:
                return null;
        }
    }
}
