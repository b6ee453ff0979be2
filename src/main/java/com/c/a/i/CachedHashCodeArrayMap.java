/*
 * Keeps an ArrayMap's hash code between calls: hashCode computes it once through the superclass
 * and stores it, and each overridden mutator zeroes the stored value before delegating, so the
 * next hashCode call recomputes from the new contents.
 */
package com.c.a.i;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

/**
 * Map that caches its hash code; every mutating override below clears the cache before delegating,
 * so hashCode never returns a value from older contents.
 */
public final class CachedHashCodeArrayMap<K, V> extends ArrayMap<K, V> {
    // Cached hash code; reset to 0 whenever the contents change.
    private int hashCode;

    @Override
    public V setValueAt(int index, V object) {
        hashCode = 0;
        return super.setValueAt(index, object);
    }

    @Override
    public void putAll(SimpleArrayMap<? extends K, ? extends V> map) {
        hashCode = 0;
        super.putAll(map);
    }

    @Override
    public void clear() {
        hashCode = 0;
        super.clear();
    }

    @Override
    public V removeAt(int index) {
        hashCode = 0;
        return super.removeAt(index);
    }

    /**
     * Zero doubles as "not computed", so a map whose real hash is 0 recomputes it on every call;
     * the result is still correct.
     */
    @Override
    public int hashCode() {
        // Example: after put("a", 1) the field is 0, so the first call computes and stores the
        // superclass sum; a second call with no change in between returns the stored value without
        // scanning the entries.
        if (hashCode == 0) {
            hashCode = super.hashCode();
        }
        return hashCode;
    }

    @Override
    public V put(K key, V value) {
        hashCode = 0;
        return super.put(key, value);
    }
}
