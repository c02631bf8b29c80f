// Stand-in for the in-app update info: no update is available.
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {

    AppUpdateInfo() {
    }

    // 1 = no update available
    public int updateAvailability() {
        return 1;
    }

    public boolean isUpdateTypeAllowed(int updateType) {
        return false;
    }
}
