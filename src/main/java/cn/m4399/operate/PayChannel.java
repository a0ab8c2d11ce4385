/*
 * Reads one channel object from the recharge config into final fields. Missing keys give empty
 * strings, false or 0, except inquiryDuration, which has its own default.
 */
package cn.m4399.operate;

import org.json.JSONObject;

/**
 * A pay channel of the recharge config. Its id is the pay type that the handlers, pages and
 * inquiry rules are keyed by.
 */
public class PayChannel {
    public final String channelId;
    public final String shortName;
    public final String intro;
    public final String title;
    public final boolean maintained;
    public final String maintainedMessage;
    /**
     * Number of inquiries (about one a second) on the inquiry page.
     */
    public final int inquiryDuration;
    private final boolean hideOriginFee;

    PayChannel(JSONObject json) {
        channelId = json.optString("id");
        shortName = json.optString("short_name");
        intro = json.optString("intro");
        title = json.optString("title");
        // A flag is set only by the value 1; any other number, or a missing key, reads as false.
        maintained = json.optInt("maintained") == 1;
        maintainedMessage = json.optString("maintained_msg");
        // Defaults to 5 inquiries when the key is absent or isn't a number.
        inquiryDuration = json.optInt("inquiry_duration", 5);
        hideOriginFee = json.optInt("hide_origin_fee") == 1;
    }

    public boolean hideOriginFee() {
        return hideOriginFee;
    }

    public String getType() {
        return channelId;
    }
}
