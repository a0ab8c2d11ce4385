/*
 * Turns a class object into an instance by reflection, so that registries can hold classes instead
 * of objects.
 */
package cn.m4399.operate;

import java.lang.reflect.Constructor;

/**
 * Builds the classes that the registries name (pay handlers, pay channels, inquiry rules, list
 * rows) through their no-arg constructors, private ones included. A null class, or one that can't
 * be built, gives null.
 */
public final class HandlerFactory {
    public static BasePayment create(Class<? extends BasePayment> type) {
        return (BasePayment) newInstance(type);
    }

    public static Object newInstance(Class<?> type) {
        if (type == null) {
            return null;
        }
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            // Lets private and package-private constructors run, since the lookup uses
            // getDeclaredConstructor.
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            Logger.warn("Create %s failed: %s", type.getName(), e.toString());
            return null;
        }
    }
}
