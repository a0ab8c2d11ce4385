/*
 * Collects rules through chained calls, then check applies them to one reply. Required keys are
 * tested first, then key/int pairs in the order they were added, and the check stops at the first
 * failure. The alias methods add to the same two lists.
 */
package cn.m4399.operate;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a JSON reply: keys that must be present, and keys that must hold a given int.
 */
public class JsonChecker {
    private final List<String> requiredKeys = new ArrayList<>();
    private final List<String> valueKeys = new ArrayList<>();
    /**
     * Parallel to valueKeys: the expected int for valueKeys.get(i) sits at index i.
     */
    private final List<Integer> values = new ArrayList<>();

    /** {@code key} must hold the int {@code value}. */
    public JsonChecker expect(int value, String key) {
        valueKeys.add(key);
        values.add(value);
        return this;
    }

    public JsonChecker expectValue(int value, String key) { return expect(value, key); }
    public JsonChecker requireValue(int value, String key) { return expect(value, key); }

    /** {@code key} must be present and not null. */
    public JsonChecker require(String key) {
        requiredKeys.add(key);
        return this;
    }

    public JsonChecker requireKey(String key) { return require(key); }
    /** The reply's data sits under {@code key}, which must be there. */
    public JsonChecker setDataKey(String key) { return require(key); }

    public boolean check(JSONObject json) {
        if (json == null) {
            return false;
        }
        for (String key : requiredKeys) {
            if (!json.has(key) || json.isNull(key)) {
                return false;
            }
        }
        for (int i = 0; i < valueKeys.size(); i++) {
            String key = valueKeys.get(i);
            // The fallback value+1 always differs from the expected value, so a value optInt can't
            // read as an int fails: expect(200, "code") with "code":"ok" yields 201 and false,
            // while "code":"200" is coerced to 200 and passes.
            if (!json.has(key) || json.optInt(key, values.get(i) + 1) != values.get(i)) {
                return false;
            }
        }
        return true;
    }

    public boolean validate(JSONObject json) { return check(json); }
}
