/*
 * Shows ads from the static list ads: each interstitial request gets a new InterstitialAdManager
 * that starts at position 0, and each banner is built and attached straight to the activity. The
 * listener stored by setAdListener is read when loadAndShowAds runs and is handed to that call's
 * manager, so it should be set before ads are requested. trackEvent sends one Firebase Analytics
 * event whose name is the category.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class AdConfig {
    // The SDK's ads in the order they are tried; this build is given none.
    static final ArrayList<AdItem> ads = new ArrayList<>();
    private static AdsListener adsListener;

    public static void setAdListener(AdsListener listener) {
        adsListener = listener;
    }

    /**
     * onStartLoad is reported before any ad is tried, whether or not the list holds an ad.
     */
    public static void loadAndShowAds(String location, Activity activity) {
        if (adsListener != null)
            adsListener.onStartLoad(location);
        // A fresh manager is made on every call, so no position or state carries over from an
        // earlier request.
        new InterstitialAdManager(ads, activity, adsListener).showAds(0, activity, location);
    }

    /** Shows the ad at the given position of the list as a Google banner at the bottom of the screen. */
    public static void showBannerG(String location, Activity activity, int position, final BannerGListener listener) {
        // An empty list or an out-of-range position ends here with onError and adds no view; e.g.
        // position 2 on a list of two with location "home" reports "home: no ad at 2".
        if (position < 0 || position >= ads.size()) {
            listener.onError(location + ": no ad at " + position);
            return;
        }
        // adId is final so the anonymous listener below can report it when the banner loads.
        final String adId = ads.get(position).getAdId();
        AdView banner = new AdView(activity);
        banner.setAdSize(AdSize.BANNER);
        banner.setAdUnitId(adId);
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onLoaded(adId);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onError(String.valueOf(errorCode));
            }
        });
        // The banner is laid over the activity's content, bottom-centred; each call adds another
        // view, so two calls show two banners.
        activity.addContentView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        banner.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The event is named by category and carries action, label and placement as string parameters.
     */
    static void trackEvent(Context context, String category, String action, String label, String placement) {
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);
        params.putString("placement", placement);
        FirebaseAnalytics.getInstance(context).logEvent(category, params);
    }
}
