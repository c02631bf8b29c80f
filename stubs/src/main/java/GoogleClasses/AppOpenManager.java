// Stand-in for the ad service's app-open ads: shows none.
package GoogleClasses;

import android.app.Application;

public class AppOpenManager {

    public AppOpenManager(Application application) {
    }
}
