/*
 * Wraps androidx Pools.Pool instances so that acquiring from an empty pool builds a new object
 * through a Factory rather than returning null, and each released object is reset before it goes
 * back. threadSafe builds a SynchronizedPool of Poolable objects with a no-op resetter, while
 * threadSafeList builds one of ArrayLists that are cleared on release. For Poolable objects,
 * acquire marks the StateVerifier as not recycled and release marks it recycled, so the flag
 * tracks whether a caller currently holds the object.
 */
package com.bumptech.glide.util.pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    /**
     * One shared no-op instance serves every element type through the unchecked cast in
     * emptyResetter.
     */
    private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {

        @Override
        public void reset(Object obj) {
        }
    };

    public interface Factory<T> {
        T create();
    }

    public interface Poolable {
        StateVerifier getStateVerifier();
    }

    public interface Resetter<T> {
        void reset(T t);
    }

    public static <T extends Poolable> Pools.Pool<T> threadSafe(int i, Factory<T> factory) {
        return build(new Pools.SynchronizedPool(i), factory);
    }

    public static <T> Pools.Pool<List<T>> threadSafeList() {
        // With no size given, up to 20 idle lists are kept.
        return threadSafeList(20);
    }

    public static <T> Pools.Pool<List<T>> threadSafeList(int i) {
        return build(new Pools.SynchronizedPool(i), new Factory<List<T>>() {

            @Override
            public List<T> create() {
                return new ArrayList();
            }
        }, new Resetter<List<T>>() {

            @Override
            public void reset(List<T> list) {
                list.clear();
            }
        });
    }

    private static <T extends Poolable> Pools.Pool<T> build(Pools.Pool<T> pool, Factory<T> factory) {
        return build(pool, factory, emptyResetter());
    }

    private static <T> Pools.Pool<T> build(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool(pool, factory, resetter);
    }

    private static <T> Resetter<T> emptyResetter() {
        // The cast holds for any T because reset never reads its argument.
        return (Resetter<T>) EMPTY_RESETTER;
    }

    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Pools.Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(Pools.Pool<T> pool, Factory<T> factory2, Resetter<T> resetter2) {
            this.pool = pool;
            this.factory = factory2;
            this.resetter = resetter2;
        }

        @Override
        public T acquire() {
            // A null result means the wrapped pool has no idle object, so the factory supplies a
            // fresh one.
            T result = this.pool.acquire();
            if (result == null) {
                result = this.factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setRecycled(false);
            }
            return result;
        }

        @Override
        public boolean release(T t) {
            if (t instanceof Poolable) {
                ((Poolable) t).getStateVerifier().setRecycled(true);
            }
            // Resetting before the release means a later acquire gets a cleared object; the result
            // is whatever the wrapped pool's release returns, which for androidx pools is false
            // when the pool is already full.
            this.resetter.reset(t);
            return this.pool.release(t);
        }
    }
}
