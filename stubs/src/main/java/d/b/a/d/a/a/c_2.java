// Stand-in for the in-app update manager factory (obfuscated name).
package d.b.a.d.a.a;

import android.content.Context;

public class c_2 {

    public static b_2 a(Context context) {
        return new b_2();
    }
}
