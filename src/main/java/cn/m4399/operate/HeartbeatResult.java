/*
 * Parses one heartbeat reply into public fields that the anti-addiction flow reads: the scheduling
 * interval and token, several optional window configs, and a key-to-entity map that the guide and
 * force configs point into by key. Each optional window field is null when its object is absent,
 * so callers check for null before showing anything.
 */
package cn.m4399.operate;

import cn.m4399.operate.support.network.JsonParser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The anti-addiction heartbeat's reply: the next interval (s), the session token, the windows to
 * show and the entities that their buttons open, by key.
 */
public class HeartbeatResult implements JsonParser {
    public int interval;
    public String token;
    public ForceInfo force;
    public ActionNotice notice;
    public PopupInfo popup;
    public LoadingConfig guide;
    public PendingAction bubble;
    /** A countdown that a forced reply shows before the entity under {@code forceKey}. */
    public LoadingConfig forceGuide;
    public String forceKey;
    public int forceDelay;
    /** A failed reply that must not count toward the failure dialog. */
    public boolean silent;
    /**
     * Final and only ever added to, so parsing twice into the same object keeps the first reply's
     * entities unless a key repeats.
     */
    public final Map<String, Object> entities = new HashMap<>();

    @Override
    public boolean isSuccess(int httpCode, JSONObject json) {
        // Success means only that a "result" object exists; no code or message is inspected here.
        return json.optJSONObject("result") != null;
    }

    /** Reads the reply's "result" object, given it or the whole reply. */
    @Override
    public void parse(JSONObject result) {
        JSONObject r = result.optJSONObject("result");
        result = r != null ? r : result;
        interval = result.optInt("interval");
        token = result.optString("token");
        JSONObject o = result.optJSONObject("force");
        force = o == null ? null : new ForceInfo(o);
        o = result.optJSONObject("notice");
        notice = o == null ? null : new ActionNotice(o);
        o = result.optJSONObject("popup");
        popup = o == null ? null : new PopupInfo(o);
        o = result.optJSONObject("guide");
        guide = o == null ? null : new LoadingConfig(o);
        o = result.optJSONObject("bubble");
        bubble = o == null ? null : new PendingAction(o);
        o = result.optJSONObject("force_guide");
        forceGuide = o == null ? null : new LoadingConfig(o);
        // Unlike token, which falls back to an empty string, a missing force_key stays null.
        forceKey = result.optString("force_key", null);
        forceDelay = result.optInt("force_delay");
        silent = result.optBoolean("silent");

        JSONObject all = result.optJSONObject("entities");
        if (all != null) {
            for (Iterator<String> keys = all.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONObject e = all.optJSONObject(key);
                // The entity's "type" picks its class; a type with no matching case, including a
                // missing type read as the empty string, returns null and the key is left out.
                Object entity = entity(e.optString("type"), e);
                if (entity != null) {
                    entities.put(key, entity);
                }
            }
        }
    }

    private static Object entity(String type, JSONObject o) {
        switch (type) {
            case "notice":
                return new ActionNotice(o);
            case "bubble":
                return new PendingAction(o);
            case "visitor":
                return new VisitorInfo(o);
            case "force":
                return new ForceInfo(o);
            case "popup":
                return new PopupInfo(o);
            default:
                return null;
        }
    }
}
