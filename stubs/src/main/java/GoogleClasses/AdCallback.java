// Stand-in for the ad service's callback: empty hooks that callers override (AdsManager calls them).
package GoogleClasses;

public class AdCallback {

    public void onRewarded() {
    }

    public void onAdClosed(boolean watched) {
    }

    public void onAdFinished(boolean success) {
    }
}
