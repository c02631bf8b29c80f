// Stand-in for the ad service: rewarded ads are always loaded and reward; interstitials and native ads never load.
package GoogleClasses;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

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
        return false;
    }

    // No interstitial is loaded: the callback (may be null) hears at once, on the main looper, that none was watched.
    public void showInterstitial(final AdCallback callback) {
        if (callback == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdClosed(false);
                callback.onAdFinished(false);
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
