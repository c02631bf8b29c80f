// Stand-in for the multidex support installer: nothing to install from API 21 on.
package support.dex;

import android.content.Context;

public final class DexInstaller {

    public static void install(Context context) {
    }
}
