/*
 * Holds the outcome of one HTTP exchange and turns JSON replies into typed results. The network
 * layer fills a response with setStatusCode, setSuccess, setHeaders and setBody, then calls
 * decode. getBody and getJson see the text only after decode. getJson caches its first result, so
 * calling it earlier pins an empty object. The static parse builds a model through its no-argument
 * constructor, lets the model judge the reply and fill itself, and wraps code, message and model
 * in a Response.
 */
package cn.m4399.operate.support.network;

import cn.m4399.operate.Logger;
import cn.m4399.operate.Response;

import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;

/**
 * A raw HTTP reply (status, headers, body), and the reading of JSON replies into models.
 */
public class HttpResponse {
    /**
     * The HTTP status as received; it stays 0 on a response made by failed.
     */
    private int statusCode;
    private boolean success;
    /**
     * Starts at 0. failed sets it first, and setStatusCode fills it only while it is still 0, so a
     * later status never overwrites a transport code.
     */
    private int code;
    private Map<String, String> headers = Collections.emptyMap();
    private byte[] body = new byte[0];
    private String text = "";
    private JSONObject json;

    /** A reply that never arrived: {@code code} is the transport error code (181-188). */
    static HttpResponse failed(int code) {
        HttpResponse response = new HttpResponse();
        response.code = code;
        return response;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        // Example: status 200 leaves code at 0; status 404 sets it to 404.
        if (code == 0 && statusCode != 200) {
            code = statusCode;
        }
    }

    public void setSuccess(boolean success) { this.success = success; }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    public void setBody(byte[] data, int length) {
        // Copies only the first length bytes, so a larger reused buffer can be passed; arraycopy
        // throws when length exceeds data.length.
        body = new byte[length];
        System.arraycopy(data, 0, body, 0, length);
    }

    /** Decodes the body with the charset of the Content-Type header (UTF-8 by default). */
    public void decode() {
        try {
            text = new String(body, Charset.forName(HttpHeaderParser.parseCharset(headers, "UTF-8")));
        } catch (Exception e) {
            text = new String(body, Charset.forName("UTF-8"));
        }
    }

    public boolean isSuccess() { return success; }

    /** 0 for a reply with status 200; else the HTTP status or the transport error code. */
    public int getCode() { return code; }

    public int getStatusCode() { return statusCode; }

    public Map<String, String> getHeaders() { return headers; }

    public byte[] getData() { return body; }

    public String getBody() { return text; }

    /** The body as a JSON object; an empty object when it is not one. */
    public JSONObject getJson() {
        if (json == null) {
            try {
                json = new JSONObject(text);
            } catch (Exception e) {
                json = new JSONObject();
            }
        }
        return json;
    }

    /**
     * Reads a JSON reply into a new {@code type}: the model judges the reply; the response carries
     * the body's "code" (or the HTTP status) and "message", and the model when it accepted the reply.
     */
    public static <T extends JsonParser> Response<T> parse(int statusCode, JSONObject json, Class<T> type) {
        T model;
        try {
            // getDeclaredConstructor together with setAccessible lets a model keep a private
            // no-argument constructor; a model without one ends in the catch.
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            model = ctor.newInstance();
        } catch (Exception e) {
            Logger.error(e);
            // A model that cannot be built gives code 185, the exception text and no model.
            return new Response<>(185, false, e.toString());
        }
        boolean ok = model.isSuccess(statusCode, json);
        if (ok) {
            // A model reads its fields from the reply's "result" object when the reply has one.
            JSONObject result = json.optJSONObject("result");
            model.parse(result != null ? result : json);
        }
        // Example: the body {"code":100,"msg":"m"} with status 200 gives code 100 and message "m";
        // a body without "code" gives 200.
        int code = json.optInt("code", statusCode);
        return new Response<>(code, ok, json.optString("message", json.optString("msg")), ok ? model : null);
    }

    @Override
    public String toString() {
        return "HttpResponse{statusCode=" + statusCode + ", code=" + code + ", success=" + success + '}';
    }
}
