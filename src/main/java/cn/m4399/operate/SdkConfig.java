/*
 * Holds the SDK feature configuration read from a config server reply, one final holder object per
 * feature that parse fills in place. The network layer calls isSuccess on the reply and then parse
 * on the same object; parse reads each part from the top level of the object it is given. Every
 * part goes through part(), so an absent or non-object part reads as an empty object and its
 * fields fall to the optX defaults: false, 0 or an empty string. A few values instead keep their
 * current value when their key is missing, which matters when parse runs more than once.
 */
package cn.m4399.operate;

import cn.m4399.operate.support.network.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's configuration from the config server ({@code /openapiv2/conf.html}, func "init"):
 * one part a feature. Missing parts keep their defaults (features off).
 */
public class SdkConfig implements JsonParser {

    public static class Switch {
        public boolean enabled;

        void parse(JSONObject o) {
            // Falls back to the current value, so a missing "enabled" keeps what an earlier parse
            // set, and stays false on a fresh object.
            enabled = o.optBoolean("enabled", enabled);
        }
    }

    public static class UpgradeConfig extends Switch {
        public boolean noticeEnabled;
        public String title = "";
        public String content = "";
        public String confirmText = "";

        @Override
        void parse(JSONObject o) {
            super.parse(o);
            // Unlike enabled, these fields reset on every parse: a missing key gives false or an
            // empty string even when an earlier parse had set it.
            noticeEnabled = o.optBoolean("notice_enabled");
            title = o.optString("title");
            content = o.optString("content");
            confirmText = o.optString("confirm_text");
        }
    }

    public static class ActivationConfig extends Switch {
        public boolean allowDirect;
        public boolean directLaunch;
        public int type;
        public String title = "", cdkText = "", confirmText = "";
        public String launchTitle = "", launchButtonText = "", launchUrl = "";
        public String firstId = "", secondId = "", url = "", gameId = "", gameUrl = "", extra = "", link = "";

        public boolean isDirectLaunch() {
            return directLaunch;
        }

        @Override
        void parse(JSONObject o) {
            super.parse(o);
            allowDirect = o.optBoolean("allow_direct");
            directLaunch = o.optBoolean("direct_launch");
            // optInt gives 0 when "type" is missing or not a number.
            type = o.optInt("type");
            title = o.optString("title");
            cdkText = o.optString("cdk_text");
            confirmText = o.optString("confirm_text");
            launchTitle = o.optString("launch_title");
            launchButtonText = o.optString("launch_button_text");
            launchUrl = o.optString("launch_url");
            firstId = o.optString("first_id");
            secondId = o.optString("second_id");
            url = o.optString("url");
            gameId = o.optString("game_id");
            gameUrl = o.optString("game_url");
            extra = o.optString("extra");
            link = o.optString("link");
        }
    }

    public static class ReturnConfig {
        public String returnUrl = "";
    }

    public static class AccountConfig {
        public String agreementVersion = "";
        public boolean dismissIntercept;
        public boolean interceptEnabled;
        public boolean switchLimited;
    }

    public static class LoginConfig {
        public boolean useOauthAction;
        public boolean useSwitchAction;
        public String unicomAppId = "";
        public String unicomAppSecret = "";
    }

    public static class ServiceConfig extends Switch {
        public String url = "";
    }

    public static class GameBoxConfig {
        public String downloadUrl = "";
        public String giftId = "";
        public String forumId = "";
    }

    /** Anti-addiction heartbeat: product id, reply-sign salt, whether a sign is required, interval (s). */
    public static class HeartbeatConfig {
        public String ptid = "";
        public String salt = "";
        public boolean signRequired;
        /**
         * Used when the heartbeat part has no "interval"; parse then keeps the current value, so a
         * reply without it leaves 60 on a fresh object.
         */
        public int interval = 60;
    }

    /** What to do when heartbeats fail: whether to show a dialog, after how many failures, its text and buttons. */
    public static class AntiConfig {
        public boolean dialogEnabled;
        /**
         * Kept by parse when "max_failures" is missing, in the same way as heartbeat.interval.
         */
        public int maxFailures = 3;
        public String title = "";
        public String message = "";
        /**
         * Null until a reply carries a "buttons" array; a later reply without one leaves the
         * previous array in place.
         */
        public AntiRule[] buttons;

        public static class AntiRule {
            public String action;
            public String text;
        }
    }

    public final UpgradeConfig upgrade = new UpgradeConfig();
    public final Switch quickCheck = new Switch();
    public final Switch recharge = new Switch();
    public final Switch padCheck = new Switch();
    public final Switch exclusiveStat = new Switch();
    public final ActivationConfig activation = new ActivationConfig();
    public final ReturnConfig returnConfig = new ReturnConfig();
    public final AccountConfig account = new AccountConfig();
    public final LoginConfig login = new LoginConfig();
    public final ServiceConfig service = new ServiceConfig();
    public final GameBoxConfig gameBox = new GameBoxConfig();
    /**
     * Another name for gameBox, the same object, so values parse writes to gameBox are read
     * through box too.
     */
    public final GameBoxConfig box = gameBox;
    public final HeartbeatConfig heartbeat = new HeartbeatConfig();
    public final AntiConfig anti = new AntiConfig();
    public final GameConfig gameInfo = new GameConfig();
    public final Circle circle = new Circle();

    /** The game as the server knows it. */
    public static class GameConfig {
        public String appId = "";
        public String gameKey = "";
        public String clientId = "";
        public String gameId = "";
    }

    public final Coupon coupon = new Coupon();
    /** The user center page, opened from the floating ball. */
    public final Coupon userCenter = new Coupon();

    public static class Circle {
        public String id = "";
    }

    public static class Coupon {
        public String url = "";
    }

    @Override
    public boolean isSuccess(int httpCode, JSONObject json) {
        // Ignores the HTTP status; the check is set up to expect 200 under "code" and to require a
        // "result" key in the body.
        return new JsonChecker().expect(200, "code").requireKey("result").check(json);
    }

    @Override
    public void parse(JSONObject json) {
        upgrade.parse(part(json, "upgrade"));
        quickCheck.parse(part(json, "quick_check"));
        recharge.parse(part(json, "recharge"));
        padCheck.parse(part(json, "pad_check"));
        exclusiveStat.parse(part(json, "exclusive_stat"));
        activation.parse(part(json, "activation"));
        // ReturnConfig has no parse method, so its one field is read here. The same holds for
        // account, login, game box, game, circle, coupon, user center, heartbeat and anti below.
        returnConfig.returnUrl = part(json, "return").optString("url");

        JSONObject o = part(json, "account");
        account.agreementVersion = o.optString("agreement_version");
        account.dismissIntercept = o.optBoolean("dismiss_intercept");
        account.interceptEnabled = o.optBoolean("intercept_enabled");
        account.switchLimited = o.optBoolean("switch_limited");

        o = part(json, "login");
        login.useOauthAction = o.optBoolean("use_oauth_action");
        login.useSwitchAction = o.optBoolean("use_switch_action");
        login.unicomAppId = o.optString("unicom_app_id");
        login.unicomAppSecret = o.optString("unicom_app_secret");

        o = part(json, "service");
        // ServiceConfig does not override parse, so this sets only enabled; its url is read on the
        // next line.
        service.parse(o);
        service.url = o.optString("url");

        o = part(json, "game_box");
        gameBox.downloadUrl = o.optString("download_url");
        gameBox.giftId = o.optString("gift_id");
        gameBox.forumId = o.optString("forum_id");

        // Each line calls part again on the same "game" key; a missing part yields a new empty
        // object each time, so all four fields become empty.
        gameInfo.appId = part(json, "game").optString("app_id");
        gameInfo.gameKey = part(json, "game").optString("game_key");
        gameInfo.clientId = part(json, "game").optString("client_id");
        gameInfo.gameId = part(json, "game").optString("game_id");
        circle.id = part(json, "circle").optString("id");
        coupon.url = part(json, "coupon").optString("url");
        userCenter.url = part(json, "user_center").optString("url");

        o = part(json, "heartbeat");
        heartbeat.ptid = o.optString("ptid");
        heartbeat.salt = o.optString("salt");
        heartbeat.signRequired = o.optBoolean("sign_required");
        // Example: {"interval":30} gives 30; a part without "interval" keeps the current value,
        // which is 60 on a fresh object.
        heartbeat.interval = o.optInt("interval", heartbeat.interval);

        o = part(json, "anti");
        anti.dialogEnabled = o.optBoolean("dialog_enabled");
        anti.maxFailures = o.optInt("max_failures", anti.maxFailures);
        anti.title = o.optString("title");
        anti.message = o.optString("message");
        JSONArray buttons = o.optJSONArray("buttons");
        if (buttons != null) {
            // The array is replaced whole and sized to the reply, so old buttons never mix with
            // new ones.
            anti.buttons = new AntiConfig.AntiRule[buttons.length()];
            for (int i = 0; i < buttons.length(); i++) {
                JSONObject b = buttons.optJSONObject(i);
                AntiConfig.AntiRule rule = new AntiConfig.AntiRule();
                // An entry that is not an object still gets a rule, with null action and text, so
                // indexes match the reply. For example, [{"action":"a","text":"OK"}, 5] gives two
                // rules, and the second is empty.
                rule.action = b == null ? null : b.optString("action");
                rule.text = b == null ? null : b.optString("text");
                anti.buttons[i] = rule;
            }
        }
    }

    private static JSONObject part(JSONObject json, String key) {
        // optJSONObject returns null for a missing key or a non-object value; the empty object
        // takes its place so callers never check for null.
        JSONObject o = json.optJSONObject(key);
        return o == null ? new JSONObject() : o;
    }
}
