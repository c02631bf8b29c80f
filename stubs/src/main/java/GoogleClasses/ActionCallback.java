// Stand-in for the ad service's "reward earned" callback; callers override onComplete().
package GoogleClasses;

public class ActionCallback {

    public void onComplete() {
    }
}
