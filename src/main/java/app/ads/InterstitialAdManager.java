package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.EnumSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterstitialAdManager {

    InterstitialAd admobInterstitial;
    com.facebook.ads.InterstitialAd facebookInterstitial;
    public static boolean fbFlag = false;

    private static String adsType;
    private String placement = "";
    boolean dismissed = false;
    private static AdsListener listener;
    public ArrayList<AdItem> ads = new ArrayList<>();

    int currentIndex = 0;

    // Mask applied to each packed segment, cycling by character position.
    private static final int[] SEGMENT_KEY = {42, 73, 115, 28, 44, 17, 126};

    // Substitution table that turns the first character of an encoded string into its key seed.
    private static final int[] SEED_TABLE = {
            33, 189, 67, 227, 145, 152, 49, 225, 207, 201,
            168, 59, 3, 195, 205, 22, 140, 38, 235, 187,
            115, 191, 17, 215, 1, 158, 21, 113, 36, 139,
            94, 91, 137, 208, 27, 218, 97, 86, 132, 164,
            146, 72, 44, 71, 76, 19, 45, 8, 135, 20,
            84, 6, 68, 253, 46, 108, 186, 231, 223, 199,
            89, 127, 138, 100, 95, 154, 161, 242, 197, 234,
            14, 203, 156, 221, 93, 50, 131, 9, 182, 251,
            122, 63, 79, 54, 125, 39, 128, 87, 252, 70,
            249, 32, 29, 247, 11, 204, 181, 192, 183, 43,
            133, 106, 7, 110, 66, 236, 98, 194, 109, 82,
            255, 163, 57, 245, 188, 213, 37, 51, 160, 80,
            209, 13, 224, 226, 0, 143, 170, 196, 107, 151,
            173, 118, 116, 111, 159, 58, 177, 172, 12, 254,
            60, 219, 30, 200, 55, 10, 83, 112, 176, 216,
            96, 41, 237, 248, 34, 35, 88, 15, 246, 74,
            180, 167, 238, 212, 78, 121, 119, 149, 75, 229,
            24, 99, 90, 114, 26, 64, 92, 185, 40, 136,
            144, 169, 148, 120, 193, 124, 31, 214, 217, 179,
            23, 162, 141, 5, 16, 230, 174, 105, 171, 147,
            241, 56, 65, 142, 69, 73, 239, 184, 220, 228,
            210, 117, 190, 178, 233, 48, 129, 102, 61, 85,
            126, 244, 18, 52, 134, 153, 4, 25, 62, 243,
            47, 157, 198, 202, 211, 42, 53, 155, 250, 240,
            28, 101, 175, 222, 104, 206, 165, 166, 103, 77,
            123, 81, 2, 150, 130, 232
    };

    private static final String[] encodedStrings;

    private static final String[] decodedStrings;

    static {
        String[] decoded = new String[39];
        int count = unpack("", 20, decoded, 0);
        unpack("", 18, decoded, count);
        encodedStrings = decoded;
        decodedStrings = new String[39];
    }

    // Splits a packed string into length-prefixed segments and unmasks each one into out.
    private static int unpack(String packed, int firstLength, String[] out, int offset) {
        int length = packed.length();
        int segmentLength = firstLength;
        int start = 0;
        while (true) {
            char[] chars = packed.substring(start, start + segmentLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                chars[n] = (char) (chars[n] ^ SEGMENT_KEY[n % 7]);
            }
            out[offset++] = new String(chars).intern();
            int next = start + segmentLength;
            if (next >= length) {
                return offset;
            }
            segmentLength = packed.charAt(next);
            start = next + 1;
        }
    }

    public void init(JSONObject json,Context ct) {

        currentIndex = 0;

        if (json == null)
            return;

        placement = JsonUtils.optString(json, AdKeys.keyOf(AdKeys.PLACEMENT),"");
        if (json.has(decryptString(-30116, 7821))) {
            try {
                JSONArray jarray = json.getJSONArray(decryptString(-30111, 17915));

                for (int i = 0; i < jarray.length(); i++) {

                    JSONObject jobj = jarray.getJSONObject(i);
                    String type = JsonUtils.optString(jobj, AdKeys.keyOf(AdKeys.ADS_TYPE),"");
                    String id = JsonUtils.optString(jobj,  AdKeys.keyOf(AdKeys.AD_ID),"");
                    String fallback = JsonUtils.optString(jobj, decryptString(-30136, -32487),"");

                    AdItem ad = new AdItem(id, type, fallback);
                    ads.add(ad);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    public InterstitialAdManager(JSONObject json,Context ct, AdsListener al) {
        listener = al;
        try {
            init(json, ct);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public InterstitialAdManager(ArrayList<AdItem> adslist,Context ct, AdsListener al) {

        listener = al;
        this.ads = adslist;

    }


    static void showAdMobFor(InterstitialAdManager instance, final String adId, final Activity activity) {
        instance.loadAdMob(adId, activity);
    }

    static void showFacebookFor(InterstitialAdManager instance, final String adId, final Activity activity) {
        instance.reloadFacebook(adId, activity);
    }

    static void initAndShowAdMobFor(InterstitialAdManager instance, final String adId, final Activity activity) {
        instance.initAndShowAdMob(adId, activity);
    }

    static boolean isExhaustedOf(InterstitialAdManager instance) {
        return instance.isExhausted();
    }

    static String placementOf(InterstitialAdManager instance) {
        return instance.placement;
    }

    static AdItem currentAdOf(InterstitialAdManager instance) {
        return instance.currentAd();
    }

    // Decodes and caches the string stored in the slot derived from idx, keyed by mask.
    private static String decryptString(int idx, final int mask) {
        int slot = (idx ^ 0xFFFF8A47) & 0xFFFF;
        if (decodedStrings[slot] == null) {
            char[] buf = encodedStrings[slot].toCharArray();
            int seed = SEED_TABLE[buf[0] & 0xFF];
            int key1 = (mask & 0xFF) - seed;
            if (key1 < 0) key1 += 256;
            int key2 = ((mask & 0xFFFF) >>> 8) - seed;
            if (key2 < 0) key2 += 256;
            for (int i = 0; i < buf.length; i++) {
                if (i % 2 == 0) {
                    buf[i] = (char) (buf[i] ^ key1);
                    key1 = ((key1 >>> 3 | key1 << 5) ^ buf[i]) & 0xFF;
                } else {
                    buf[i] = (char) (buf[i] ^ key2);
                    key2 = ((key2 << 5 | key2 >>> 3) ^ buf[i]) & 0xFF;
                }
            }
            decodedStrings[slot] = new String(buf).intern();
        }
        return decodedStrings[slot];
    }

    public static void preloadFacebook(Activity activity) {
        AudienceNetworkAds.initialize(activity);
        com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(activity, decryptString(-30124, 18338));
        InterstitialAdListener listener=new FacebookCloseListener(interstitialAd);
        interstitialAd.setAdListener(listener);
        interstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
    }

    public boolean isDismissed() {
        return dismissed;
    }

    static AdsListener getListener() {
        return listener;
    }

    public AdsListener getAdsListener() {
        return listener;
    }

    public static void setListener(AdsListener al) {
        listener = al;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }


    protected void showOrRetry() {
        try {
            if (adsType.equals(decryptString(-30127, 23906))) {
                if (!admobInterstitial.isLoaded())
                    return;
                admobInterstitial.show();
                if (AppHelper.overlayMode == 0)
                    return;
                if (fbFlag)
                    facebookInterstitial.show();
            } else if (adsType.equals(decryptString(-30132, 11579))) {
                if (fbFlag)
                    facebookInterstitial.show();
            }
            if (admobInterstitial.isLoaded())
                admobInterstitial.show();
        } catch (Exception e) {
            if (listener != null)
                listener.onError(placement, decryptString(-30117, 26268));
            e.printStackTrace();
        }
    }

    private AdItem currentAd() {
        System.out.println(currentIndex + decryptString(-30140, -13455) + ads.size());
        if (ads.size() > 0 && currentIndex < ads.size())
            return ads.get(currentIndex);

        return new AdItem("", "", "");
    }

    private boolean isExhausted() {
            int size = ads.size();
            int index = currentIndex;
            return size <= index;
        }

    protected void loadFacebook(final String fbKey, final Activity ctx) {
            if (!AudienceNetworkAds.isInitialized(ctx)) {
                AudienceNetworkAds.initialize(ctx);
            }
            AdUtils.logDebug(decryptString(-30144, 19968));
            facebookInterstitial = new com.facebook.ads.InterstitialAd(ctx, fbKey);
            InterstitialAdListener listener = new FacebookRetryListener(this, ctx);
            facebookInterstitial.setAdListener(listener);
            facebookInterstitial.loadAd();
            AdConfig.trackEvent(ctx, decryptString(-30113, 29710), decryptString(-30106, 23985), decryptString(-30138, 9631), placement);
        }


    private void reloadFacebook(final String fbKey, final Activity ctx) {
            if (facebookInterstitial == null || !facebookInterstitial.isAdLoaded()) {
                if (!AudienceNetworkAds.isInitialized(ctx)) {
                    AudienceNetworkAds.initialize(ctx);
                }
                AdUtils.logDebug(decryptString(-30142, 15413) + fbKey);
                facebookInterstitial = new com.facebook.ads.InterstitialAd(ctx, fbKey);
                InterstitialAdListener listener = new FacebookReloadListener(this, ctx);
                facebookInterstitial.setAdListener(listener);
                AdConfig.trackEvent(ctx, decryptString(-30113, 29710), decryptString(-30106, 23985), decryptString(-30138, 9631), placement);
                facebookInterstitial.loadAd();
            } else if (App.adsEnabled) {
                AppHelper.logMessage(decryptString(-30137, 28311));
                facebookInterstitial.show();
            }
        }

    protected void loadFacebookWithPlacement(final String fbKey, final Activity ctx, final int position, final String placement) {
            if (!AudienceNetworkAds.isInitialized(ctx)) {
                AudienceNetworkAds.initialize(ctx);
            }
            AdConfig.trackEvent(ctx, decryptString(-30113, 29710), decryptString(-30106, 23985), decryptString(-30129, -23177), placement);
            facebookInterstitial = new com.facebook.ads.InterstitialAd(ctx, fbKey);
            InterstitialAdListener listener = new FacebookShowListener(this, ctx, placement, position);
            facebookInterstitial.setAdListener(listener);
            facebookInterstitial.loadAd();

        }

    private void showFacebook(final String fbKey, final Activity ctx, final int position) {
            if (facebookInterstitial == null || !facebookInterstitial.isAdLoaded()) {
                if (!AudienceNetworkAds.isInitialized(ctx)) {
                    AudienceNetworkAds.initialize(ctx);
                }

                AdUtils.logDebug(decryptString(-30118, 29058) + fbKey);
                facebookInterstitial = new com.facebook.ads.InterstitialAd(ctx, fbKey);
                InterstitialAdListener listener = new FacebookLoadListener(this, ctx, position);
                facebookInterstitial.setAdListener(listener);
                AdConfig.trackEvent(ctx, decryptString(-30113, 29710), decryptString(-30106, 23985), decryptString(-30138, 9631), placement);
                facebookInterstitial.loadAd();
            } else if (App.adsEnabled) {
                AppHelper.logMessage(decryptString(-30125, 5641));
                facebookInterstitial.show();
            }
        }

    private void showAdMob(final String adMobKey, final Activity ctx, final int position) {
		    if (admobInterstitial == null) {
			    admobInterstitial = new InterstitialAd(ctx.getApplicationContext());
		    }
            admobInterstitial.setAdListener(new AdMobCloseListener(this, ctx, position));
            if (admobInterstitial.isLoaded()) {
                if (App.adsEnabled) {
                    AppHelper.logMessage(decryptString(-30131, 16924));
                    admobInterstitial.show();
                }
            } else {
                admobInterstitial = new InterstitialAd(ctx);

				if (!AppHelper.isDeviceListed(ctx)) {
                    admobInterstitial.setAdUnitId(adMobKey);
                }else{
                    admobInterstitial.setAdUnitId(decryptString(-30122, 3467));
                }
                AdRequest adRequest = new AdRequest.Builder().build();
                admobInterstitial.loadAd(adRequest);
                AdConfig.trackEvent(ctx, decryptString(-30109, 32212), decryptString(-30108, -14241), decryptString(-30128, -23), placement);
                admobInterstitial.setAdListener(new AdMobLoadListener(this, ctx, position));
            }

        }

    private void loadAdMob(final String adMobKey, final Activity ctx, final int position, String placement) {
            admobInterstitial = new InterstitialAd(ctx.getApplicationContext());
            if (!AppHelper.isDeviceListed(ctx)) {
                admobInterstitial.setAdUnitId(adMobKey);
            }else{
				admobInterstitial.setAdUnitId(decryptString(-30139, -17358));
			}

            AdRequest adRequest = new AdRequest.Builder().build();
            admobInterstitial.loadAd(adRequest);
            AdUtils.logDebug(decryptString(-30110, 21287) + adMobKey + decryptString(-30126, 29907) + position);
            AdConfig.trackEvent(ctx, decryptString(-30113, 29710), decryptString(-30106, 23985), decryptString(-30127, 23906), placement);
            AdMobReloadListener listener = new AdMobReloadListener(this, placement, ctx, position);
            admobInterstitial.setAdListener(listener);

        }

    private void loadAdMob(final String adMobKey, final Activity ctx) {
            final String MetaKey = AdUtils.getMetaChannel(ctx);
            if (!TextUtils.isEmpty(MetaKey)) {
                MobileAds.initialize(ctx, MetaKey);
            }


			admobInterstitial = new InterstitialAd(ctx.getApplicationContext());

            if (!AppHelper.isDeviceListed(ctx)) {
                admobInterstitial.setAdUnitId(adMobKey);
            }else{
				admobInterstitial.setAdUnitId(decryptString(-30139, -17358));
			}

            AdRequest adRequest = new AdRequest.Builder().build();
            admobInterstitial.loadAd(adRequest);
            AdConfig.trackEvent(ctx, decryptString(-30113, 29710), decryptString(-30106, 23985), decryptString(-30127, 23906), placement);
            AdMobPreloadListener listener = new AdMobPreloadListener(this, ctx);
            admobInterstitial.setAdListener(listener);

        }

    public void showAds(Activity ctx) {
        dismissed = false;
            try {
                ctx.getSharedPreferences(ctx.getPackageName()
                        + decryptString(-30121, -3246), Context.MODE_PRIVATE).edit()
                        .putBoolean(decryptString(-30114, -22744), true).commit();

                ctx.runOnUiThread(new AdsPreloadListener(this, ctx));
            } catch (Exception e) {
                e.printStackTrace();

            }
    }

    public void loadAds(Activity ctx) {
            try {
                ctx.runOnUiThread(new AdsLoadListener(this, ctx));
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public void showAds(int position,Activity ctx, String placement) {

            this.placement = placement;
            try {
                if (position<=ads.size()-1) {
                    AdItem ad = ads.get(position);
                    AdUtils.logDebug(decryptString(-30143, -12388) + position + decryptString(-30123, 19858) +ad.getAdsType() + decryptString(-30107, -7090) + ad.getAdId());
                    if (ad.getAdsType().equals( decryptString(-30127, 23906))) {
                        showAdMob(ad.getAdId(), ctx, position);
							if(AppHelper.overlayMode==0)return;
                    }
					if( ad.getAdsType().equalsIgnoreCase(decryptString(-30120, -24825))){
                        showFacebook(ad.getAdId(), ctx, position);
                    }
                    return;
                }
                AdUtils.logDebug(decryptString(-30130, -7884));
                if (listener != null)
                    listener.onError(this.placement, decryptString(-30135, 11023) + position);
            } catch (IndexOutOfBoundsException e) {
                if (listener != null)
                    listener.onError(this.placement, decryptString(-30115, -13951) + position);
            }
    }

    public void showAdAt(final Activity ctx, final int position,String placement) {

        try {
            if (position <= ads.size() - 1) {
                final AdItem ad = ads.get(position);
                AdUtils.logDebug(decryptString(-30119, -28696) + ad.getAdsType() + decryptString(-30105, -13367) + ad.getAdId());
                adsType = ad.getAdsType();
                if (ad.getAdsType().equalsIgnoreCase(decryptString(-30127, 23906))) {

                    loadAdMob(ad.getAdId(), ctx, position,placement);
							if(AppHelper.overlayMode==0)return;
                } if (ad.getAdsType().equalsIgnoreCase(decryptString(-30132, 11579))) {
                    loadFacebookWithPlacement(ad.getAdId(), ctx, position,placement);
                }
            } else {
                if (listener != null)
                    listener.onError(this.placement, decryptString(-30141, 29120));
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onError(this.placement, decryptString(-30133, 3656));
        }
    }

    private void initAndShowAdMob(final String adMobKey, final Activity ctx) {
        final String MetaKey=AdUtils.getMetaChannel(ctx);
        if(!TextUtils.isEmpty(MetaKey)) {
            MobileAds.initialize(ctx, MetaKey);
        }

            if (admobInterstitial == null) {
                admobInterstitial = new InterstitialAd(ctx.getApplicationContext());
            }
            if (admobInterstitial.isLoaded()) {
                if (App.adsEnabled) {
                    AppHelper.logMessage(decryptString(-30134, -8139));
                    admobInterstitial.show();
                }
            } else {

                        admobInterstitial = new InterstitialAd(ctx);

                        if (!AppHelper.isDeviceListed(ctx)) {
                            admobInterstitial.setAdUnitId(adMobKey);
                        }else{
				        admobInterstitial.setAdUnitId(decryptString(-30139, -17358));
			}


                AdRequest adRequest = new AdRequest.Builder().build();
                admobInterstitial.loadAd(adRequest);
                AdConfig.trackEvent(ctx, decryptString(-30113, 29710), decryptString(-30106, 23985), decryptString(-30127, 23906), placement);
                admobInterstitial.setAdListener(new AdMobShowListener(this, ctx));
			}
    }


}
