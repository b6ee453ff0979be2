/*
 * Builds object pools on top of the support library's Pools: each public factory wraps a
 * SimplePool or SynchronizedPool in a FactoryPool. When the backing pool is empty, FactoryPool
 * makes a new object through a Factory, and it runs a Resetter on each object before storing it
 * again. Objects that implement Poolable have their verifier marked recycled on release and
 * cleared on acquire. threadSafeList pools ArrayLists that are emptied on release; simple and
 * threadSafe use a resetter that does nothing.
 */
package com.c.a.i.a;

import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {

    // Default resetter: leaves released objects unchanged.
    private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
            ;
        }
    };

    /**
     * Keeps at most 20 released lists. Once the pool is full, SynchronizedPool.release returns
     * false and the extra list is simply not kept.
     */
    public static <T> Pools.Pool<List<T>> threadSafeList() {
        return threadSafeList(20);
    }

    /**
     * SynchronizedPool locks acquire and release, so several threads can share this pool. Released
     * lists are cleared before they are stored and new ones are fresh ArrayLists, so an acquired
     * list starts empty.
     */
    public static <T> Pools.Pool<List<T>> threadSafeList(int size) {
        return build(new Pools.SynchronizedPool<List<T>>(size), new Factory<List<T>>() {
            public List<T> newList() {
                return new ArrayList<>();
            }

            @Override
            public List<T> create() { return newList(); }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(List<T> object) {
                object.clear();
            }
        });
    }

    /**
     * SimplePool has no locking, so a pool built here should stay on one thread.
     */
    public static <T extends Poolable> Pools.Pool<T> simple(int size, Factory<T> factory) {
        return build(new Pools.SimplePool<T>(size), factory);
    }

    private static <T extends Poolable> Pools.Pool<T> build(Pools.Pool<T> pool, Factory<T> factory) {
        return build(pool, factory, a_2.<T>emptyResetter());
    }

    private static <T> Pools.Pool<T> build(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    /**
     * Same as simple, but the backing SynchronizedPool allows calls from several threads.
     */
    public static <T extends Poolable> Pools.Pool<T> threadSafe(int size, Factory<T> factory) {
        return build(new Pools.SynchronizedPool<T>(size), factory);
    }

    /**
     * One shared instance serves every element type; the unchecked cast does no harm because reset
     * never touches its argument.
     */
    private static <T> Resetter<T> emptyResetter() {
        return (Resetter<T>) EMPTY_RESETTER;
    }

    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Factory<T> factory;
        private final Pools.Pool<T> pool;
        private final Resetter<T> resetter;

        FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // The backing pool returns null when empty, and the factory fills that gap, so acquire
            // returns null only if the factory does.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Marks the object as in use again, undoing the flag that release set.
            if (result instanceof Poolable) {
                ((Poolable) result).getVerifier().setRecycled(false);
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            // The flag is set before the backing release, so it is set even when a full pool
            // declines to keep the instance.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getVerifier().setRecycled(true);
            }
            // Reset runs on every release, whether or not the backing pool then keeps the
            // instance.
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

    public interface Factory<T> {
        /**
         * Returns a new instance of the object that the pool should contain.
         */
        public T create();
    }

    public interface Poolable {
        public StateVerifier getVerifier();
    }

    public interface Resetter<T> {
        /**
         * Called on the object before it is returned to the pool, to allow the implementation to wipe any
         * temporary state.
         *
         * @param object The instance to reset.
         */
        public void reset(T object);
    }
}
