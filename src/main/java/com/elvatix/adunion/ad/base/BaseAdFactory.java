/*
 * Caches one platform ad object per key, created by reflection from a class name.
 */
package com.elvatix.adunion.ad.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the platform ad objects by class name, one per key, and keeps them for the next load.
 */
public abstract class BaseAdFactory<T> {

    private final Map<String, T> instances = new HashMap<>();

    /**
     * Synchronized so that concurrent loads for the same key share one instance. A key with no
     * cached object and a null class name throws, and a class that is not a T fails in asSubclass.
     */
    protected synchronized T newInstance(String key, String className, Class<T> type) throws Exception {
        T instance = instances.get(key);
        if (instance == null) {
            if (className == null) {
                throw new ClassNotFoundException("no ad class for " + key);
            }
            instance = Class.forName(className).asSubclass(type).newInstance();
            instances.put(key, instance);
        }
        return instance;
    }
}
