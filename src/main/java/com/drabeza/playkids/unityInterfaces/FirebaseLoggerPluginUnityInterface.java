/*
 * Static entry points that forward events to the FirebaseAnalyticsPlugin singleton, with one
 * overload for events that carry no custom values.
 */
package com.drabeza.playkids.unityInterfaces;

import com.drabeza.playkids.voxel.plugins.FirebaseAnalyticsPlugin;

import java.util.HashMap;

public class FirebaseLoggerPluginUnityInterface {
    public static void LogEvent(String eventType, int severity) {
        // A new empty map on each call is passed instead of null when the caller has no custom
        // values.
        HashMap<String, String> customValues = new HashMap<String, String>();
        FirebaseAnalyticsPlugin.INSTANCE.logEvent(eventType,customValues,severity);
    }

    public static void LogEvent(String eventType, HashMap<String, String> customValues, int severity){
        FirebaseAnalyticsPlugin.INSTANCE.logEvent(eventType,customValues,severity);
    }
}
