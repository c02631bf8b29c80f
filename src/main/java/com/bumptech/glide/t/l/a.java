package com.bumptech.glide.t.l;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class a {
    // Resetter that leaves released objects untouched.
    private static final g_2<Object> a = new g_2<Object>() {
        @Override
        public void a(Object object) {}
    };

    /**
     * Pools for f_2 types get the shared no-op resetter, so released objects are handed back
     * unchanged.
     */
    private static <T extends f_2> c.i.m.e_2<T> a(c.i.m.e_2<T> pool, d_2<T> factory) {
        return b(pool, factory, c());
    }

    private static <T> c.i.m.e_2<T> b(c.i.m.e_2<T> pool, d_2<T> factory, g_2<T> resetter) {
        return new e_2<>(pool, factory, resetter);
    }

    private static <T> g_2<T> c() {
        // One instance serves every T; the unchecked cast holds because the resetter ignores its
        // argument.
        return (g_2<T>) a;
    }

    public static <T extends f_2> c.i.m.e_2<T> d(int size, d_2<T> factory) {
        return a(new c.i.m.g_2<>(size), factory);
    }

    public static <T> c.i.m.e_2<List<T>> e() {
        return f(20);
    }

    public static <T> c.i.m.e_2<List<T>> f(int size) {
        return b(new c.i.m.g_2<>(size), new d_2<List<T>>() {
            @Override
            public List<T> a() {
                return new ArrayList<>();
            }
        }, new g_2<List<T>>() {
            @Override
            public void a(List<T> list) {
                // Lists are emptied on release so the next b() caller gets an empty list.
                list.clear();
            }
        });
    }

    private static final class e_2<T> implements c.i.m.e_2<T> {
        private final c.i.m.e_2<T> c;
        private final d_2<T> a;
        private final g_2<T> b;

        e_2(c.i.m.e_2<T> pool, d_2<T> factory, g_2<T> resetter) {
            c = pool;
            a = factory;
            b = resetter;
        }

        @Override
        public boolean a(T object) {
            // Release order: mark f_2 objects through g().b(true), run the resetter, then offer
            // the object to the wrapped pool and return its answer.
            if (object instanceof f_2) {
                ((f_2) object).g().b(true);
            }
            b.a(object);
            return c.a(object);
        }

        @Override
        public T b() {
            Object object = c.b();
            // When the wrapped pool yields null, the factory makes a fresh object; level 2 is
            // Log.VERBOSE.
            if (object == null) {
                object = a.a();
                if (Log.isLoggable("FactoryPools", 2)) {
                    Log.v("FactoryPools", "Created new " + String.valueOf(object.getClass()));
                }
            }
            // Acquired f_2 objects get g().b(false), the counterpart of the release call.
            if (object instanceof f_2) {
                ((f_2) object).g().b(false);
            }
            return (T) object;
        }
    }

    public interface f_2 {
        c_2 g();
    }

    public interface g_2<T> {
        void a(T p0);
    }

    public interface d_2<T> {
        T a();
    }
}
