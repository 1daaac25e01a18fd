/*
 * A Runnable that calls showAds with the manager's currentIndex as read at run time, so if the
 * index moves between posting and running, the new value is used.
 */
package app.ads;

import android.app.Activity;

/** Shows the manager's current ad, on the UI thread. */
class AdsPreloadListener implements Runnable {
    private final InterstitialAdManager manager;
    private final Activity activity;

    AdsPreloadListener(InterstitialAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        manager.showAds(manager.currentIndex, activity, InterstitialAdManager.placementOf(manager));
    }
}
