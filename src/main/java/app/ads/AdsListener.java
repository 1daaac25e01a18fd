/*
 * Lifecycle callbacks for an interstitial, each keyed by placement; onError also carries the error
 * text.
 */
package app.ads;

public interface AdsListener {
    void onLoaded(String placement);

    void onStartLoad(String placement);

    void onError(String placement, String error);

    void onDismissed(String placement);

    void onAdOpened(String placement);
}
