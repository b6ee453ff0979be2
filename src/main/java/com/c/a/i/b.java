package com.c.a.i;

import android.support.v4.g.l;

/**
 * Map that caches its hash code; every mutating override below clears the cache before delegating,
 * so hashCode never returns a value from older contents.
 */
public final class b<K, V> extends android.support.v4.g.a_2<K, V> {
    // Cached hash code; reset to 0 whenever the contents change.
    private int i;

    @Override
    public V a(int index, V object) {
        i=0;
        return super.a(index, object);
    }

    @Override
    public void a(l<? extends K, ? extends V> map) {
        i=0;
        super.a(map);
    }

    @Override
    public void clear() {
        i=0;
        super.clear();
    }

    @Override
    public V d(int index) {
        i=0;
        return super.d(index);
    }

    /**
     * Zero doubles as "not computed", so a map whose real hash is 0 recomputes it on every call;
     * the result is still correct.
     */
    @Override
    public int hashCode() {
        if (i == 0) {
            i=super.hashCode();
        }
        return i;
    }

    @Override
    public V put(K key, V value) {
        i=0;
        return super.put(key, value);
    }
}
