package com.bumptech.glide.util;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

/**
 * Only clear, putAll, removeAt, setValueAt and put reset the cache; any other mutating override has to
 * reset hashCode as well.
 */
public final class CachedHashCodeArrayMap<K, V> extends ArrayMap<K, V> {

    // Cached hash code; every mutation resets it so it is recomputed lazily.
    private int hashCode;

    @Override
    public void clear() {
        hashCode = 0;
        super.clear();
    }

    @Override
    public int hashCode() {
        // A hash that really is 0 is never cached, so it is recomputed on every call.
        if (hashCode == 0) {
            hashCode = super.hashCode();
        }
        return hashCode;
    }

    @Override
    public void putAll(SimpleArrayMap<? extends K, ? extends V> map) {
        hashCode = 0;
        super.putAll(map);
    }

    @Override
    public V removeAt(int index) {
        hashCode = 0;
        return super.removeAt(index);
    }

    @Override
    public V setValueAt(int index, V value) {
        hashCode = 0;
        return super.setValueAt(index, value);
    }

    @Override
    public V put(K key, V value) {
        hashCode = 0;
        return super.put(key, value);
    }
}
