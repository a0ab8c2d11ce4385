/*
 * Holds the verification settings parsed from a server JSON object. parse fills the URL, id,
 * message and first-button config, then maps the numeric "type" to one of the five verify
 * constants. VerifyDialogLauncher reads these fields to choose and build its dialog.
 */
package cn.m4399.operate.account.verify;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerifyModel {

    public static final int SMS_VERIFY = 1;
    public static final int WEB_VERIFY = 2;
    public static final int CLICK_VERIFY = 3;
    public static final int SM_VERIFY = 4;
    public static final int SERVER_SIDE_VERIFY = 5;

    protected String apiUrl;
    protected String abId;
    protected int verifyType;
    protected String message;
    protected String content;
    protected String buttonName;
    protected String buttonFunc;

    /**
     * Missing string fields become empty strings through optString. The button fields stay null
     * when there is no config or the button array is empty.
     */
    public void parse(final JSONObject json, final String message) {
        this.message = message;
        apiUrl = json.optString("url");
        abId = json.optString("ab_id");
        JSONObject config = json.optJSONObject("config");
        if (config != null) {
            this.content = config.optString("content");
            JSONArray buttons = config.optJSONArray("buttons");
            // Only the first button's name and func are kept.
            if (buttons != null && buttons.length() > 0) {
                this.buttonName = buttons.optJSONObject(0).optString("name");
                this.buttonFunc = buttons.optJSONObject(0).optString("func");
            }
        }
        // optInt returns 0 when "type" is missing, so a response without a type is treated as web
        // or click verification.
        final int type = json.optInt("type");
        if (type == 0) {
            // Type 0 is split by the URL. A URL containing "click-get.html" gives CLICK_VERIFY,
            // and any other URL, including an empty one, gives WEB_VERIFY.
            if (apiUrl.contains("click-get.html")) {
                verifyType = CLICK_VERIFY;
            } else {
                verifyType = WEB_VERIFY;
            }
        } else if (type == 1) {
            // sms
            verifyType = SMS_VERIFY;
        } else if (type == 2) {
            verifyType = SM_VERIFY;
        } else if (type == 3) {
            verifyType = SERVER_SIDE_VERIFY;
        } else {
            // Any type other than 0 to 3, for example 7, falls back to SMS verification.
            verifyType = SMS_VERIFY;
        }
    }

    @Override
    public String toString() {
        // Leaves out content and the button fields.
        return "VerifyModel{" +
                "type=" + verifyType +
                ", api='" + apiUrl + '\'' +
                ", abId='" + abId + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
