/*
 * Reads a window button's three strings from JSON, keeping empty strings for anything absent.
 */
package cn.m4399.operate;

import org.json.JSONObject;

/**
 * A button of an anti-addiction window: its text, the action it runs and the key of the entity
 * that action opens next.
 */
public class ButtonInfo {
    public String text = "";
    public String action = "";
    public String next = "";

    public ButtonInfo() {
    }

    /**
     * A null object leaves every field as an empty string, and optString without a fallback gives
     * an empty string for a missing key, so no field is null.
     */
    public ButtonInfo(JSONObject o) {
        if (o != null) {
            text = o.optString("text");
            action = o.optString("action");
            next = o.optString("next");
        }
    }

    public String getText() {
        return text;
    }
}
