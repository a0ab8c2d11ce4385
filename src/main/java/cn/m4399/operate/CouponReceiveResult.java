/*
 * A response parser that accepts any non-null JSON body and keeps it whole. getJson, json and
 * getResult all return that same object, and getNoticeText reads its "content" field.
 */
package cn.m4399.operate;

import cn.m4399.operate.support.network.JsonParser;

import org.json.JSONObject;

/**
 * A JSON reply kept as it came: any JSON body is accepted; callers read its code and fields.
 */
public class CouponReceiveResult implements JsonParser {
    /**
     * Starts as an empty object, so the getters return a usable object before parse runs.
     */
    private JSONObject json = new JSONObject();

    @Override
    public boolean isSuccess(int httpCode, JSONObject json) {
        return json != null;
    }

    @Override
    public void parse(JSONObject json) {
        this.json = json;
    }

    /** The reply's "result" object, or the whole body when it has none. */
    public JSONObject getJson() { return json; }

    public JSONObject json() { return json; }

    public JSONObject getResult() { return json; }

    /** The text of a label reply: its result's "content". */
    public String getNoticeText() {
        return json.optString("content");
    }
}
