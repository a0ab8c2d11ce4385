/*
 * Holds the logged-in user's fields, read from a login server reply by parse after isSuccess
 * accepts the reply. toJson writes the same keys that parse reads, so parse(toJson()) restores
 * every field, and toString prints that JSON. Login state is derived, not stored: a non-empty uid
 * and a non-empty state mean logged in. getAccount hands the game a smaller AccountInfo, and
 * updateIdInfo changes only the identity check fields in place.
 */
package cn.m4399.operate;

import android.text.TextUtils;

import cn.m4399.operate.support.network.JsonParser;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The user of the current session as the login server describes it. A user is logged in when
 * it has a uid and a session state.
 */
public class UserInfo implements JsonParser, Serializable {
    public String uid = "";
    public String state = "";
    public String accessToken = "";
    public String token = "";
    public String username = "";
    public String nick = "";
    public String name = "";
    public String avatar = "";
    public String greeting = "";
    public String loginType = "";
    public String channel = "";
    public int type;
    public int bindFlag;
    public int idcardState;
    public boolean idChecked;
    public boolean idcardEditable;
    public int validateState;

    @Override
    public boolean isSuccess(int httpCode, JSONObject json) {
        // The HTTP code is ignored; 100 and 200 in the body both count as success, and a missing
        // code reads as 0 and fails.
        int code = json.optInt("code");
        return code == 100 || code == 200;
    }

    @Override
    public void parse(JSONObject json) {
        uid = json.optString("uid");
        state = json.optString("state");
        accessToken = json.optString("access_token");
        token = json.optString("token");
        username = json.optString("username");
        nick = json.optString("nick");
        // Falls back to nick only when "name" is absent: {"nick":"a"} gives "a", but
        // {"name":"","nick":"a"} gives an empty name. nick is read on the line above, so the
        // fallback sees this reply's value.
        name = json.optString("name", nick);
        avatar = json.optString("avatar");
        greeting = json.optString("greeting");
        loginType = json.optString("login_type");
        channel = json.optString("channel");
        type = json.optInt("type");
        bindFlag = json.optInt("bind_flag");
        idcardState = json.optInt("idcard_state");
        idChecked = json.optBoolean("id_checked");
        idcardEditable = json.optBoolean("idcard_editable");
        validateState = json.optInt("validate_state");
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            // The catch only logs; any keys put before an exception stay in the returned object.
            o.put("uid", uid).put("state", state).put("access_token", accessToken).put("token", token)
                    .put("username", username).put("nick", nick).put("name", name).put("avatar", avatar)
                    .put("greeting", greeting).put("login_type", loginType).put("channel", channel)
                    .put("type", type).put("bind_flag", bindFlag).put("idcard_state", idcardState)
                    .put("id_checked", idChecked).put("idcard_editable", idcardEditable)
                    .put("validate_state", validateState);
        } catch (Exception e) {
            Logger.error(e);
        }
        return o;
    }

    public boolean isLoggedIn() {
        // Example: uid "1" with an empty state is not logged in.
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(state);
    }

    public boolean isLogin() { return isLoggedIn(); }

    /** A user whose session has ended. */
    public boolean isExpired() { return !isLoggedIn(); }

    public String getName() { return name; }

    public String getState() { return state; }

    public String getAvatarUrl() { return avatar; }

    /** The account as it is handed to the game. */
    public AccountInfo getAccount() {
        // Builds a new AccountInfo on each call from the current values; later changes to this
        // user do not reach one already handed out.
        return new AccountInfo(uid, name, accessToken, state, idcardState);
    }

    public void updateIdInfo(int idcardState, boolean idChecked, boolean idcardEditable, int validateState) {
        this.idcardState = idcardState;
        this.idChecked = idChecked;
        this.idcardEditable = idcardEditable;
        this.validateState = validateState;
    }

    @Override
    public String toString() {
        return "UserInfo" + toJson();
    }
}
