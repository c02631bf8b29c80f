// Obfuscated name of androidx.collection.ArrayMap (used by com/bumptech/glide/t/b_2.java).
package c.e;

import androidx.collection.ArrayMap;

public class a<K, V> extends ArrayMap<K, V> {

    // putAll
    public void k(g_2<? extends K, ? extends V> map) {
        putAll(map);
    }

    // removeAt
    public V l(int index) {
        return removeAt(index);
    }

    // setValueAt
    public V m(int index, V value) {
        return setValueAt(index, value);
    }
}
