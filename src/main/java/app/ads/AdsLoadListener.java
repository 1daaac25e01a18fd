package app.ads;

import android.app.Activity;

/** Loads the manager's current ad for its placement, on the UI thread. */
class AdsLoadListener implements Runnable {
    private final InterstitialAdManager manager;
    private final Activity activity;

    AdsLoadListener(InterstitialAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        manager.showAdAt(activity, manager.currentIndex, InterstitialAdManager.placementOf(manager));
    }
}
