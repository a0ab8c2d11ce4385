/*
 * Reduces any reflective Type to a Class by recursing through parameterized types, arrays,
 * wildcards and type variables until a Class is reached; anything else gives Object.
 */
package cn.m4399.operate;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

public class TypeUtil {
    /** The class of {@code type}: its raw class, array class or upper bound. */
    public static Class<?> getRawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            // Example: List<String> gives List.class, and the type arguments are dropped.
            return getRawType(((ParameterizedType) type).getRawType());
        } else if (type instanceof GenericArrayType) {
            Class<?> component = getRawType(((GenericArrayType) type).getGenericComponentType());
            // A zero-length array is made only to get its class: T[] with T bounded by Number
            // gives Number[].class.
            return java.lang.reflect.Array.newInstance(component, 0).getClass();
        } else if (type instanceof WildcardType) {
            // A wildcard resolves through its first upper bound: ? extends CharSequence gives
            // CharSequence, and a bare ? or ? super X gives Object.
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        } else if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            return bounds.length > 0 ? getRawType(bounds[0]) : Object.class;
        }
        return Object.class;
    }
}
