package cn.m4399.operate;

import cn.m4399.operate.support.network.JsonParser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The "result" of an anti-addiction heartbeat reply: the next interval (s), the session token,
 * and the reply's other values (handed to the anti-addiction dialogs).
 */
public class HeartbeatResult implements JsonParser {
    public int interval;
    public String token = "";
    public final Map<String, Object> extras = new HashMap<>();
    public JSONObject json = new JSONObject();

    @Override
    public boolean isSuccess(int httpCode, JSONObject json) {
        return json.optJSONObject("result") != null;
    }

    /** Reads the reply, or its "result" object when given the whole reply. */
    @Override
    public void parse(JSONObject result) {
        JSONObject r = result.optJSONObject("result");
        json = r != null ? r : result;
        interval = json.optInt("interval");
        token = json.optString("token");
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            extras.put(key, json.opt(key));
        }
    }
}
