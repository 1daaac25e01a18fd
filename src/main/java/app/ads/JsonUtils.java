/*
 * Static helpers that test whether a string parses as a JSON object or array by attempting the
 * parse, and read typed values from a JSONObject. Every reader returns the caller's fallback when
 * the object is null, the key is absent, or the stored value fails the typed getter.
 */
package app.ads;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * A JSONException from the parse attempt maps to false; the parsed object is discarded.
     */
    public static boolean isJsonObject(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static String optString(JSONObject json, String key, String fallback) {
        // The has() check returns the fallback for a missing key without throwing, and a null
        // object short-circuits the same way.
        if (json != null && json.has(key)) {
            try {
                return json.getString(key);
            } catch (JSONException ignored) {
                return fallback;
            }
        }
        return fallback;
    }

    public static float optFloat(JSONObject json, String key, float fallback) {
        if (json == null || !json.has(key)) {
            return fallback;
        }
        try {
            // The double is narrowed to float, so precision is lost; for example 0.1 becomes the
            // nearest float, and values beyond float range become infinity.
            return (float) json.getDouble(key);
        } catch (JSONException ignored) {
            return fallback;
        }
    }

    public static int optInt(JSONObject json, String key, int fallback) {
        if (json != null && json.has(key)) {
            try {
                // A value that getInt cannot convert throws, and the catch turns that into the
                // fallback.
                return json.getInt(key);
            } catch (JSONException ignored) {
                return fallback;
            }
        }
        return fallback;
    }

    /**
     * Mirrors isJsonObject but attempts an array parse, so object text such as "{}" yields false
     * here.
     */
    public static boolean isJsonArray(String text) {
        try {
            new JSONArray(text);
            return true;
        } catch (JSONException ignored) {
            return false;
        }
    }

    public static boolean optBoolean(JSONObject json, String key, boolean fallback) {
        // Same pattern as the other readers: null object or missing key gives the fallback, and so
        // does a value getBoolean rejects.
        if (json != null && json.has(key)) {
            try {
                return json.getBoolean(key);
            } catch (JSONException ignored) {
                return fallback;
            }
        }
        return fallback;
    }

    public static long optLong(JSONObject json, String key, long fallback) {
        // The long counterpart of optInt, with identical fallback rules.
        if (json != null && json.has(key)) {
            try {
                return json.getLong(key);
            } catch (JSONException ignored) {
                return fallback;
            }
        }
        return fallback;
    }
}
