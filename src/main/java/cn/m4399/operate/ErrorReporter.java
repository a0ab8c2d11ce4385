/*
 * Builds one log line by adding key=value pairs in the order the setters are called. Each setter
 * returns this, so calls chain, and report writes the text as a warning. Nothing is cleared after
 * report, so a reused instance repeats its earlier pairs.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * Describes a failure (event, code, message, url, params, intent, ...) and reports it to the
 * SDK's log with {@link #report()}.
 */
public class ErrorReporter {
    private final StringBuilder text = new StringBuilder();

    private ErrorReporter add(String key, Object value) {
        // Each pair starts with a space, so the text reads like " event=x code=3" and report's
        // format needs no separator. A null value prints as "null".
        text.append(' ').append(key).append('=').append(value);
        return this;
    }

    public ErrorReporter setEvent(String event) { return add("event", event); }
    /**
     * The short names are aliases of the set methods and add the same pair.
     */
    public ErrorReporter event(String event) { return setEvent(event); }
    public ErrorReporter setTag(String tag) { return add("tag", tag); }
    public ErrorReporter setSource(String source) { return add("source", source); }
    public ErrorReporter setCode(int code) { return add("code", code); }
    public ErrorReporter code(int code) { return setCode(code); }
    public ErrorReporter setResultCode(int code) { return add("resultCode", code); }
    public ErrorReporter setMessage(String message) { return add("message", message); }
    public ErrorReporter message(String message) { return setMessage(message); }
    public ErrorReporter setExtra(String extra) { return add("extra", extra); }
    public ErrorReporter setUrl(String url) { return add("url", url); }
    public ErrorReporter url(String url) { return setUrl(url); }
    public ErrorReporter params(Map<String, String> params) { return add("params", params); }
    public ErrorReporter setError(String error) { return add("error", error); }
    public ErrorReporter setError(Throwable error) { return add("error", error); }
    public ErrorReporter setIntent(Intent intent) { return add("intent", intent); }
    public ErrorReporter setUserAgent(String userAgent) { return add("userAgent", userAgent); }

    public ErrorReporter setActivity(Activity activity) {
        // Only the activity's simple class name is logged; a null activity logs "null".
        return add("activity", activity == null ? null : activity.getClass().getSimpleName());
    }

    public void report() {
        Logger.warn("Error report:%s", text);
    }
}
