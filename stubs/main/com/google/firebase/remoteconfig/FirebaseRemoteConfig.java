// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig): its "server" is the
// JSON object in the file named by the system property remoteconfig.file (no values when unset).
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;

public class FirebaseRemoteConfig {

    /** How long an answer takes, as over a network. */
    private static final long FETCH_MILLIS = 200;

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    private Map<String, String> fetched;
    private long lastFetchMillis;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public synchronized void setDefaults(Map<String, Object> defaults) {
        System.out.println("FirebaseRemoteConfig setDefaults " + defaults);
        this.defaults.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            this.defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        System.out.println("FirebaseRemoteConfig setConfigSettings developerMode=" + settings.developerModeEnabled
                + " minimumFetchIntervalInSeconds=" + settings.minimumFetchIntervalInSeconds);
        this.settings = settings;
    }

    public Task<Void> fetch() {
        return fetch(settings.minimumFetchIntervalInSeconds);
    }

    /** Completes on the main looper after FETCH_MILLIS; within the cache time the last values stay. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        System.out.println("FirebaseRemoteConfig fetch cacheExpirationSeconds=" + cacheExpirationSeconds);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            synchronized (this) {
                long now = SystemClock.elapsedRealtime();
                if (fetched != null && now - lastFetchMillis < cacheExpirationSeconds * 1000) {
                    System.out.println("FirebaseRemoteConfig fetch kept the cached values " + fetched);
                    source.setResult(null);
                    return;
                }
                try {
                    fetched = readServerValues();
                    lastFetchMillis = now;
                    System.out.println("FirebaseRemoteConfig fetched " + fetched);
                    source.setResult(null);
                } catch (Exception e) {
                    System.out.println("FirebaseRemoteConfig fetch failed: " + e);
                    source.setException(e);
                }
            }
        }, FETCH_MILLIS);
        return source.getTask();
    }

    private static Map<String, String> readServerValues() throws Exception {
        Map<String, String> values = new HashMap<>();
        String file = System.getProperty("remoteconfig.file");
        if (file == null) return values;
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, json.getString(key));
        }
        return values;
    }

    /** Makes the fetched values the ones getString gives; true when there were fetched values. */
    public synchronized boolean activate() {
        System.out.println("FirebaseRemoteConfig activate " + fetched);
        // The fetched values are kept after activation, so every later call returns true again,
        // whereas the real client reports false once the fetched values are already active.
        if (fetched == null) return false;
        activated.clear();
        activated.putAll(fetched);
        return true;
    }

    public synchronized String getString(String key) {
        String value = activated.containsKey(key) ? activated.get(key) : defaults.getOrDefault(key, "");
        System.out.println("FirebaseRemoteConfig getString " + key + " = " + value);
        return value;
    }
}
