// Obfuscated name of androidx.core.util.Pools.SynchronizedPool (used by com/bumptech/glide/t/l/a.java).
package c.i.m;

import androidx.core.util.Pools;

public class g_2<T> extends Pools.SynchronizedPool<T> implements e_2<T> {

    public g_2(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public boolean a(T instance) {
        return release(instance);
    }

    @Override
    public T b() {
        return acquire();
    }
}
