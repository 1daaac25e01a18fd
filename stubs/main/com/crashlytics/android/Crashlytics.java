// Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics): nothing is sent; each call prints.
package com.crashlytics.android;

import io.fabric.sdk.android.Fabric;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class Crashlytics {

    /** Custom keys and the user id go with every later exception report. */
    private final Map<String, String> keys = new LinkedHashMap<>();
    private String userIdentifier;

    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }

    public static void log(int priority, String tag, String msg) {
        // Only prints. The real kit also writes the line to logcat and keeps it for its next
        // report, which logException here does not show.
        System.out.println("Crashlytics log priority=" + priority + " " + tag + ": " + msg);
    }

    public static void logException(Throwable throwable) {
        Crashlytics crashlytics = getInstance();
        System.out.println("Crashlytics logException " + throwable + " at " + Arrays.toString(throwable.getStackTrace())
                + " user=" + crashlytics.userIdentifier + " keys=" + crashlytics.keys);
    }

    public static void setString(String key, String value) {
        getInstance().keys.put(key, value);
        System.out.println("Crashlytics setString " + key + "=" + value);
    }

    public static void setUserIdentifier(String identifier) {
        getInstance().userIdentifier = identifier;
        System.out.println("Crashlytics setUserIdentifier " + identifier);
    }

    @Override
    public String toString() {
        return "Crashlytics";
    }
}
