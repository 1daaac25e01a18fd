/*
 * AdMob callbacks for an interstitial that is already being shown. They only report events,
 * reading the placement from the manager on each call, and closing also sets the manager's
 * dismissed flag through AdUtils.markDismissed.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

/** For a loaded AdMob interstitial being shown: reports its opening and closing. */
class AdMobCloseListener extends AdListener {
    private final InterstitialAdManager manager;

    AdMobCloseListener(InterstitialAdManager manager, Activity activity, int position) {
        this.manager = manager;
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
