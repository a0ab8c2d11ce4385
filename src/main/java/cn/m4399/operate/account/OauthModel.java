/*
 * Parses the oauth and login page reply. isSuccess(int, JSONObject) stores code and message, and
 * parse switches on that code, so it must run first on the same object. Codes 100 and 200 carry a
 * finished user, 101, 103 and 104 carry a VerifyModel, 102 and 10219 carry a sync dialog
 * configuration, and 607 and 608 carry web and SMS login URLs.
 */
package cn.m4399.operate.account;

import android.text.TextUtils;

import cn.m4399.operate.Res;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.account.verify.VerifyModel;
import cn.m4399.operate.support.network.JsonParser;

import java.io.Serializable;

import org.json.JSONObject;

public class OauthModel implements JsonParser, Serializable {
    int code;
    String message;
    UserInfo user;
    VerifyModel verifyModel;
    DialogConfig syncUiModel;
    String webMainUrl;
    String webBackupUrl;
    String smsMainUrl;
    String smsBackupUrl;

    /**
     * A missing code reads as 0 and fails, as does any unlisted code such as 404.
     */
    @Override
    public boolean isSuccess(int status, JSONObject json) {
        code = json.optInt("code");
        message = json.optString("message");
        return code == 200
                || code == 100
                || code == 101
                || code == 102
                || code == 10219
                || code == 103
                || code == 104
                || code == 607
                || code == 608;
    }

    public boolean needsVerify() {
        return code == 101
                || code == 103
                || code == 104;
    }

    /**
     * Narrower than the parser check: 607 and 608 parse but return false here.
     */
    public boolean isSuccess() {
        return code == 100 || code == 200;
    }

    @Override
    public String toString() {
        return "OauthModel{" +
                ", code=" + code +
                ", user=" + user +
                ", verifyModel=" + verifyModel +
                ", syncUiModel=" + syncUiModel +
                ", webMainUrl='" + webMainUrl + '\'' +
                ", webBackupUrl='" + webBackupUrl + '\'' +
                ", smsMainUrl='" + smsMainUrl + '\'' +
                ", smsBackupUrl='" + smsBackupUrl + '\'' +
                '}';
    }

    @Override
    public void parse(JSONObject json) {
        // user is a new UserInfo on every parse and is left unparsed for codes without user data,
        // so it is never null afterwards.
        user = new UserInfo();
        switch (code) {
            case 100:
            case 200:
                user.parse(json);
                break;
            case 101:
                // Unlike 100 and 200, the user here is nested under "user" and may be absent.
                JSONObject resultObj = json.optJSONObject("user");
                if (resultObj != null) {
                    user.parse(resultObj);
                }

                verifyModel = new VerifyModel();
                verifyModel.parse(json, message);
                break;
            case 102:
            case 10219:
                resultObj = json.optJSONObject("user");
                if (resultObj != null) {
                    user.parse(resultObj);
                }

                syncUiModel = new DialogConfig();
                // Without config, DialogConfig.parse is skipped and its fields, buttonName
                // included, stay null.
                resultObj = json.optJSONObject("config");
                if (resultObj != null) {
                    syncUiModel.parse(resultObj);
                }
                break;
            case 103:
            case 104:
                verifyModel = new VerifyModel();
                verifyModel.parse(json, message);
                break;
            case 607:
            case 608:
                // optString gives "" for missing keys, so absent URLs become empty strings, not
                // null.
                webMainUrl = json.optString("login_url");
                webBackupUrl = json.optString("login_url_backup");
                smsMainUrl = json.optString("login_url_phone");
                smsBackupUrl = json.optString("login_url_backup_phone");
                break;
        }
    }

    public boolean needsSyncConfig() {
        return code == 102 || code == 10219;
    }

    /**
     * Missing text keys read as "". A missing or empty button name falls back to the confirm
     * string.
     */
    static class DialogConfig {
        String title;
        String content;
        String account;
        String nickname;
        String buttonName;

        void parse(JSONObject json) {
            title = json.optString("title", "");
            content = json.optString("content", "");
            account = json.optString("account", "");
            nickname = json.optString("nickname", "");

            JSONObject okActionConfig = json.optJSONObject("btn_ok");
            if (okActionConfig != null) {
                buttonName = okActionConfig.optString("name", "");
            }

            if (TextUtils.isEmpty(buttonName)) {
                buttonName = Res.string(Res.stringId("m4399_action_confirm"));
            }
        }
    }
}
