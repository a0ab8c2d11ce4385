/*
 * Stand-in for the platform's servers: every https://*.example/ address the SDK calls. A Volley
 * Network, handed to NetworkManager's queue (NetworkManager.install) before the SDK starts; it
 * answers each request by its URL path with a reply computed by the endpoint registered for that
 * path, from the request's parameters (query and form body) and headers, and keeps the servers'
 * state (game config, accounts and their session states, and whatever other areas keep).
 */
package cn.m4399.operate.stub;

import android.net.Uri;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer implements Network {

    /** One request as an endpoint sees it. */
    public static class Call {
        public final String url;
        public final String host;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;

        Call(String url, Map<String, String> params, Map<String, String> headers) {
            Uri uri = Uri.parse(url);
            this.url = url;
            this.host = uri.getHost();
            this.path = uri.getPath();
            this.params = params;
            this.headers = headers;
        }

        public String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    /**
     * Answers the requests of one path: a JSONObject (sent as JSON), a String (sent as text), a byte[] (a file) or
     * null to leave the request to the endpoint registered before it for the same path.
     */
    public interface Endpoint {
        Object answer(StubServer server, Call call) throws Exception;
    }

    private final Map<String, List<Endpoint>> endpoints = new ConcurrentHashMap<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    /** State the areas keep between requests, by name. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();

    public StubServer() {
        // Each area registers its endpoints with one line here.
        CoreEndpoints.register(this);
        ExtensionEndpoints.register(this);
        StartEndpoints.register(this);
        GuardEndpoints.register(this);
        AccountEndpoints.register(this);
        UpgradeEndpoints.register(this);
        CouponEndpoints.register(this);
        RechargeEndpoints.register(this);
    }

    /** Adds an endpoint for {@code path}; it is asked before those registered earlier. */
    public void register(String path, Endpoint endpoint) {
        List<Endpoint> list = endpoints.get(path);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            endpoints.put(path, list);
        }
        list.add(0, endpoint);
    }

    /** How many requests to {@code path} have been answered so far. */
    public int count(String path) {
        int n = 0;
        for (Call call : calls) {
            n += call.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    /** The last request to {@code path}, null when none. */
    public Call lastCall(String path) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).path.equals(path)) return calls.get(i);
        }
        return null;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        Map<String, String> params = new HashMap<>();
        Uri uri = Uri.parse(request.getUrl());
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        byte[] body = request.getBody();
        if (body != null) {
            readForm(new String(body, Charset.forName("UTF-8")), params);
        }
        Call call = new Call(request.getUrl(), params, new HashMap<>(request.getHeaders()));
        calls.add(call);

        List<Endpoint> list = endpoints.get(call.path);
        if (list != null) {
            for (Endpoint e : list) {
                Object answer;
                try {
                    answer = e.answer(this, call);
                } catch (VolleyError ve) {
                    throw ve;
                } catch (Exception ex) {
                    throw new ServerError(reply(500, ex.toString(), "text/plain"));
                }
                if (answer instanceof byte[]) {
                    return new NetworkResponse(200, (byte[]) answer, Collections.singletonMap("Content-Type", "application/octet-stream"), false, 1);
                } else if (answer instanceof JSONObject) {
                    return reply(200, answer.toString(), "application/json; charset=utf-8");
                } else if (answer != null) {
                    return reply(200, answer.toString(), "text/plain; charset=utf-8");
                }
            }
        }
        throw new ServerError(reply(404, "no endpoint for " + call.path, "text/plain"));
    }

    private static NetworkResponse reply(int status, String text, String type) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", type);
        return new NetworkResponse(status, text.getBytes(Charset.forName("UTF-8")), headers, false, 1);
    }

    private static void readForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (Exception ignored) {
            }
        }
    }

    /** A JSON reply {"code": code, "message": message}. */
    public static JSONObject reply(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }
}
