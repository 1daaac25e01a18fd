// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): events are printed, not sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import java.util.TreeSet;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final String packageName;

    private FirebaseAnalytics(String packageName) {
        this.packageName = packageName;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getPackageName());
            System.out.println("FirebaseAnalytics getInstance package=" + instance.packageName);
        }
        return instance;
    }

    /** Prints each parameter with the type it was put with. */
    @SuppressWarnings("deprecation")
    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder("FirebaseAnalytics logEvent " + name + " package=" + packageName + " {");
        String separator = "";
        // A null params bundle throws here, whereas the real logEvent accepts null.
        for (String key : new TreeSet<>(params.keySet())) {
            Object value = params.get(key);
            line.append(separator).append(key).append('=').append(value)
                    .append(" (").append(value == null ? "null" : value.getClass().getSimpleName()).append(')');
            separator = ", ";
        }
        System.out.println(line.append('}'));
    }
}
