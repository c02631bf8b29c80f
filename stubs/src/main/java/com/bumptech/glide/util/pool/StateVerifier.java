// Stand-in for the image library's StateVerifier (used by com/bumptech/glide/util/pool/FactoryPools.java; the
// library is not a dependency).
package com.bumptech.glide.util.pool;

public abstract class StateVerifier {
    abstract void setRecycled(boolean isRecycled);
}
