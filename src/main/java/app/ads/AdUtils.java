/*
 * Helpers shared by the ad listeners. The report methods look up
 * InterstitialAdManager.getListener() on each call and drop the report when it is null.
 * markDismissed and toNextAd write the manager's dismissed and currentIndex fields directly, and
 * this is how the listeners change a manager's state.
 */
package app.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

class AdUtils {
    static void logDebug(String message) {
        Log.d("AdUtils", message);
    }

    /** The ads app id that the manifest's meta-data gives, or null. */
    static String getMetaChannel(Context context) {
        // A missing meta-data bundle, a missing key and NameNotFoundException all give null, so
        // callers must handle null.
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The listener is looked up at call time rather than kept, and a null listener turns the
     * report into a no-op.
     */
    static void reportLoaded(String placement) {
        AdsListener listener = InterstitialAdManager.getListener();
        if (listener != null)
            listener.onLoaded(placement);
    }

    static void reportOpened(String placement) {
        AdsListener listener = InterstitialAdManager.getListener();
        if (listener != null)
            listener.onAdOpened(placement);
    }

    static void reportDismissed(String placement) {
        AdsListener listener = InterstitialAdManager.getListener();
        if (listener != null)
            listener.onDismissed(placement);
    }

    /** Marks the manager's ad dismissed, then reports it. */
    static void markDismissed(InterstitialAdManager manager, String placement) {
        // dismissed is set before the report, so a listener that inspects the manager during
        // onDismissed already sees it dismissed.
        manager.dismissed = true;
        reportDismissed(placement);
    }

    static void reportError(String placement, String error) {
        AdsListener listener = InterstitialAdManager.getListener();
        if (listener != null)
            listener.onError(placement, error);
    }

    /** Moves the manager to its next ad; false once the list is used up. */
    static boolean toNextAd(InterstitialAdManager manager) {
        // The index moves even when the result is false; e.g. with two ads, a failure at index 1
        // leaves currentIndex at 2.
        manager.currentIndex++;
        return !InterstitialAdManager.isExhaustedOf(manager);
    }
}
