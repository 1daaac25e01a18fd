/*
 * Banner results from AdConfig.showBannerG: the ad id on load, or an error text.
 */
package app.ads;

public interface BannerGListener {
    void onLoaded(String id);

    void onError(String error);
}
