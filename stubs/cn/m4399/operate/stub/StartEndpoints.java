/*
 * Stand-in for the start-up servers:
 *   /openapiv2/device-register.html: keeps each registered device (by device id), with its model,
 *   system, package, version and game key; a request without device or game key is refused.
 *   /pad/play-time.html (the game-center app's report URL): adds each report's duration to the
 *   play time of its uid.
 * It also puts the user-center page into the game config that CoreEndpoints hands out.
 */
package cn.m4399.operate.stub;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StartEndpoints {
    static final String DEVICES = "start.devices";
    static final String PLAY_TIME = "start.playTime";

    static void register(StubServer server) {
        server.state.put(DEVICES, new ConcurrentHashMap<String, JSONObject>());
        server.state.put(PLAY_TIME, new ConcurrentHashMap<String, Integer>());
        try {
            CoreEndpoints.config(server).put("user_center", new JSONObject()
                    .put("url", ExtensionEndpoints.PAGES + "user-center.html"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        server.register("/openapiv2/device-register.html", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                if (TextUtils.isEmpty(call.param("device")) || TextUtils.isEmpty(call.param("game_key"))) {
                    return StubServer.reply(403, "device and game_key required");
                }
                JSONObject device = new JSONObject(call.params);
                boolean known = devices(s).put(call.param("device"), device) != null;
                return StubServer.reply(200, "ok").put("result", new JSONObject().put("new_device", !known));
            }
        });

        server.register("/pad/play-time.html", new StubServer.Endpoint() {
            @Override
            @SuppressWarnings("unchecked")
            public Object answer(StubServer s, StubServer.Call call) throws Exception {
                Map<String, Integer> times = (Map<String, Integer>) s.state.get(PLAY_TIME);
                Integer total = times.get(call.param("uid"));
                int sum = (total == null ? 0 : total) + Integer.parseInt(call.param("duration"));
                times.put(call.param("uid"), sum);
                return StubServer.reply(200, "ok").put("result", new JSONObject().put("total", sum));
            }
        });
    }

    /** The devices registered so far, by device id. */
    @SuppressWarnings("unchecked")
    public static Map<String, JSONObject> devices(StubServer server) {
        return (Map<String, JSONObject>) server.state.get(DEVICES);
    }
}
