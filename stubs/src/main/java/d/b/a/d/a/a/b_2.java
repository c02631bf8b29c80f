// Stand-in for the in-app update manager (obfuscated name): reports that no update is available.
package d.b.a.d.a.a;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.install.InstallStateUpdatedListener;

import d.b.a.d.a.f.e_2;

public class b_2 {

    b_2() {
    }

    // completeUpdate: nothing was downloaded
    public void a() {
    }

    // getAppUpdateInfo
    public e_2<a> b() {
        return new e_2<>(new a());
    }

    // registerListener: no install ever runs, so the listener is never called
    public void c(InstallStateUpdatedListener listener) {
    }

    // startUpdateFlowForResult: there is no update to start
    public boolean d(a info, int updateType, Activity activity, int requestCode) throws IntentSender.SendIntentException {
        return false;
    }

    // unregisterListener
    public void e(InstallStateUpdatedListener listener) {
    }
}
