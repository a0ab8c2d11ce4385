/*
 * A HashMap whose put returns the map itself, so entries chain, plus a lookup with a default.
 */
package cn.m4399.operate;

import java.util.HashMap;

/**
 * A map filled by chained calls: {@code new ClassRegistry<K, V>().add(k1, v1).add(k2, v2)}.
 */
public class ClassRegistry<K, V> extends HashMap<K, V> {

    public ClassRegistry<K, V> add(K key, V value) {
        put(key, value);
        return this;
    }

    public ClassRegistry<K, V> with(K key, V value) {
        return add(key, value);
    }

    /** The value of {@code key}, or {@code def} when there is none. */
    public V valueOr(K key, V def) {
        // A key mapped to null also yields def, since get can't tell it apart from an absent key.
        V v = get(key);
        return v == null ? def : v;
    }
}
