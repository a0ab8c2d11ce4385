/*
 * Holds the display model of the guest real-name dialog, parsed from a server JSON object or built
 * with local defaults. Form labels and hints start from string resources and keep them when the
 * JSON lacks their keys, while title, tips and nested entries are replaced outright. Nested
 * entries come from optJSONObject, so an absent key yields an entry built from null rather than a
 * null field.
 */
package cn.m4399.operate;

import org.json.JSONObject;

/**
 * The guest real-name window: the texts and links around the name and ID form, and its buttons.
 * Built without a server object, it holds the form's own labels and an empty close button.
 */
public class ActionNotice {
    public String title = "";
    public String warnTip = "";
    public int warnIconFlag;
    public String nameLabel = Res.getString("m4399_ope_anti_name_label");
    public String identifyLabel = Res.getString("m4399_ope_anti_identify_label");
    public String nameHint = Res.getString("m4399_ope_anti_name_hint");
    public String identifyHint = Res.getString("m4399_ope_anti_identify_hint");
    public String tip = "";
    public float dimAmount = 0.5f;
    /**
     * Every nested entry starts non-null, so readers need no null checks even when no JSON was
     * given.
     */
    public EntityInfo foreignEntry = new EntityInfo(null);
    public EntityInfo linkEntry = new EntityInfo(null);
    public ButtonInfo commitButton = new ButtonInfo();
    public LinkInfo destroyTip = new LinkInfo(null);
    public ButtonInfo closeButton = new ButtonInfo();
    public NoticeItem nextItem = new NoticeItem(null);
    public NoticeItem callbackNextItem = new NoticeItem(null);

    /**
     * The account row under the form; a {@link ButtonInfo} whose row may be hidden.
     */
    public static class NoticeItem extends ButtonInfo {
        public boolean visible;

        NoticeItem(JSONObject o) {
            super(o);
            // Hidden unless the JSON marks it visible; a null object or a missing key gives false.
            visible = o != null && o.optBoolean("visible");
        }
    }

    public ActionNotice() {
        commitButton.text = Res.getString("m4399_ope_anti_commit");
    }

    public ActionNotice(JSONObject o) {
        // this() runs first so that the resource defaults exist for the optString fallbacks below
        // to return.
        this();
        title = o.optString("title");
        warnTip = o.optString("warn_tip");
        warnIconFlag = o.optInt("warn_icon");
        nameLabel = o.optString("name_label", nameLabel);
        identifyLabel = o.optString("identify_label", identifyLabel);
        nameHint = o.optString("name_hint", nameHint);
        identifyHint = o.optString("identify_hint", identifyHint);
        tip = o.optString("tip");
        // optDouble keeps the current 0.5 when "dim" is absent or not a number.
        dimAmount = (float) o.optDouble("dim", dimAmount);
        foreignEntry = new EntityInfo(o.optJSONObject("foreign"));
        linkEntry = new EntityInfo(o.optJSONObject("link"));
        commitButton = new ButtonInfo(o.optJSONObject("commit"));
        destroyTip = new LinkInfo(o.optJSONObject("destroy"));
        closeButton = new ButtonInfo(o.optJSONObject("close"));
        nextItem = new NoticeItem(o.optJSONObject("next"));
        callbackNextItem = new NoticeItem(o.optJSONObject("callback_next"));
    }

    /**
     * The notice text, shown as the window's title.
     */
    public void setText(String text) {
        title = text;
    }
}
