// Obfuscated name of the image library's StateVerifier (used by com/bumptech/glide/t/l/a.java).
package com.bumptech.glide.t.l;

public abstract class c_2 {
    // setRecycled
    abstract void b(boolean isRecycled);
}
