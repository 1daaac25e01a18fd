/*
 * Static entry points that forward a user id and logged events, with or without custom values, to
 * the FasterPlugin singleton.
 */
package com.drabeza.playkids.unityInterfaces;

import com.drabeza.playkids.faster.FasterPlugin;

import java.util.HashMap;

public class FasterLoggerPluginUnityInterface {
    public static void UpdateUserId(final String userId){
        FasterPlugin.INSTANCE.setUserId(userId);
    }
    public static void LogEvent(String eventType, int severity) {
        // A new empty map on each call is passed instead of null, so the plugin gets a map from
        // this overload and no map is shared between events.
        HashMap<String, String> customValues = new HashMap<String, String>();
        FasterPlugin.INSTANCE.logEvent(eventType,customValues,severity);
    }

    public static void LogEvent(String eventType, HashMap<String, String> customValues, int severity){
        FasterPlugin.INSTANCE.logEvent(eventType,customValues,severity);
    }
}
