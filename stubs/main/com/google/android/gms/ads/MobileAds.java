// Stand-in for Google Mobile Ads' initialization (com.google.android.gms.ads.MobileAds), old API.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
        System.out.println("MobileAds initialize applicationId=" + applicationId + " package=" + context.getPackageName());
    }
}
