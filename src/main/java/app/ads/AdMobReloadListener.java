/*
 * AdMob callbacks tied to a fixed placement and position. A load is reported and showOrRetry
 * decides what follows, and a failure calls showAdAt with position + 1 for the same placement.
 * Every report uses the placement given at construction, not the manager's.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

/** Shows the AdMob interstitial of a placement once loaded; on a failure loads the next ad of the list. */
class AdMobReloadListener extends AdListener {
    private final InterstitialAdManager manager;
    private final String placement;
    private final Activity activity;
    private final int position;

    AdMobReloadListener(InterstitialAdManager manager, String placement, Activity activity, int position) {
        this.manager = manager;
        this.placement = placement;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onAdLoaded() {
        AdUtils.reportLoaded(placement);
        manager.showOrRetry();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // e.g. a failure at position 0 asks showAdAt for position 1; the error code is not
        // reported.
        manager.showAdAt(activity, position + 1, placement);
    }

    @Override
    public void onAdOpened() {
        AdUtils.reportOpened(placement);
    }

    @Override
    public void onAdClosed() {
        AdUtils.markDismissed(manager, placement);
    }
}
