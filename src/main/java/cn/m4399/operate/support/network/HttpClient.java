/*
 * Collects a request's url, parameters and headers through chained setters and hands the whole
 * object to JsonApi or BinaryApi, which read it back through the getters. prepare fills in the
 * User-Agent header and makes sure the shared queue exists. The synchronous execute methods reuse
 * the asynchronous ones, holding the worker thread on a latch until the callback stores the reply
 * or a deadline passes. On a timeout they return a failed result with code 187 instead of null.
 */
package cn.m4399.operate.support.network;

import android.os.Looper;
import android.text.TextUtils;

import cn.m4399.operate.AppContext;
import cn.m4399.operate.Callback;
import cn.m4399.operate.Logger;
import cn.m4399.operate.Res;
import cn.m4399.operate.Response;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One request to a server: its URL, form parameters and headers. Sent as a POST through the
 * Volley queue of {@link NetworkManager}: {@link #request(Class, Callback)} reads a JSON reply
 * into a model ({@link JsonApi}), {@link #request(Callback)} gives the raw reply ({@link BinaryApi});
 * {@code execute} waits for the reply (not on the main thread).
 */
public class HttpClient {
    private String url = "";
    private int method = Request.Method.POST;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();

    public static HttpClient create() { return new HttpClient(); }
    public static HttpClient getInstance() { return create(); }
    public static HttpClient newRequest() { return create(); }
    public static HttpClient newClient() { return create(); }
    public static HttpClient createSecure() { return create(); }

    public HttpClient setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpClient url(String url) { return setUrl(url); }

    public HttpClient addParam(String key, String value) {
        // A null value is sent as an empty string, so the key still goes out; a repeated key keeps
        // the last value.
        params.put(key, value == null ? "" : value);
        return this;
    }

    public HttpClient param(String key, String value) { return addParam(key, value); }

    public HttpClient setParams(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                addParam(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public HttpClient params(Map<String, String> params) { return setParams(params); }

    public HttpClient addHeader(String key, String value) {
        // Unlike params, a null value is stored as is.
        headers.put(key, value);
        return this;
    }

    public HttpClient setMethod(int method) {
        this.method = method;
        return this;
    }

    /** Adds the SDK's common headers and makes sure the queue exists. */
    public void prepare() {
        String ua = AppContext.getConfig().userAgent;
        // An empty configured agent adds nothing, and a User-Agent the caller already set takes
        // precedence.
        if (!TextUtils.isEmpty(ua) && !headers.containsKey("User-Agent")) {
            headers.put("User-Agent", ua);
        }
        NetworkManager.ensureQueue();
    }

    public int getMethod() { return method; }
    public String getUrl() { return url; }
    public Map<String, String> getHeaders() { return headers; }
    public Map<String, String> getParams() { return params; }

    // ---- asynchronous: the callback runs on the main thread

    public <T extends JsonParser> void request(Class<T> type, Callback<T> callback) {
        new JsonApi().request(this, type, callback);
    }

    public <T extends JsonParser> void execute(Class<T> type, Callback<T> callback) { request(type, callback); }
    public <T extends JsonParser> void enqueue(Class<T> type, Callback<T> callback) { request(type, callback); }

    public void request(Callback<HttpResponse> callback) {
        new BinaryApi().request(this, callback);
    }

    /** Sends without waiting for, or looking at, the reply. */
    public void send() {
        // The reply is only logged at debug level, and failures go to no one else.
        request(new Callback<HttpResponse>() {
            @Override
            public void onResult(Response<HttpResponse> response) {
                Logger.debug("Sent %s: %s", url, response);
            }
        });
    }

    // ---- synchronous: waits on a worker thread for the reply

    public <T extends JsonParser> Response<T> execute(Class<T> type) {
        // The anonymous callback cannot assign a local, so the reply travels through a one-slot
        // array; the latch's countDown and await make it visible to this thread.
        final Object[] box = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        request(type, new Callback<T>() {
            @Override
            public void onResult(Response<T> response) {
                box[0] = response;
                done.countDown();
            }
        });
        @SuppressWarnings("unchecked")
        Response<T> result = await(done) ? (Response<T>) box[0] : null;
        // The result is null after a timeout or interrupt, and the caller then gets a failed
        // response with code 187 and the timeout message instead. A reply that arrives later still
        // lands in box, where no one reads it.
        return result != null ? result : new Response<T>(187, false, Res.string("m4399_network_error_timeout"));
    }

    public HttpResponse execute() {
        final Object[] box = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        request(new Callback<HttpResponse>() {
            @Override
            public void onResult(Response<HttpResponse> response) {
                // A reply without data becomes a failed HttpResponse carrying the reply's code, so
                // this method always returns an object.
                box[0] = response.getData() != null ? response.getData() : HttpResponse.failed(response.getCode());
                done.countDown();
            }
        });
        return await(done) ? (HttpResponse) box[0] : HttpResponse.failed(187);
    }

    private static boolean await(CountDownLatch done) {
        // The callbacks run on the main thread, so waiting there would block the very reply being
        // waited for; the request is already queued when this throws.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("HttpClient.execute() waits for the reply: not on the main thread");
        }
        try {
            // Allows three rounds of the current timeout plus one second each: a current timeout
            // of 2500 ms waits (2500 + 1000) * 3 = 10500 ms.
            long ms = (NetworkManager.retryPolicy.getCurrentTimeout() + 1000L) * 3;
            return done.await(ms, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller and reports the wait as failed.
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
