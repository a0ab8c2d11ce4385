/*
 * Collects named verification values in insertion order and renders them as one JSON object
 * string.
 */
package cn.m4399.operate.account.verify;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a verification step gives back: its named values. The login request sends them as one
 * JSON value, the "captcha" parameter.
 */
public class CaptchaResult {
    /**
     * LinkedHashMap keeps keys in first-set order; setting a key again replaces its value but
     * keeps its place. For example, set("a","1"), set("b","2"), set("a","3") leaves a=3, then b=2.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public void set(String key, String value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String getValue() {
        return new JSONObject(values).toString();
    }
}
