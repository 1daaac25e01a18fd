/*
 * Called by App.init: first onUpdate, then onFinish with the ad count and a status text.
 */
package app.ads;

public interface RequestListener {
    void onFinish(int totalAdsCount, String status);

    void onUpdate(boolean success);
}
