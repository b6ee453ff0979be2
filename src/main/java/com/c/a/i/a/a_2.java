package com.c.a.i.a;

import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {

    // Default resetter: leaves released objects unchanged.
    private static final d<Object> a = new d<Object>() {
        @Override
        public void a(Object object) {
            ;
        }
    };

    /**
     * List pool with a default capacity of 20.
     */
    public static <T> Pools.Pool<List<T>> a() {
        return a(20);
    }

    /**
     * Lists are cleared when released, so a list taken from this pool always starts empty.
     */
    public static <T> Pools.Pool<List<T>> a(int size) {
        return a(new Pools.SynchronizedPool<List<T>>(size), new a_3<List<T>>() {
            public List<T> a() {
                return new ArrayList<>();
            }

            @Override
            public List<T> b() { return a(); }
        }, new d<List<T>>() {
            @Override
            public void a(List<T> object) {
                object.clear();
            }
        });
    }

    public static <T extends c> Pools.Pool<T> a(int size, a_3<T> factory) {
        return a(new Pools.SimplePool<T>(size), factory);
    }

    private static <T extends c> Pools.Pool<T> a(Pools.Pool<T> pool, a_3<T> factory) {
        return a(pool, factory, a_2.<T>b());
    }

    private static <T> Pools.Pool<T> a(Pools.Pool<T> pool, a_3<T> factory, d<T> resetter) {
        return new b<>(pool, factory, resetter);
    }

    public static <T extends c> Pools.Pool<T> b(int size, a_3<T> factory) {
        return a(new Pools.SynchronizedPool<T>(size), factory);
    }

    /**
     * The cast is unchecked; it holds for any T because the shared resetter never touches its
     * argument.
     */
    private static <T> d<T> b() {
        return (d<T>) a;
    }

    private static final class b<T> implements Pools.Pool<T> {
        private final a_3<T> a;
        private final Pools.Pool<T> c;
        private final d<T> b;

        b(Pools.Pool<T> pool, a_3<T> factory, d<T> resetter) {
            this.c = pool;
            this.a = factory;
            this.b = resetter;
        }

        @Override
        public T acquire() {
            // An empty pool yields null, and then a new instance is built by the factory.
            T result = c.acquire();
            if (result == null) {
                result = a.b();
                if (Log.isLoggable("FactoryPools", 2)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // The flag is set to false when an instance is handed out and to true when it is
            // released, before it is reset and offered back to the pool.
            if (result instanceof c) {
                ((c) result).b_().a(false);
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            if (instance instanceof c) {
                ((c) instance).b_().a(true);
            }
            // The resetter runs even if the pool then declines the instance; the return value
            // reports whether the pool kept it.
            b.a(instance);
            return c.release(instance);
        }
    }

    public interface a_3<T> {
        /**
         * Returns a new instance of the object that the pool should contain.
         */
        public T b();
    }

    public interface c {
        public com.c.a.i.a.c b_();
    }

    public interface d<T> {
        /**
         * Called on the object before it is returned to the pool, to allow the implementation to wipe any
         * temporary state.
         *
         * @param object The instance to reset.
         */
        public void a(T object);
    }
}
