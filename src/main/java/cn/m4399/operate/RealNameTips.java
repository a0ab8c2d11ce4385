/*
 * Parser for the guardian-confirm label reply: isSuccess needs code 200 and a result object, and
 * parse fills the title, content and two buttons. The getters return null until parse has run.
 */
package cn.m4399.operate;

import cn.m4399.operate.support.network.JsonParser;

import org.json.JSONObject;

/**
 * The label that asks a minor's guardian to confirm the real-name data: title, content and the
 * confirm and cancel buttons.
 */
public class RealNameTips implements JsonParser {
    private String title;
    private String content;
    private ButtonInfo confirmButton;
    private ButtonInfo cancelButton;

    @Override
    public boolean isSuccess(int httpCode, JSONObject json) {
        return json.optInt("code") == 200 && json.optJSONObject("result") != null;
    }

    @Override
    public void parse(JSONObject json) {
        // Reads from result when that key is present and otherwise treats the object itself as the
        // data, so it works on either the whole reply or just its result.
        JSONObject result = json.has("result") ? json.optJSONObject("result") : json;
        title = result.optString("title");
        content = result.optString("content");
        // Missing button objects are still passed to ButtonInfo, so both buttons are non-null
        // after parse.
        confirmButton = new ButtonInfo(result.optJSONObject("btn_ok"));
        cancelButton = new ButtonInfo(result.optJSONObject("btn_cancel"));
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public ButtonInfo getConfirmButton() {
        return confirmButton;
    }

    public ButtonInfo getCancelButton() {
        return cancelButton;
    }
}
