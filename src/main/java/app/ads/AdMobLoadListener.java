/*
 * Position-based fallback for AdMob: a load reports and hands control back to manager.showAds at
 * the same position, and a failure moves on to position + 1. The position is fixed at
 * construction, so each listener belongs to one attempt; e.g. a failure at position 2 calls
 * showAds(3, ...).
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

/** Shows the AdMob interstitial at a position once loaded; on a failure shows the next position. */
class AdMobLoadListener extends AdListener {
    private final InterstitialAdManager manager;
    private final Activity activity;
    private final int position;

    AdMobLoadListener(InterstitialAdManager manager, Activity activity, int position) {
        this.manager = manager;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onAdLoaded() {
        AdUtils.reportLoaded(InterstitialAdManager.placementOf(manager));
        manager.showAds(position, activity, InterstitialAdManager.placementOf(manager));
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The error code is not reported here; the next position gets a try instead.
        manager.showAds(position + 1, activity, InterstitialAdManager.placementOf(manager));
    }
}
