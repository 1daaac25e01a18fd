/*
 * Facebook callbacks that hold the interstitial itself rather than a manager, so every report uses
 * the ad's own placement id. Loading, display and errors are only reported. Dismissal destroys the
 * ad before reporting onDismissed, and clicks and impressions are ignored.
 */
package app.ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/** For a preloaded Facebook interstitial: destroyed once closed. */
class FacebookCloseListener implements InterstitialAdListener {
    private final InterstitialAd interstitialAd;

    FacebookCloseListener(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        AdUtils.reportOpened(interstitialAd.getPlacementId());
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // The ad is destroyed first; after that only its placement id is read, for the report.
        interstitialAd.destroy();
        AdUtils.reportDismissed(interstitialAd.getPlacementId());
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Only the error message is passed on, not the error code.
        AdUtils.reportError(interstitialAd.getPlacementId(), adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        AdUtils.reportLoaded(interstitialAd.getPlacementId());
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
