/*
 * Recursively converts a Java value into something org.json can hold. Registered adapters are
 * checked before maps and arrays, so an adapter that supports a map class takes precedence over
 * the built-in map handling.
 */
package cn.m4399.operate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Java values to JSON values: strings, numbers and booleans stay; enums become their names;
 * collections with a registered adapter go through it; arrays and maps become JSON.
 */
public class JsonUtils {
    public static Object toJson(Object value) {
        if (value == null) {
            // Null becomes JSONObject.NULL, so it is kept inside arrays and objects.
            return JSONObject.NULL;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        TypeAdapter adapter = JsonConverter.adapterFor(value.getClass());
        if (adapter != null) {
            return adapter.serialize(value);
        }
        if (value instanceof Map) {
            JSONObject o = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // An entry that put rejects, such as a non-finite double, is dropped silently
                // instead of failing the whole map.
                try {
                    o.put(String.valueOf(e.getKey()), toJson(e.getValue()));
                } catch (Exception ignored) {
                }
            }
            return o;
        }
        if (value.getClass().isArray()) {
            JSONArray a = new JSONArray();
            // Reflection reads primitive arrays too, boxing each element.
            for (int i = 0; i < java.lang.reflect.Array.getLength(value); i++) {
                a.put(toJson(java.lang.reflect.Array.get(value, i)));
            }
            return a;
        }
        return String.valueOf(value);
    }
}
