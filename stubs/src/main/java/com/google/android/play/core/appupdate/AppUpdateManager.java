// Stand-in for the in-app update manager: reports that no update is available.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {

    AppUpdateManager() {
    }

    // Nothing was downloaded
    public void completeUpdate() {
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<>(new AppUpdateInfo());
    }

    // No install ever runs, so the listener is never called
    public void registerListener(InstallStateUpdatedListener listener) {
    }

    // There is no update to start
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        return false;
    }

    public void unregisterListener(InstallStateUpdatedListener listener) {
    }
}
