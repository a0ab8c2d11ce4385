/*
 * Reads the review window's JSON into final fields in one constructor. Links, buttons and the
 * account row are built from sub-objects, and the close and account objects each feed two fields
 * that read the same data.
 */
package cn.m4399.operate;

import org.json.JSONObject;

/**
 * The manual-review window: content, warning, tip, the foreign-ID, feedback and review links,
 * a footer, and its close and account buttons.
 */
public class PopupInfo {
    public final String content;
    public final String warnText;
    public final int warnIconType;
    public final String tip;
    public final float dimAmount;
    public final LinkInfo foreignLink;
    public final LinkInfo feedbackLink;
    public final LinkInfo reviewLink;
    public final LinkInfo footer;
    /** The close button: its link shows the icon, its action runs on a tap. */
    public final LinkInfo closeInfo;
    public final ButtonInfo closeButton;
    /** The account row: shown as {@code account}, acting as {@code accountButton}. */
    public final AccountInfo account;
    public final ButtonInfo accountButton;

    public static class AccountInfo {
        public final boolean visible;
        public final String name;

        AccountInfo(JSONObject o) {
            // A missing account object gives a hidden row with an empty name, so name is never
            // null.
            visible = o != null && o.optBoolean("visible");
            name = o == null ? "" : o.optString("text");
        }
    }

    /**
     * o must be non-null; only its sub-objects may be missing.
     */
    public PopupInfo(JSONObject o) {
        content = o.optString("content");
        warnText = o.optString("warn_tip");
        warnIconType = o.optInt("warn_icon");
        tip = o.optString("tip");
        // Defaults to 0.5 when absent, and the double is narrowed to float.
        dimAmount = (float) o.optDouble("dim", 0.5);
        foreignLink = new LinkInfo(o.optJSONObject("foreign"));
        feedbackLink = new LinkInfo(o.optJSONObject("feedback"));
        reviewLink = new LinkInfo(o.optJSONObject("review"));
        footer = new LinkInfo(o.optJSONObject("footer"));
        // closeInfo and closeButton read the same close object, one as a link and one as a button.
        closeInfo = new LinkInfo(o.optJSONObject("close"));
        closeButton = new ButtonInfo(o.optJSONObject("close"));
        account = new AccountInfo(o.optJSONObject("account"));
        accountButton = new ButtonInfo(o.optJSONObject("account"));
    }
}
