/*
 * Callbacks for an AdMob interstitial loaded ahead of time: load, failure and opening are only
 * reported, so a load shows nothing by itself. Closing marks the manager dismissed and then passes
 * the current ad's id to showAdMobFor.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

/** Keeps a preloaded AdMob interstitial for a later show, and preloads the next one once it is closed. */
class AdMobPreloadListener extends AdListener {
    private final InterstitialAdManager manager;
    private final Activity activity;

    AdMobPreloadListener(InterstitialAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        AdUtils.reportLoaded(InterstitialAdManager.placementOf(manager));
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The error code is turned into a string for the listener, and no other ad is tried.
        AdUtils.reportError(InterstitialAdManager.placementOf(manager), String.valueOf(errorCode));
    }

    @Override
    public void onAdOpened() {
        AdUtils.reportOpened(InterstitialAdManager.placementOf(manager));
    }

    @Override
    public void onAdClosed() {
        AdUtils.markDismissed(manager, InterstitialAdManager.placementOf(manager));
        // currentAdOf is read at close time, so the id follows any change to the manager's index
        // since the load.
        InterstitialAdManager.showAdMobFor(manager, InterstitialAdManager.currentAdOf(manager).getAdId(), activity);
    }
}
