/*
 * Read-only holder for one ad of the list: the id used as its ad unit or placement id and its type
 * string, both fixed at construction.
 */
package app.ads;

public class AdItem {
    private final String adId;
    private final String adsType;
    private final String fallback;

    public AdItem(String adId, String adsType, String fallback) {
        this.adId = adId;
        this.adsType = adsType;
        this.fallback = fallback;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdsType() {
        return adsType;
    }
}
