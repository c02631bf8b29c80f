// Stand-in for the crash-reporting SDK's internal immutable list (obfuscated name), built by e(...).
package com.google.firebase.crashlytics.h.l;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;
import java.util.RandomAccess;

public final class c0<E> extends AbstractList<E> implements RandomAccess {

    private final List<E> items;

    private c0(List<E> items) {
        this.items = items;
    }

    @SafeVarargs
    public static <E> c0<E> e(E... items) {
        return new c0<>(Arrays.asList(items.clone()));
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
