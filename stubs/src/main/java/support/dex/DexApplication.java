// Stand-in for the multidex support Application: a plain Application (multidex is built in from API 21).
package support.dex;

import android.app.Application;

public class DexApplication extends Application {
}
