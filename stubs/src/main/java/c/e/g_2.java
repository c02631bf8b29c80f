// Obfuscated name of androidx.collection.SimpleArrayMap (used by com/bumptech/glide/t/b_2.java).
package c.e;

import androidx.collection.SimpleArrayMap;

public class g_2<K, V> extends SimpleArrayMap<K, V> {
}
