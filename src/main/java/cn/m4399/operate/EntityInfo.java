/*
 * Reads a page entry from JSON; a null object leaves the strings empty and targetId at 0.
 */
package cn.m4399.operate;

import org.json.JSONObject;

/**
 * An entry that opens a page: a game-center page when the game center can route to
 * {@code targetId}, else the web page at {@code url}.
 */
public class EntityInfo {
    public String title = "";
    public String url = "";
    public int targetId;
    public String targetParam = "";

    public EntityInfo(JSONObject o) {
        if (o != null) {
            title = o.optString("title");
            url = o.optString("url");
            // optInt gives 0 when target_id is missing or not numeric.
            targetId = o.optInt("target_id");
            targetParam = o.optString("target_param");
        }
    }
}
