/*
 * Facebook callbacks tied to a fixed placement and position. A load sets fbFlag, reports and calls
 * showOrRetry, and an error calls showAdAt with position + 1 for the same placement without
 * reporting. Display is reported, and dismissal clears fbFlag and marks the manager dismissed, all
 * under the placement given at construction.
 */
package app.ads;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/** Shows the Facebook interstitial of a placement once loaded; on an error loads the next ad of the list. */
class FacebookShowListener implements InterstitialAdListener {
    private final InterstitialAdManager manager;
    private final Activity activity;
    private final String placement;
    private final int position;

    FacebookShowListener(InterstitialAdManager manager, Activity activity, String placement, int position) {
        this.manager = manager;
        this.activity = activity;
        this.placement = placement;
        this.position = position;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        AdUtils.reportOpened(placement);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // fbFlag is static, so clearing it here affects every manager, not just this one.
        InterstitialAdManager.fbFlag = false;
        AdUtils.markDismissed(manager, placement);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // e.g. an error at position 0 with placement "menu" calls showAdAt(activity, 1, "menu").
        manager.showAdAt(activity, position + 1, placement);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        InterstitialAdManager.fbFlag = true;
        AdUtils.reportLoaded(placement);
        manager.showOrRetry();
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
