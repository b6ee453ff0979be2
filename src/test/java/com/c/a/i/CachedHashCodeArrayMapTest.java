/*
 * Checks that the cached hash code follows the contents through each way of changing the map,
 * comparing after every step with an uncached HashMap copy.
 */
package com.c.a.i;

import android.support.v4.util.SimpleArrayMap;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;

public class CachedHashCodeArrayMapTest {

    /** Fills the cache, then checks it against the hash of the same contents. */
    private static void assertHashMatches(CachedHashCodeArrayMap<String, Integer> map) {
        // map.hashCode fills the cache; the copy sums key hash XOR value hash over the same
        // entries, so a stale cache shows as a mismatch.
        assertEquals(new HashMap<>(map).hashCode(), map.hashCode());
    }

    @Test
    public void hashCodeMatchesTheContentsAfterEveryKindOfChange() {
        CachedHashCodeArrayMap<String, Integer> map = new CachedHashCodeArrayMap<>();
        map.put("a", 1);
        assertHashMatches(map);
        map.put("b", 2);
        assertHashMatches(map);
        map.setValueAt(0, 5);
        assertHashMatches(map);
        SimpleArrayMap<String, Integer> more = new SimpleArrayMap<>();
        more.put("c", 3);
        map.putAll(more);
        assertHashMatches(map);
        map.putAll(Collections.singletonMap("d", 4));
        assertHashMatches(map);
        map.removeAt(0);
        assertHashMatches(map);
        // remove by key, entry setValue and keySet retainAll have no overrides; they pass only if
        // they reach removeAt or setValueAt inside the superclass.
        map.remove("b");
        assertHashMatches(map);
        map.entrySet().iterator().next().setValue(9);
        assertHashMatches(map);
        map.keySet().retainAll(Collections.singleton("d"));
        assertHashMatches(map);
        map.clear();
        // An empty map's hash is 0, the same value that marks the cache as not computed.
        assertEquals(0, map.hashCode());
    }
}
