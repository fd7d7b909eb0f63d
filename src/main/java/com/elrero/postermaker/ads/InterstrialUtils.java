/*
 * Keeps one shared Google Mobile Ads interstitial. init must run before any show call: it
 * initializes the SDK, creates the ad, attaches the listener and starts the first load.
 * showInterstrialAd uses the time since the last successful load, stored with config under
 * "adtime", together with the enforceShowing flag to decide whether to show the ad. Whenever it
 * does not show the ad, it calls the caller's listener at once, so the caller goes on either way.
 * Closing a shown ad notifies that listener and starts the next load. A failed load is retried
 * once, until a later timed show clears the flag.
 */
package com.elrero.postermaker.ads;

import android.content.Context;
import android.util.Log;

import com.elrero.postermaker.R;
import com.elrero.postermaker.util.config;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class InterstrialUtils
{
    public static InterstrialUtils getSharedInstance()
    {
        if (sharedInstance == null)
            sharedInstance = new InterstrialUtils();
        return sharedInstance;
    }

    private AdCloseListener adCloseListener;
    private InterstitialAd interstitialAd;

    private static InterstrialUtils sharedInstance = null;
    /**
     * Limits retries after a failed load to one. Only the timed branch of showInterstrialAd sets
     * it back to false; the enforced branch does not.
     */
    private boolean isReloaded = false;

    public void init(final Context context)
    {
        MobileAds.initialize(context, context.getString(R.string.ad_appid));

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad));
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("admobadss", "loadeddddd");
                // The gap in showInterstrialAd is measured from when an ad became ready, not from
                // when one was last shown.
                config.setDefaults("adtime", System.currentTimeMillis(), context);
            }

            @Override
            public void onAdClosed()
            {
                super.onAdClosed();
                if (adCloseListener != null) adCloseListener.onAdClosed();
                // Preloads the next ad so a later show call has one ready.
                loadInterstrialAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("admobadss", ""+loadAdError.getMessage());
                if (!isReloaded) {
                    isReloaded = true;
                    loadInterstrialAd();
                }
            }
        });

        loadInterstrialAd();
    }

    public void showInterstrialAd(Context context, boolean enforceShowing, AdCloseListener adCloseListener)
    {
        // Elapsed milliseconds since the last load. For example, if the last load was 10000 ms ago
        // and config.catAdLoadTime is 5000, a loaded ad is shown; if it was 2000 ms ago, only
        // enforceShowing can show it.
        if (System.currentTimeMillis() - config.getDefaults("adtime", context) >= config.catAdLoadTime) {
            if (canShowInterstrialAd())
            {
                isReloaded = false;
                this.adCloseListener = adCloseListener;
                interstitialAd.show();
            }
            else
            {
                // No ad is ready: ask for one for next time and let the caller continue right
                // away.
                loadInterstrialAd();
                adCloseListener.onAdClosed();
            }

        } else {
            if (enforceShowing)
            {
                if (canShowInterstrialAd())
                {
                    this.adCloseListener = adCloseListener;
                    interstitialAd.show();
                }
                else
                {
                    adCloseListener.onAdClosed();
                }

            }
            else
            {
                adCloseListener.onAdClosed();
            }
        }
    }

    private void loadInterstrialAd()
    {
        // Skips the request while a load is in flight or an ad is already waiting, so repeated
        // calls do not stack requests.
        if (interstitialAd != null && !interstitialAd.isLoading() && !interstitialAd.isLoaded())
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private boolean canShowInterstrialAd()
    {
        if (interstitialAd != null && interstitialAd.isLoaded())
            return true;
        return false;
    }

    /**
     * Called once per show call, either after the ad closes or at once when no ad is shown.
     */
    public interface AdCloseListener
    {
        void onAdClosed();
    }
}
