// Stand-in for the games sign-in and leaderboard service: never signed in; signing in fails quietly.
package GoogleClasses;

import android.app.Activity;
import android.content.Intent;

public class GameServicesHelper {

    public GameServicesHelper(Activity activity) {
    }

    public void signIn(boolean silent) {
    }

    public boolean isSignedIn() {
        return false;
    }

    public Object getSignedInAccount() {
        return null;
    }

    public void showLeaderboard(Object account) {
    }

    public void handleActivityResult(Intent data, int requestCode) {
    }

    public void reLogin() {
    }
}
