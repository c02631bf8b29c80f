// Stand-in for the ad service's native-ad callback; the ad is null when none loaded.
package GoogleClasses;

import com.google.android.gms.ads.nativead.NativeAd;

public interface NativeAdCallback {
    void onNativeAdLoaded(NativeAd nativeAd);
}
