/*
 * Reads a link from JSON; a null object or missing keys leave both fields as empty strings, never
 * null.
 */
package cn.m4399.operate;

import org.json.JSONObject;

/**
 * A link in an anti-addiction window: its text and the page it opens.
 */
public class LinkInfo {
    public String text = "";
    public String url = "";

    public LinkInfo(JSONObject o) {
        if (o != null) {
            text = o.optString("text");
            url = o.optString("url");
        }
    }
}
