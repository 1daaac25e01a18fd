// Stand-in for Google Mobile Ads' old interstitial (com.google.android.gms.ads.InterstitialAd): with no ad network
// here, every load reports no fill to the listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        System.out.println("InterstitialAd loadAd adUnitId=" + adUnitId + " package=" + context.getPackageName() + ": no fill");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }

    /** No load fills here, so no ad is ever ready. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
        System.out.println("InterstitialAd show adUnitId=" + adUnitId + ": no ad loaded");
    }
}
