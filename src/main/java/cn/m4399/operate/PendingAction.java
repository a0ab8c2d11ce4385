/*
 * Built from one bubble JSON object: missing strings read as empty and a missing duration as 0.
 * Link, entry and button are made from their sub-objects, which may be absent.
 */
package cn.m4399.operate;

import org.json.JSONObject;

/**
 * A bubble banner: its text with an optional link, a close text counting down {@code duration}
 * seconds, an entry opened by the link and a button.
 */
public class PendingAction {
    public final String text;
    public final String closeText;
    public final int duration;
    public final LinkInfo link;
    public final EntityInfo entry;
    public final ButtonInfo button;

    /**
     * o itself must not be null, because its fields are read straight away; only its sub-objects
     * may be missing.
     */
    public PendingAction(JSONObject o) {
        text = o.optString("text");
        closeText = o.optString("close_text");
        duration = o.optInt("duration");
        link = new LinkInfo(o.optJSONObject("link"));
        entry = new EntityInfo(o.optJSONObject("entry"));
        button = new ButtonInfo(o.optJSONObject("button"));
    }
}
