// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain FrameLayout that
// holds its asset views.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View headlineView, iconView, advertiserView;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View headlineView) {
        this.headlineView = headlineView;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setAdvertiserView(View advertiserView) {
        this.advertiserView = advertiserView;
    }

    public void setImageView(View imageView) {
    }

    /**
     * Does nothing in this stub; in the Mobile Ads SDK this call binds the ad to the view for
     * impressions and clicks.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
