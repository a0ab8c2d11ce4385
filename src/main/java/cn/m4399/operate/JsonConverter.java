/*
 * A static adapter list, seeded with a collection adapter, is searched first in registration
 * order, and the first adapter whose supports accepts the target's raw class does the whole
 * conversion. Without an adapter, convert coerces scalars itself, and JsonUtils uses the same
 * lookup for the reverse direction.
 */
package cn.m4399.operate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts JSON values to Java values of a given type: the registered adapters first, then
 * strings, numbers, booleans and enums; other values are returned as they are.
 */
public class JsonConverter {
    private static final List<TypeAdapterFactory> adapters = new ArrayList<>();

    static {
        register(new CollectionTypeAdapter());
    }

    /** Registers an adapter that is both a {@link TypeAdapterFactory} and a {@link TypeAdapter}. */
    public static synchronized void register(TypeAdapterFactory adapter) {
        adapters.add(adapter);
    }

    static synchronized TypeAdapter adapterFor(Class<?> cls) {
        for (TypeAdapterFactory f : adapters) {
            // A factory that isn't also a TypeAdapter is skipped, even when it supports the class.
            if (f.supports(cls) && f instanceof TypeAdapter) {
                return (TypeAdapter) f;
            }
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object convert(Object json, Type type) {
        if (json == null) {
            return null;
        }
        Class<?> cls = TypeUtil.getRawType(type);
        TypeAdapter adapter = adapterFor(cls);
        if (adapter != null) {
            return adapter.deserialize(json, type);
        }
        if (cls == String.class) {
            return String.valueOf(json);
        } else if (cls == Integer.class || cls == int.class) {
            // Strings are parsed, so "42" gives 42 and a non-numeric string throws
            // NumberFormatException; the long and double branches work the same way.
            return json instanceof Number ? ((Number) json).intValue() : Integer.parseInt(String.valueOf(json));
        } else if (cls == Long.class || cls == long.class) {
            return json instanceof Number ? ((Number) json).longValue() : Long.parseLong(String.valueOf(json));
        } else if (cls == Double.class || cls == double.class) {
            return json instanceof Number ? ((Number) json).doubleValue() : Double.parseDouble(String.valueOf(json));
        } else if (cls == Boolean.class || cls == boolean.class) {
            // Any string other than "true", ignoring case, gives false, so "1" gives false.
            return json instanceof Boolean ? json : Boolean.parseBoolean(String.valueOf(json));
        } else if (cls.isEnum()) {
            // The text must match a constant's name exactly, or valueOf throws
            // IllegalArgumentException.
            return Enum.valueOf((Class<? extends Enum>) cls, String.valueOf(json));
        }
        return json;
    }
}
