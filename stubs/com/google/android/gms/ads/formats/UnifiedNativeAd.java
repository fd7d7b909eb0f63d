// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it never serves an ad,
// so nothing creates one of these.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class UnifiedNativeAd implements NativeAd {
    public abstract String getHeadline();

    public abstract NativeAd.Image getIcon();

    public abstract List<NativeAd.Image> getImages();

    public abstract String getAdvertiser();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
