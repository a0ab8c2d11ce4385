/*
 * Reads the guide dialog's settings from JSON once, though duration and nextKey stay writable
 * afterwards.
 */
package cn.m4399.operate;

import org.json.JSONObject;

/**
 * The guide dialog: a message with a spinner for {@code duration} ms, then the entity
 * stored under {@code nextKey}.
 */
public class LoadingConfig {
    public final String message;
    public final float dimAmount;
    public long duration;
    public String nextKey;

    public LoadingConfig(JSONObject o) {
        message = o.optString("message");
        // A missing "dim" gives 0.5.
        dimAmount = (float) o.optDouble("dim", 0.5);
        // Converts seconds to ms: "duration":3 gives 3000, and a missing value gives 0.
        duration = o.optInt("duration") * 1000L;
        nextKey = o.optString("next");
    }
}
