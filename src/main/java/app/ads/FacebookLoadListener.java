/*
 * Facebook counterpart of the position-based AdMob load listener. A load reports and shows the ad
 * through showFacebookFor with the loaded ad's placement id, and an error sends the manager on to
 * position + 1 through showAds. Display and dismissal are reported with the manager's placement,
 * and dismissal also sets its dismissed flag.
 */
package app.ads;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/** Shows the Facebook interstitial at a position once loaded; on an error shows the next position. */
class FacebookLoadListener implements InterstitialAdListener {
    private final InterstitialAdManager manager;
    private final Activity activity;
    private final int position;

    FacebookLoadListener(InterstitialAdManager manager, Activity activity, int position) {
        this.manager = manager;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        AdUtils.reportOpened(InterstitialAdManager.placementOf(manager));
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        AdUtils.markDismissed(manager, InterstitialAdManager.placementOf(manager));
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The error itself is not reported; e.g. an error at position 1 calls showAds(2, ...).
        manager.showAds(position + 1, activity, InterstitialAdManager.placementOf(manager));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        AdUtils.reportLoaded(InterstitialAdManager.placementOf(manager));
        // The id comes from the ad that loaded, not from the manager's list, so it matches what
        // was loaded even if the manager's index has moved.
        InterstitialAdManager.showFacebookFor(manager, ad.getPlacementId(), activity);
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
