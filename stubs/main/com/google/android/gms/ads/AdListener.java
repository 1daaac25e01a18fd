// Stand-in for Google Mobile Ads' ad callbacks (com.google.android.gms.ads.AdListener), old API.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
