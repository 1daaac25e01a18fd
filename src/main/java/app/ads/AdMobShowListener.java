/*
 * AdMob callbacks that walk the manager's list by its current index rather than a fixed position.
 * On load the current ad's id goes to initAndShowAdMobFor. On failure AdUtils.toNextAd advances
 * the index and showAds(activity) tries the new current ad, and the error is reported only when
 * the list is used up.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

/** Shows the AdMob interstitial once loaded; on a failure shows the next ad of the list. */
class AdMobShowListener extends AdListener {
    private final InterstitialAdManager manager;
    private final Activity activity;

    AdMobShowListener(InterstitialAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        AdUtils.reportLoaded(InterstitialAdManager.placementOf(manager));
        InterstitialAdManager.initAndShowAdMobFor(manager, InterstitialAdManager.currentAdOf(manager).getAdId(), activity);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // toNextAd changes currentIndex even when it returns false, so after the last failure the
        // index points past the ad that was tried.
        if (AdUtils.toNextAd(manager))
            manager.showAds(activity);
        else
            AdUtils.reportError(InterstitialAdManager.placementOf(manager), String.valueOf(errorCode));
    }

    @Override
    public void onAdOpened() {
        AdUtils.reportOpened(InterstitialAdManager.placementOf(manager));
    }

    @Override
    public void onAdClosed() {
        AdUtils.markDismissed(manager, InterstitialAdManager.placementOf(manager));
    }
}
