package com.bumptech.glide.util.pool;

import android.util.Log;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SynchronizedPool;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    // Resetter that leaves released objects untouched.
    private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object object) {}
    };

    /**
     * Pools for Poolable types get the shared no-op resetter, so released objects are handed back
     * unchanged.
     */
    private static <T extends Poolable> Pool<T> build(Pool<T> pool, Factory<T> factory) {
        return build(pool, factory, emptyResetter());
    }

    private static <T> Pool<T> build(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    private static <T> Resetter<T> emptyResetter() {
        // One instance serves every T; the unchecked cast holds because the resetter ignores its
        // argument.
        return (Resetter<T>) EMPTY_RESETTER;
    }

    public static <T extends Poolable> Pool<T> threadSafe(int size, Factory<T> factory) {
        return build(new SynchronizedPool<>(size), factory);
    }

    public static <T> Pool<List<T>> threadSafeList() {
        return threadSafeList(20);
    }

    public static <T> Pool<List<T>> threadSafeList(int size) {
        return build(new SynchronizedPool<>(size), new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(List<T> list) {
                // Lists are emptied on release so the next acquire() caller gets an empty list.
                list.clear();
            }
        });
    }

    private static final class FactoryPool<T> implements Pool<T> {
        private final Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public boolean release(T object) {
            // Release order: mark Poolable objects through getVerifier().setRecycled(true), run the
            // resetter, then offer the object to the wrapped pool and return its answer.
            if (object instanceof Poolable) {
                ((Poolable) object).getVerifier().setRecycled(true);
            }
            resetter.reset(object);
            return pool.release(object);
        }

        @Override
        public T acquire() {
            T object = pool.acquire();
            // When the wrapped pool yields null, the factory makes a fresh object.
            if (object == null) {
                object = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + object.getClass());
                }
            }
            // Acquired Poolable objects get getVerifier().setRecycled(false), the counterpart of the
            // release call.
            if (object instanceof Poolable) {
                ((Poolable) object).getVerifier().setRecycled(false);
            }
            return object;
        }
    }

    public interface Poolable {
        StateVerifier getVerifier();
    }

    public interface Resetter<T> {
        void reset(T object);
    }

    public interface Factory<T> {
        T create();
    }
}
