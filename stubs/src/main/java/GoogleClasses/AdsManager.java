// Stand-in for the ad service: no ad is shown. Rewarded ads are always loaded and reward; interstitials are
// loaded and watched while ads are not removed, and none once they are; native ads never load.
package GoogleClasses;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import utility.GamePreferences;

public class AdsManager {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdsManager(Activity activity) {
    }

    public boolean isRewardedLoaded() {
        return true;
    }

    // Reports the reward, then the close, on the main looper.
    public void showRewarded(final AdCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewarded();
                callback.onAdClosed(true);
                callback.onAdFinished(true);
            }
        });
    }

    public boolean isInterstitialLoaded() {
        return !GamePreferences.isAdFree();
    }

    // The callback (may be null) hears on the main looper that the interstitial closed, watched when one was loaded.
    public void showInterstitial(final AdCallback callback) {
        if (callback == null) return;
        final boolean watched = isInterstitialLoaded();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdClosed(watched);
                callback.onAdFinished(watched);
            }
        });
    }

    public boolean isNativeAdEnabled() {
        return false;
    }

    // No native ad is served: the callback gets null on the main looper.
    public void loadNativeAd(final NativeAdCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onNativeAdLoaded(null);
            }
        });
    }

    public void destroyNativeAd() {
    }

    public void onPopupAction() {
    }

    public void showPendingDialog() {
    }

    public void refresh() {
    }

    public void destroy() {
    }
}
