/*
 * Facebook callbacks that keep the static fbFlag true from load until dismissal. A load sets the
 * flag, reports and leaves the next step to showOrRetry. An error advances currentIndex and calls
 * loadAds(activity) for the next ad, or reports the message once the list is used up. Dismissal
 * clears the flag and marks the manager dismissed.
 */
package app.ads;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/** Shows the Facebook interstitial once loaded; on an error retries with the next ad of the list. */
class FacebookRetryListener implements InterstitialAdListener {
    private final InterstitialAdManager manager;
    private final Activity activity;

    FacebookRetryListener(InterstitialAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        AdUtils.reportOpened(InterstitialAdManager.placementOf(manager));
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        InterstitialAdManager.fbFlag = false;
        AdUtils.markDismissed(manager, InterstitialAdManager.placementOf(manager));
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Here the next ad goes to loadAds, not showAds as in the reload listener.
        if (AdUtils.toNextAd(manager))
            manager.loadAds(activity);
        else
            AdUtils.reportError(InterstitialAdManager.placementOf(manager), adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // fbFlag is set before showOrRetry runs, so anything that call reads already sees it true.
        InterstitialAdManager.fbFlag = true;
        AdUtils.reportLoaded(InterstitialAdManager.placementOf(manager));
        manager.showOrRetry();
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
