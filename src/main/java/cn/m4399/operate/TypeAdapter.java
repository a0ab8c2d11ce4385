/*
 * serialize turns a Java object into a JSON value; deserialize turns a JSON value back into the
 * requested Type.
 */
package cn.m4399.operate;

import java.lang.reflect.Type;

/**
 * Converts values of one kind between Java objects and JSON values.
 */
public interface TypeAdapter {
    Object serialize(Object src);

    Object deserialize(Object json, Type type);
}
