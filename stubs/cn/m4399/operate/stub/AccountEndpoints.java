/*
 * Stand-in for the platform's account server (login, sessions, tokens, verification, notices),
 * registered in StubServer for the paths of PATHS and the account labels of label-index.html.
 * It holds accounts that a test adds, the sessions ("state") and refresh tokens it hands out,
 * and the SMS codes it "sends"; each reply is computed from the request and that state.
 */
package cn.m4399.operate.stub;

import android.net.Uri;

import cn.m4399.operate.ParamSigner;
import cn.m4399.operate.SignUtils;

import com.unicom.xiaowo.account.shield.UniAccountHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountEndpoints {
    static final String[] PATHS = {"/openapiv2/oauth.html", "/openapiv2/oauth-page.html",
            "/openapi/oauth-callback.html", "/openapiv2/oauth-getinfobyrefresh.html",
            "/openapiv2/oauth-out.html", "/openapiv2/protocol-notice.html",
            "/openapiv2/oauth-syncGameUser.html", "/openapiv2/oauth-geturl.html",
            "/openapiv2/oauth-captcha.html", "/openapiv2/oauth-doPhoneValidate.html",
            "/openapiv2/oauth-quickLogin.html", "/openapiv2/complaint-notice.html",
            "/openapiv2/complaint-closeNotice.html"};

    static final String PAGE = "https://m.api.example/openapiv2/oauth-page.html";
    static final String PAGE_BACKUP = "https://m2.api.example/openapiv2/oauth-page.html";
    static final String CALLBACK = "https://m.api.example/openapi/oauth-callback.html";

    static class Account {
        String uid, username, password, nick, phone;
        boolean needsCaptcha, needsSync;
    }

    // Read and written by the queue's two network threads and the test's thread.
    static final Map<String, Account> accounts = Collections.synchronizedMap(new LinkedHashMap<String, Account>());
    static final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<String, String>());
    static final Map<String, String> refreshTokens = Collections.synchronizedMap(new HashMap<String, String>());
    static final Map<String, String> smsCodes = Collections.synchronizedMap(new HashMap<String, String>());
    static final List<String> closedNotices = new CopyOnWriteArrayList<>();
    static String protocolVersion = "1";
    static volatile boolean pagesDown;
    static volatile String notice;

    /** A new server starts with no accounts. */
    static void register(StubServer server) {
        reset();
        StubServer.Endpoint endpoint = new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                return handle(call.url, call.params);
            }
        };
        for (String path : PATHS) {
            server.register(path, endpoint);
        }
        server.register("/openapiv2/label-index.html", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                return label(call.param("key"));
            }
        });
    }

    public static void reset() {
        accounts.clear();
        sessions.clear();
        refreshTokens.clear();
        smsCodes.clear();
        closedNotices.clear();
        pagesDown = false;
        notice = null;
    }

    /** Registers an account; returns its uid. */
    public static String addAccount(String username, String password, String phone) {
        Account a = new Account();
        a.uid = String.valueOf(100000 + accounts.size());
        a.username = username;
        a.password = password;
        a.nick = username;
        a.phone = phone;
        accounts.put(username, a);
        return a.uid;
    }

    public static void requireCaptcha(String username) {
        accounts.get(username).needsCaptcha = true;
    }

    public static void requireSync(String username) {
        accounts.get(username).needsSync = true;
    }

    /** A session as a login gives it, e.g. one that a device stored before. */
    public static String openSession(String username) {
        String state = UUID.randomUUID().toString();
        sessions.put(state, username);
        return state;
    }

    public static void expireSession(String state) {
        sessions.remove(state);
    }

    public static boolean hasSession(String state) {
        return sessions.containsKey(state);
    }

    /** The refresh token that the game-center app holds for the account. */
    public static String refreshTokenOf(String username) {
        String token = UUID.randomUUID().toString();
        refreshTokens.put(token, username);
        return token;
    }

    /** The code of the last SMS "sent" to the phone. */
    public static String smsCodeOf(String phone) {
        return smsCodes.get(phone);
    }

    /** The URL the login page goes to once the user submits it (what the page script does). */
    public static String pageSubmit(String username, String password) {
        return Uri.parse(CALLBACK).buildUpon().appendQueryParameter("username", username)
                .appendQueryParameter("password", password).build().toString();
    }

    public static void setPagesDown(boolean down) {
        pagesDown = down;
    }

    public static void setNotice(String title, String content) {
        notice = title + "\n" + content;
    }

    public static List<String> closedNotices() {
        return closedNotices;
    }

    /** The label texts of the account area, by key; null for another key. */
    public static JSONObject label(String key) throws JSONException {
        switch (key) {
            case "sdk_login_window":
                return ok(new JSONObject().put("content", "登录即表示同意《用户协议》").put("tips", "")
                        .put("btn_ok", button("同意", "ok")).put("btn_cancel", button("不同意", "cancel")));
            case "sdk_login_popup":
                return ok(new JSONObject().put("title", "请登录").put("content", "登录后继续游戏")
                        .put("buttons", new JSONArray().put(button("去登录", "login"))));
            case "sdk_third_login_swith":
                return ok(new JSONObject().put("func_switch", 1));
            case "sdk_third_login_btn":
                return ok(new JSONObject().put("other_login", "手机号登录").put("account_login", "账号登录"));
            case "sdk_captcha_sms":
                return ok(new JSONObject().put("tips", "请输入账号绑定的安全手机号"));
            default:
                return null;
        }
    }

    /** The reply to an account endpoint, or null when the path is not one. */
    public static JSONObject handle(String url, Map<String, String> params) throws JSONException {
        String path = Uri.parse(url).getPath();
        switch (path) {
            case "/openapiv2/oauth.html":
                return oauth(params);
            case "/openapiv2/oauth-page.html":
                return pagesDown ? null : ok(new JSONObject());
            case "/openapi/oauth-callback.html":
                return callback(params);
            case "/openapiv2/oauth-getinfobyrefresh.html":
                return byRefreshToken(params);
            case "/openapiv2/oauth-out.html":
                sessions.remove(params.get("state"));
                return ok(new JSONObject());
            case "/openapiv2/protocol-notice.html":
                return protocolVersion.equals(params.get("protocol")) ? StubServer.reply(10601, "已同意")
                        : ok(new JSONObject().put("title", "用户协议更新").put("content", "请阅读新版协议")
                        .put("version", protocolVersion)
                        .put("buttons", new JSONArray().put(button("同意", "ok")).put(button("不同意", "cancel"))));
            case "/openapiv2/oauth-syncGameUser.html":
                Account synced = accountOfState(params.get("state"));
                if (synced == null) {
                    return StubServer.reply(607, "登录已失效");
                }
                synced.needsSync = false;
                return user(200, synced, params.get("state"));
            case "/openapiv2/oauth-geturl.html":
                return accountOfState(params.get("state")) == null ? StubServer.reply(607, "登录已失效")
                        : ok(new JSONObject().put("url", PAGE + "?type=" + params.get("type"))
                        .put("url_backup", PAGE_BACKUP + "?type=" + params.get("type")));
            case "/openapiv2/oauth-captcha.html":
                return captcha(params);
            case "/openapiv2/oauth-doPhoneValidate.html":
                return phoneValidate(params);
            case "/openapiv2/oauth-quickLogin.html":
                return quickLogin(params);
            case "/openapiv2/complaint-notice.html":
                if (notice == null || closedNotices.contains(String.valueOf(notice.hashCode()))) {
                    return StubServer.reply(10605, "无公告");
                }
                String[] parts = notice.split("\n", 2);
                return ok(new JSONObject().put("id", notice.hashCode()).put("title", parts[0])
                        .put("content", parts[1]));
            case "/openapiv2/complaint-closeNotice.html":
                closedNotices.add(params.get("nid"));
                return ok(new JSONObject());
            default:
                return null;
        }
    }

    private static JSONObject oauth(Map<String, String> params) throws JSONException {
        Account a = accountOfState(params.get("state"));
        if (a == null && params.get("state") != null && params.get("usernames") == null) {
            return StubServer.reply(401, "登录已失效，请重新登录");
        }
        if (a != null) {
            if (a.needsSync) {
                JSONObject user = user(200, a, params.get("state")).getJSONObject("result");
                return StubServer.reply(102, "请同步账号").put("user", user)
                        .put("config", new JSONObject().put("title", "同步账号")
                                .put("content", "将游戏进度同步到该账号").put("account", a.username)
                                .put("nickname", a.nick).put("btn_ok", button("同步", "ok")));
            }
            return user(200, a, params.get("state"));
        }
        String query = "?device=" + Uri.encode(params.get("device")) + "&usernames="
                + Uri.encode(params.get("usernames") == null ? "" : params.get("usernames"));
        return StubServer.reply(607, "请登录")
                .put("login_url", PAGE + query).put("login_url_backup", PAGE_BACKUP + query)
                .put("login_url_phone", PAGE + query + "&type=phone")
                .put("login_url_backup_phone", PAGE_BACKUP + query + "&type=phone");
    }

    private static JSONObject callback(Map<String, String> params) throws JSONException {
        Account a = accounts.get(params.get("username"));
        if (a == null || !a.password.equals(params.get("password"))) {
            return StubServer.reply(10203, "账号或密码错误");
        }
        return login(a, params);
    }

    private static JSONObject byRefreshToken(Map<String, String> params) throws JSONException {
        Account a = accounts.get(refreshTokens.get(params.get("refresh_token")));
        return a == null ? StubServer.reply(10204, "授权已失效") : login(a, params);
    }

    /**
     * A session for the account, unless it asks for verification that the request lacks; its login type tells
     * how the user logged in: "4399" with the account's password, "refresh_token" with a token from another app.
     */
    private static JSONObject login(Account a, Map<String, String> params) throws JSONException {
        if (a.needsCaptcha && !captchaPassed(a, params.get("captcha"))) {
            return StubServer.reply(101, "请先完成安全验证")
                    .put("user", new JSONObject().put("uid", a.uid).put("username", a.username))
                    .put("type", 1).put("url", "");
        }
        JSONObject reply = user(200, a, openSession(a.username));
        reply.getJSONObject("result").put("login_type", params.containsKey("password") ? "4399" : "refresh_token");
        return reply;
    }

    private static boolean captchaPassed(Account a, String captcha) throws JSONException {
        if (captcha == null) {
            return false;
        }
        JSONObject answer = new JSONObject(captcha);
        String code = smsCodes.get(a.phone);
        return a.phone.equals(answer.optString("phone")) && code != null && code.equals(answer.optString("sms_code"));
    }

    private static Account accountOfPhone(String signedPhone) {
        for (Account a : accounts.values()) {
            if (a.phone != null && ParamSigner.sign("TiXOU", a.phone).equals(signedPhone)) {
                return a;
            }
        }
        return null;
    }

    private static JSONObject captcha(Map<String, String> params) throws JSONException {
        Account a = accountOfPhone(params.get("phone"));
        if (a == null) {
            return StubServer.reply(10301, "该手机号不是安全手机").put("config", new JSONObject()
                    .put("content", "该手机号不是账号绑定的安全手机").put("buttons",
                            new JSONArray().put(button("知道了", "exit_popup"))));
        }
        smsCodes.put(a.phone, String.valueOf(100000 + new Random().nextInt(900000)));
        return ok(new JSONObject());
    }

    private static JSONObject phoneValidate(Map<String, String> params) throws JSONException {
        Account a = accountOfPhone(params.get("phone"));
        if (a == null || !params.get("sms_code").equals(smsCodes.get(a.phone))) {
            return StubServer.reply(10302, "验证码错误");
        }
        return StubServer.reply(200, "验证成功");
    }

    private static JSONObject quickLogin(Map<String, String> params) throws JSONException {
        String token = params.get("accessToken");
        String sign = SignUtils.sign(token, params.get("clientId"), params.get("packageName"),
                params.get("username"));
        String phone = UniAccountHelper.getInstance().phoneOfAccessCode(token);
        if (!sign.equals(params.get("sign")) || phone == null) {
            return StubServer.reply(10205, "一键登录授权无效");
        }
        List<Account> bound = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone) && (params.get("username").isEmpty()
                    || params.get("username").equals(a.username))) {
                bound.add(a);
            }
        }
        if (bound.isEmpty()) {
            return StubServer.reply(10206, "该手机号未注册");
        }
        if (bound.size() == 1) {
            return ok(new JSONObject().put("refresh_token", refreshTokenOf(bound.get(0).username))
                    .put("channel", "quick"));
        }
        JSONArray list = new JSONArray();
        for (Account a : bound) {
            list.put(new JSONObject().put("username", a.username).put("nick", a.nick).put("avatar", ""));
        }
        return StubServer.reply(201, "请选择账号").put("result", new JSONObject().put("accounts", list));
    }

    static Account accountOfState(String state) {
        return state == null ? null : accounts.get(sessions.get(state));
    }

    static JSONObject user(int code, Account a, String state) throws JSONException {
        return StubServer.reply(code, "ok").put("result", new JSONObject().put("uid", a.uid).put("state", state)
                .put("username", a.username).put("nick", a.nick).put("name", a.nick)
                .put("token", state).put("access_token", state).put("type", 1)
                .put("greeting", "欢迎回来，" + a.nick));
    }

    private static JSONObject button(String name, String func) throws JSONException {
        return new JSONObject().put("name", name).put("func", func);
    }

    private static JSONObject ok(JSONObject result) throws JSONException {
        return StubServer.reply(200, "ok").put("result", result);
    }
}
