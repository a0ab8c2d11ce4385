/*
 * Its one method answers for a single class at a time, true when that class is handled.
 */
package cn.m4399.operate;

/**
 * Tells which classes its adapter converts.
 */
public interface TypeAdapterFactory {
    boolean supports(Class<?> cls);
}
