/*
 * Exercises two pools through the Pools.Pool interface: a list pool and a one-slot pool over a
 * counting factory of Item objects, whose StateVerifier shows each hand-out and return.
 */
package com.c.a.i.a;

import android.support.v4.util.Pools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class a_2Test {

    static class Item implements a_2.Poolable {
        final StateVerifier state = new StateVerifier();

        @Override
        public StateVerifier getVerifier() {
            return state;
        }
    }

    @Test
    public void listPoolHandsOutClearedLists() {
        Pools.Pool<List<String>> pool = a_2.threadSafeList();
        List<String> list = pool.acquire();
        assertTrue(list.isEmpty());
        list.add("x");
        assertTrue(pool.release(list));
        // The same list comes back empty, so the earlier "x" was cleared; the pool is then empty,
        // so the next acquire yields another list.
        assertSame(list, pool.acquire());
        assertTrue(list.isEmpty());
        assertNotSame(list, pool.acquire());
    }

    @Test
    public void poolMakesThroughItsFactoryWhenEmptyAndMarksHandedOutAndRecycled() {
        // An array so the lambda can count factory calls.
        int[] made = {0};
        Pools.Pool<Item> pool = a_2.simple(1, () -> {
            made[0]++;
            return new Item();
        });
        Item first = pool.acquire();
        assertEquals(1, made[0]);
        assertFalse(first.state.recycled);
        assertTrue(pool.release(first));
        assertTrue(first.state.recycled);
        assertSame(first, pool.acquire());
        assertFalse(first.state.recycled);
        assertEquals(1, made[0]);

        // The only instance is handed out, so this acquire calls the factory again and made
        // reaches 2.
        Item second = pool.acquire();
        assertEquals(2, made[0]);
        pool.release(first);
        // first refills the single slot, so releasing second is refused, yet second is still
        // marked recycled.
        assertFalse(pool.release(second));
        assertTrue(second.state.recycled);
    }
}
