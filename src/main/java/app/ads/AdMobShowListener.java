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
        AdsListener listener = manager.getAdsListener();
        if (listener != null)
            listener.onLoaded(InterstitialAdManager.placementOf(manager));
        InterstitialAdManager.initAndShowAdMobFor(manager, InterstitialAdManager.currentAdOf(manager).getAdId(), activity);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        manager.currentIndex++;
        if (!InterstitialAdManager.isExhaustedOf(manager)) {
            manager.showAds(activity);
            return;
        }
        AdsListener listener = manager.getAdsListener();
        if (listener != null)
            listener.onError(InterstitialAdManager.placementOf(manager), String.valueOf(errorCode));
    }

    @Override
    public void onAdOpened() {
        AdsListener listener = manager.getAdsListener();
        if (listener != null)
            listener.onAdOpended(InterstitialAdManager.placementOf(manager));
    }

    @Override
    public void onAdClosed() {
        manager.dismissed = true;
        AdsListener listener = manager.getAdsListener();
        if (listener != null)
            listener.onDismissed(InterstitialAdManager.placementOf(manager));
    }
}
