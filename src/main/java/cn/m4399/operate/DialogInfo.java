/*
 * Reads a tip dialog's three texts from JSON into final fields.
 */
package cn.m4399.operate;

import org.json.JSONObject;

/**
 * The texts of an anti-addiction tip dialog: title, the warning and the tip below.
 */
public class DialogInfo {
    public final String title;
    public final String destroyText;
    public final String tipText;

    /**
     * Unlike ButtonInfo, a null object isn't checked here, so it makes the constructor throw.
     */
    public DialogInfo(JSONObject o) {
        title = o.optString("title");
        destroyText = o.optString("destroy_text");
        tipText = o.optString("tip");
    }
}
