// Stand-in for AppsFlyer's 4.x SDK entry point (com.appsflyer.AppsFlyerLib): no attribution service is reached.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        System.out.println("AppsFlyer init devKey=" + devKey + " listener=" + conversionListener.getClass().getName()
                + " package=" + context.getPackageName());
        this.devKey = devKey;
        this.conversionListener = conversionListener;
    }

    public void enableUninstallTracking(String senderId) {
        System.out.println("AppsFlyer enableUninstallTracking senderId=" + senderId);
    }

    /** Hands the listener this install's conversion data as a service with no campaign answers: organic. */
    public void startTracking(Application application) {
        SharedPreferences preferences = application.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        boolean firstLaunch = !preferences.contains("installTime");
        if (firstLaunch) {
            preferences.edit().putLong("installTime", System.currentTimeMillis()).commit();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        Map<String, String> conversionData = new HashMap<>();
        conversionData.put("af_status", "Organic");
        conversionData.put("af_message", "organic install");
        conversionData.put("is_first_launch", String.valueOf(firstLaunch));
        conversionData.put("install_time", format.format(new Date(preferences.getLong("installTime", 0))));
        System.out.println("AppsFlyer startTracking package=" + application.getPackageName() + " devKey=" + devKey
                + " conversionData=" + conversionData);
        if (conversionListener != null) {
            // The listener is called at once, inside startTracking, whereas the real SDK delivers
            // conversion data later, after its servers answer.
            conversionListener.onInstallConversionDataLoaded(conversionData);
        }
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        System.out.println("AppsFlyer trackEvent " + eventName + " " + eventValues + " package=" + context.getPackageName());
    }
}
