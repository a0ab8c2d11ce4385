/*
 * Reads the forced anti-addiction dialog from a JSON object once, into fields that never change
 * afterwards; missing strings become empty and a missing immediate flag becomes false.
 */
package cn.m4399.operate;

import org.json.JSONObject;

/**
 * The forced anti-addiction dialog: title, content, an entry link and two buttons.
 * {@code immediate} asks to close every other anti window and show this one at once.
 */
public class ForceInfo {
    public final String title;
    public final String content;
    public final EntityInfo entry;
    public final boolean immediate;
    private final ButtonInfo positive;
    private final ButtonInfo negative;

    public ForceInfo(JSONObject o) {
        title = o.optString("title");
        content = o.optString("content");
        // Built even when the reply has no "entry" object, in which case EntityInfo is handed
        // null; the two buttons below are built the same way.
        entry = new EntityInfo(o.optJSONObject("entry"));
        immediate = o.optBoolean("immediate");
        positive = new ButtonInfo(o.optJSONObject("positive"));
        negative = new ButtonInfo(o.optJSONObject("negative"));
    }

    public ButtonInfo getPositiveButton() {
        return positive;
    }

    public ButtonInfo getNegativeButton() {
        return negative;
    }
}
