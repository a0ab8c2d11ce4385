/*
 * Stand-in for the JSON array bundled (obfuscated) in the Alipay SDK, org.json.alipay.b_2, which
 * no registry serves: a JSON array read from JSON text, with the members the SDK calls
 * (a() = length, a(int) = element). Nested arrays are b_2 too.
 */
package org.json.alipay;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private final List<Object> values = new ArrayList<>();

    public b_2(String json) throws JSONException {
        this(new JSONArray(json));
    }

    b_2(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            Object v = array.get(i);
            values.add(v instanceof JSONArray ? new b_2((JSONArray) v) : v);
        }
    }

    /** Number of elements. */
    public int a() {
        return values.size();
    }

    /** Element at {@code index}. */
    public Object a(int index) {
        return values.get(index);
    }
}
