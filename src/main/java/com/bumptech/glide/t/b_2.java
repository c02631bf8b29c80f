package com.bumptech.glide.t;

import c.e.g_2;

/**
 * Only clear, k, l, m and put reset the cache; any other mutating override has to reset v as well.
 */
public final class b_2<K, V> extends c.e.a<K, V> {

    // Cached hash code; every mutation resets it so it is recomputed lazily.
    private int v;

    @Override
    public void clear() {
        v = 0;
        super.clear();
    }

    @Override
    public int hashCode() {
        // A hash that really is 0 is never cached, so it is recomputed on every call.
        if (v == 0) {
            v = super.hashCode();
        }
        return v;
    }

    @Override
    public void k(g_2<? extends K, ? extends V> map) {
        v = 0;
        super.k(map);
    }

    @Override
    public V l(int index) {
        v = 0;
        return super.l(index);
    }

    @Override
    public V m(int index, V value) {
        v = 0;
        return super.m(index, value);
    }

    @Override
    public V put(K key, V value) {
        v = 0;
        return super.put(key, value);
    }
}
