/*
 * Facebook callbacks that move through the manager's list by its current index. On load the ad is
 * reported and shown through showFacebookFor with the loaded ad's placement id. On error toNextAd
 * moves the index and showAds(activity) tries the next ad, and the error message is reported only
 * once none remain. Dismissal also marks the manager dismissed.
 */
package app.ads;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/** Shows the reloaded Facebook interstitial; on an error shows the next ad of the list. */
class FacebookReloadListener implements InterstitialAdListener {
    private final InterstitialAdManager manager;
    private final Activity activity;

    FacebookReloadListener(InterstitialAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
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
        // showAds(activity) takes no position, so the next try uses whatever currentIndex now
        // points to.
        if (AdUtils.toNextAd(manager))
            manager.showAds(activity);
        else
            AdUtils.reportError(InterstitialAdManager.placementOf(manager), adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        AdUtils.reportLoaded(InterstitialAdManager.placementOf(manager));
        InterstitialAdManager.showFacebookFor(manager, ad.getPlacementId(), activity);
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
