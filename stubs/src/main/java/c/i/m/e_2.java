// Obfuscated name of androidx.core.util.Pools.Pool (used by com/bumptech/glide/t/l/a.java).
package c.i.m;

public interface e_2<T> {
    // release
    boolean a(T instance);

    // acquire
    T b();
}
